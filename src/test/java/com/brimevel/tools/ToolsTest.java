/*
 * Exercises the Tools helpers and the image, zip, quit-button, scroll and name-format utilities
 * under Robolectric. Each test builds its own inputs: files and archives in the TemporaryFolder
 * rule's folder, activities from Robolectric, and contexts whose resources or assets are
 * overridden. withString changes one string resource without touching the app's files.
 * TextViewToast gives toasts the platform's text view, so tests can inspect the message view;
 * ServerTasksTest uses it too.
 */
package com.brimevel.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import com.brimevel.platform.AppManagerTest;
import com.brimevel.tools.ui.QuitButton;
import com.brimevel.tools.zip.UnZipper;
import com.example.dynseolibrary.R;
import com.teltano.stimart.utils.StringFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Deleted after each test, so files written by imageLoader and unZip do not carry over.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The embedding app's resources, where string resource id holds value. */
    public static Context withString(Context base, final int id, final String value) {
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                Resources res = super.getResources();
                // A new Resources on the same assets, metrics and configuration is built on each
                // getResources call; only getString(int) for the given id is changed, so any other
                // id, or reading the id another way such as getText, still gets the real value.
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int asked) {
                        return asked == id ? value : super.getString(asked);
                    }
                };
            }
        };
    }

    @Test
    public void datesAndFormats() throws Exception {
        AppManagerTest.freshAppManager(RuntimeEnvironment.getApplication(), null);
        // The full form is yyyy-MM-dd HH:mm; parseDate takes only the date and sets midnight, so
        // "2024-03-05" prints back as "2024-03-05 00:00".
        assertEquals("2024-03-05 14:30", Tools.dateTimeToString(Tools.parseDateComplete("2024-03-05 14:30")));
        assertEquals("2024-03-05 00:00", Tools.dateTimeToString(Tools.parseDate("2024-03-05")));
        // A day-first date fails to parse and gives null rather than throwing; null in gives null
        // out, and null formats as the empty string.
        assertNull(Tools.parseDate("05/03/2024"));
        assertNull(Tools.parseDateComplete(null));
        assertEquals("", Tools.dateTimeToString(null));
        assertEquals("05/03/2024", Tools.formattedAsDate("2024-03-05"));
        assertEquals("05/03/2024 14:30", Tools.formattedAsDateTime("2024-03-05 14:30"));
        assertEquals("05/03 14:30", Tools.formattedAsDateTimeWithoutYear("2024-03-05 14:30"));
        assertEquals("03.2024", Tools.formattedAsDate("2024-03-05", "MM.yyyy"));
        // Text that is not a date, such as "demain", comes back unchanged from the formatters.
        assertEquals("demain", Tools.formattedAsDateTime("demain"));
        // modifyFormatDate reads with the first pattern and writes with the second: "05/03/2024"
        // under dd/MM/yyyy becomes "05.03".
        assertEquals("05.03", Tools.modifyFormatDate("dd/MM/yyyy", "05/03/2024", "dd.MM"));
        assertEquals("hier", Tools.modifyFormatDate("dd/MM/yyyy", "hier", "dd.MM"));
    }

    /** A text toast with the platform's text view, as an app targeting SDK 28 gets it (Robolectric's has none). */
    @Implements(Toast.class)
    public static class TextViewToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Building through ShadowToast keeps the text reported by getTextOfLatestToast; the
            // platform's view is added so android.R.id.message can be found.
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(ToastPresenter.getTextToastView(context, text));
            return toast;
        }
    }

    @Test
    @Config(shadows = TextViewToast.class)
    public void emailsResourcesAndToasts() {
        assertTrue(Tools.isEmailValid("jean.dupont+club@ehpad-sud.fr"));
        // Rejected: a domain without a dot, a space in the local part, and an empty local part.
        assertFalse(Tools.isEmailValid("jean@ehpad") || Tools.isEmailValid("jean dupont@ehpad.fr")
                || Tools.isEmailValid("@ehpad.fr"));

        Context app = RuntimeEnvironment.getApplication();
        // The library's own needsCode is not true; through the wrapped context it reads "TRUE",
        // which counts as true, so the check ignores case.
        assertFalse(Tools.isResourceTrue(app, R.string.needsCode));
        assertTrue(Tools.isResourceTrue(withString(app, R.string.needsCode, "TRUE"), R.string.needsCode));
        // Comma-separated values map one to one: "true,false,True" gives true, false, true, again
        // ignoring case.
        assertArrayEquals(new boolean[]{true, false, true},
                Tools.booleanResourceArray(withString(app, R.string.lang, "true,false,True"), R.string.lang));
        assertArrayEquals(new int[]{3, 10, 0}, Tools.intResourceArray(withString(app, R.string.lang, "3,10,0"), R.string.lang));

        Toast toast = Tools.showToast(app, "Partie enregistrée");
        assertEquals("Partie enregistrée", ShadowToast.getTextOfLatestToast());
        // showToast centres the toast and sizes its message from R.dimen.textsize_toast, read here
        // from the view TextViewToast supplies.
        assertEquals(Gravity.CENTER, toast.getGravity());
        TextView text = toast.getView().findViewById(android.R.id.message);
        assertEquals(app.getResources().getDimension(R.dimen.textsize_toast), text.getTextSize(), 0.01);
        // The white-background variant keeps the gravity it is given and writes the message in
        // black.
        toast = Tools.showToastBackgroundWhite(app, "Bravo", Gravity.TOP);
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(Color.BLACK, ((TextView) toast.getView().findViewById(android.R.id.message)).getCurrentTextColor());
    }

    @Test
    public void quitButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        final int[] clicks = {0};
        // RIGHT_BOTTOM pins the button with ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM inside the
        // activity's RelativeLayout content.
        QuitButton button = QuitButton.add(activity, R.drawable.background_round_black, 0,
                QuitButton.QUIT_BUTTON_POSITION_RIGHT_BOTTOM, new View.OnClickListener() {
                    public void onClick(View v) { clicks[0]++; }
                });
        // The button joins the activity's own RelativeLayout rather than a new container.
        assertSame(layout, button.getParent());
        int[] rules = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        button.performClick();
        assertEquals(1, clicks[0]);

        // an activity without a layout: the button goes straight into its content
        Activity empty = Robolectric.buildActivity(Activity.class).setup().get();
        // A null click listener is accepted.
        button = QuitButton.add(empty, R.drawable.background_round_black, 0, QuitButton.QUIT_BUTTON_POSITION_LEFT_TOP, null);
        assertSame(empty.findViewById(android.R.id.content), button.getParent());
    }

    /**
     * Writes a solid red PNG of the given size, creating missing parent folders, so the loader has
     * a real file to decode.
     */
    private static void writePng(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void imageLoader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File images = temp.newFolder("images");
        writePng(new File(images, "photo.png"), 40, 30);
        // the embedding app's package, which ships assets/asset.png
        File png = new File(temp.getRoot(), "asset.png");
        writePng(png, 20, 20);
        File apk = new File(temp.getRoot(), "app.apk");
        // An AssetManager serves assets/asset.png as "asset.png" once this zip is added as an
        // asset path.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/asset.png"));
            zip.write(Files.readAllBytes(png.toPath()));
        }
        // addAssetPath is not public API, hence the reflection; the wrapped context below returns
        // this manager to anything that asks it for assets.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Context app = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file is no image, as on a device
        // Named images such as "photo.png" are looked up in this folder.
        ImageLoader loader = new ImageLoader(activity, images.getPath() + "/");
        assertNull(loader.getBitmap(R.drawable.joe)); // nothing loaded yet
        ImageView joe = new ImageView(activity);
        View joeBackground = new View(activity);
        assertTrue(loader.loadImageSource(R.drawable.joe, joe));
        // The second load reuses the bitmap cached by the first, so the view and the background
        // share one object.
        assertTrue(loader.loadImageBackground(R.drawable.joe, joeBackground));
        Bitmap joeBitmap = loader.getBitmap(R.drawable.joe);
        assertSame(joeBitmap, ((BitmapDrawable) joe.getDrawable()).getBitmap());
        assertSame(joeBitmap, ((BitmapDrawable) joeBackground.getBackground()).getBitmap());

        ImageView photo = new ImageView(activity);
        // true asks for rounded corners: the view gets a new 40x30 bitmap while the name map keeps
        // the decoded original.
        assertTrue(loader.loadImageSource("photo.png", photo, true));
        Bitmap photoBitmap = loader.getBitmapsForImagesWithNames().get("photo.png");
        Bitmap rounded = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertTrue(rounded != photoBitmap && rounded.getWidth() == 40 && rounded.getHeight() == 30);
        // A name with no file gives false, both as source and as background.
        assertFalse(loader.loadImageSource("missing.png", photo, true));
        assertFalse(loader.loadImageBackground("missing.png", photo));

        // The view is built on the wrapped context, the only one whose assets hold asset.png,
        // while the loader itself was made with the activity.
        View asset = new View(app);
        loader.setSearchInAssets(true);
        assertTrue(loader.loadImageBackground("asset.png", asset));
        assertEquals(20, ((BitmapDrawable) asset.getBackground()).getBitmap().getWidth());

        // a plain image as background, then a nine-patch one
        ImageView coco = new ImageView(activity);
        // coco's bitmap has no nine-patch chunk, so it becomes a plain BitmapDrawable.
        assertTrue(loader.loadNinePatchBackground(R.drawable.coco, coco));
        assertTrue(coco.getBackground() instanceof BitmapDrawable);
        Bitmap patch = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        Field chunk = Bitmap.class.getDeclaredField("mNinePatchChunk"); // what a compiled .9.png gives
        chunk.setAccessible(true);
        chunk.set(patch, new byte[32]);
        // addBitmap puts the prepared bitmap into the id cache, so loadNinePatchBackground uses it
        // for edith; its non-null chunk yields a NinePatchDrawable.
        loader.addBitmap(R.drawable.edith, patch);
        ImageView edith = new ImageView(activity);
        assertTrue(loader.loadNinePatchBackground(R.drawable.edith, edith));
        assertTrue(edith.getBackground() instanceof NinePatchDrawable);

        Bitmap cocoBitmap = loader.getBitmap(R.drawable.coco);
        // Each recycle call keeps only the listed keys of its own cache: the ids keep joe and drop
        // coco and edith, the names keep photo.png.
        loader.recycleImagesWithIdsNotInList(new HashSet<>(Arrays.asList(R.drawable.joe)));
        loader.recycleImagesWithNamesNotInList(Collections.singleton("photo.png"));
        assertTrue(cocoBitmap.isRecycled() && patch.isRecycled());
        assertFalse(joeBitmap.isRecycled() || photoBitmap.isRecycled());
        assertEquals(Collections.singleton("photo.png"), loader.getBitmapsForImagesWithNames().keySet());
        // Recycles what both caches still hold and empties them, so getBitmap returns null again.
        loader.recycleAllImages();
        assertTrue(joeBitmap.isRecycled() && photoBitmap.isRecycled());
        assertNull(loader.getBitmap(R.drawable.joe));
        assertTrue(loader.getBitmapsForImagesWithNames().isEmpty());
    }

    @Test
    public void unZip() throws Exception {
        File downloads = temp.newFolder("downloads");
        // A directory entry, a file inside it and a file at the root, so extraction must create
        // folders as well as files.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(downloads, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("sounds/"));
            zip.putNextEntry(new ZipEntry("sounds/a.txt"));
            zip.write("son A".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("b.txt"));
            zip.write("image B".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(temp.getRoot(), "res/pack");
        // Arguments are the folder holding the archive, the target folder, not created yet, and
        // the archive name; a successful unzip also deletes the archive.
        assertTrue(UnZipper.unZip(downloads.getPath(), target.getPath(), "pack.zip"));
        assertEquals("son A", new String(Files.readAllBytes(new File(target, "sounds/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("image B", new String(Files.readAllBytes(new File(target, "b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(downloads, "pack.zip").exists());

        // The archive is gone now, so a second call fails; a null source folder fails as well.
        assertFalse(UnZipper.unZip(downloads.getPath(), target.getPath(), "pack.zip"));
        assertFalse(UnZipper.unZip(null, target.getPath(), "pack.zip"));

        // a download cut short: the archive cannot be read to its end
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("c.bin"));
            byte[] data = new byte[4096];
            // Seeded random bytes barely compress, so cutting the archive to 1000 bytes lands
            // inside the 4096-byte entry's data.
            new Random(1).nextBytes(data);
            zip.write(data);
        }
        Files.write(new File(downloads, "cut.zip").toPath(), Arrays.copyOf(bytes.toByteArray(), 1000));
        assertFalse(UnZipper.unZip(downloads.getPath(), target.getPath(), "cut.zip"));
    }

    @Test
    public void scrollWhilePressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] scrolls = {0};
        HorizontalScrollView scrollView = new HorizontalScrollView(activity) {
            @Override
            public void scrollTo(int x, int y) { scrolls[0]++; }
        };
        Button button = new Button(activity);
        Tools.scrollToOnButtonClick(scrollView, button, true);
        // obtain takes down time, event time, action, x, y and meta state.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // One second of looper time: more than one scroll shows the button keeps scrolling while
        // held, not once per press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scrolls[0] > 1);
        // the parent takes the gesture over: the scrolling stops as when the finger is lifted
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Scroll count at cancellation, which must not grow afterwards.
        int stopped = scrolls[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(stopped, scrolls[0]);
    }

    @Test
    public void nameFormat() {
        // In "N F" the first name argument ("Dupont") comes first; "F N" swaps the order.
        assertEquals("Dupont Jean", StringFormatter.nameFormat("N F", "Dupont", "Jean"));
        assertEquals("Jean Dupont", StringFormatter.nameFormat("F N", "Dupont", "Jean"));
        // A null part becomes empty but the separating space stays, giving " Jean".
        assertEquals(" Jean", StringFormatter.nameFormat("N F", null, "Jean"));
    }
}
