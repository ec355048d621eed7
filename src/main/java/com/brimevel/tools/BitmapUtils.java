package com.brimevel.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Chargement des images pour une vue : réduites à la taille de la vue quand elle est connue
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * @return l'image de la ressource, réduite à la taille de la vue
     */
    public static Bitmap loadToViewFromResource(Resources res, int resId, View view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, view);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * @return l'image du fichier, réduite à la taille de la vue ; null si le fichier n'est pas une image lisible
     */
    public static Bitmap loadToViewFromFile(String path, View view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, view);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return l'image du fichier des assets, réduite à la taille de la vue ; null si le fichier n'est pas une image lisible
     */
    public static Bitmap loadToViewFromAssets(String filename, View view) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = view.getContext().getAssets().open(filename);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, view);
            options.inJustDecodeBounds = false;
            in = view.getContext().getAssets().open(filename);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, "asset " + filename + " not read: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param pixels rayon des coins
     * @return une copie de l'image aux coins arrondis
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * @return la plus grande puissance de 2 qui garde l'image au moins aussi grande que la vue (1 si la vue n'a pas encore de taille)
     */
    private static int sampleSize(BitmapFactory.Options options, View view) {
        int sampleSize = 1;
        int width = view.getWidth();
        int height = view.getHeight();
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
}
