/*
 * Starts the app's Firebase services the way the system would, by resolving the manifest entry for
 * each Firebase action and running it in Robolectric, then checks their effects. Token refresh is
 * checked through the token list kept by a local account server and through the log lines the
 * service writes. Message handling is checked through the notifications posted and the activity
 * their tap intent opens, with and without an AppManager.
 */
package com.brimevel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.AppManagerTest;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.server.AccountServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** The Firebase services as the system starts them from the manifest, in an app whose AppManager an activity made. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Context context;
    private Activity root;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The activity gives the AppManager a root activity, which later becomes the
        // notification's tap target.
        root = Robolectric.buildActivity(Activity.class).create().get();
        AppManagerTest.freshAppManager(root, null).setSerialNumber("R58M41XYZ7");
        server = new AccountServer(0);
        // Points the app's server calls at the local server, so the token upload lands in its
        // list.
        ConnectionConstants.setBaseUrl(server.getBaseUrl(), null);
    }

    @After
    public void tearDown() {
        // Stopping after each test releases the server; the token test also stops it earlier, on
        // purpose.
        server.stop();
    }

    /** starts the service the manifest declares for that action, with the message in the intent's extras */
    private void start(String action, Bundle extras) throws Exception {
        // Limiting the intent to this package makes resolution pick this app's own manifest
        // service for the action.
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtras(extras);
        String name = context.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // create then startCommand runs the service's normal start path with the intent, using
        // start id 1.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private void awaitLog(String message) throws InterruptedException {
        // Polls for up to five seconds, every 10 ms, running queued main-looper tasks each time,
        // because the upload's outcome is logged asynchronously.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Firebase TeltanoFirebaseIIDService")) {
                if (item.msg.equals(message)) return;
            }
        }
        fail("not logged: " + message);
    }

    @Test
    public void tokenRefreshSendsTokenToServer() throws Exception {
        start("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
        awaitLog("it works !");
        // The server received exactly one token, the current one.
        assertEquals(List.of(FirebaseInstanceId.getInstance().getToken()), server.getNotificationTokens());

        // With the server stopped, the same refresh must log its failure line instead.
        server.stop();
        start("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
        awaitLog("it failed...");
    }

    @Test
    public void notificationMessagePostsNotificationDataMessageNone() throws Exception {
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        Bundle data = new Bundle();
        data.putString(RemoteMessage.EXTRA_FROM, "sender-1");
        data.putString("grid", "12");
        start("com.google.firebase.MESSAGING_EVENT", data);
        // A data-only message, with no notification body, posts nothing.
        assertEquals(0, notifications.size());

        Bundle message = new Bundle(data);
        message.putString(RemoteMessage.EXTRA_NOTIFICATION_BODY, "Une nouvelle grille vous attend");
        start("com.google.firebase.MESSAGING_EVENT", message);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Une nouvelle grille vous attend", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap reopens the activity that created the AppManager.
        assertEquals(root.getClass().getName(), tap.getComponent().getClassName());

        // a process started for the message alone, where no activity made the AppManager: the tap opens the app
        AppManagerTest.forgetAppManager();
        start("com.google.firebase.MESSAGING_EVENT", message);
        tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.teltano.sudoku.activities.SplashActivity", tap.getComponent().getClassName());
    }
}
