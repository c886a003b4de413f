/*
 * Checks how the app's messaging service handles each data key. It builds the service that the
 * manifest registers for the messaging event, hands it a message directly, and reads the
 * notifications posted and the activities started. Each test takes the first posted notification
 * and checks its text and the intent a tap would send: type1 and unknown keys lead to the scanner,
 * type2 to the URL, and type3 to InAppPrompt.
 */
package app.pnd.qrbarcode;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String URL = "https://www.example.com/offer";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands a message with one data entry to the messaging service that the manifest registers. */
    private List<Notification> deliver(String key, String value) throws Exception {
        return deliver(new RemoteMessage("sender", null, Collections.singletonMap(key, value), "Title", "Body"));
    }

    private List<Notification> deliver(RemoteMessage message) throws Exception {
        // The package restriction keeps the query to this app's services; get(0) fails the test if
        // none is registered.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ServiceInfo info = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo;
        // Created through Robolectric so the service has its context and has been created before
        // onMessageReceived runs.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(info.name).asSubclass(Service.class), event).create().get();
        service.onMessageReceived(message);
        // Returns every notification the shadow has recorded, so after one delivery the tests read
        // index 0.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on the notification opens. */
    private static Intent tap(Notification notification) {
        // getSavedIntent returns the intent stored in the notification's PendingIntent, which is
        // what a tap would send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void type1PostsTitleAndBodyAndOpensTheScanner() throws Exception {
        Notification notification = deliver("type1", "").get(0);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ZBarScannerActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsAnUntitledNotificationThatOpensTheScanner() throws Exception {
        // A null title and body make a data-only message, and the resulting notification is
        // expected to have no title extra.
        Notification notification = deliver(new RemoteMessage("sender", null, Collections.singletonMap("type1", ""), null, null)).get(0);
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(ZBarScannerActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    /** A service may start an activity only in a new task, unless the app targets Android 7.0 to 8.1. */
    @Test
    public void type2OpensTheUrlAtOnceAndOnTap() throws Exception {
        // Set before delivery so the service sees a target outside that range.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
        Notification notification = deliver("type2", URL).get(0);
        // The URL is opened once at delivery, recorded as the app's next started activity, and
        // again by the notification's tap intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
        assertEquals(URL, tap(notification).getDataString());
    }

    @Test
    public void type3OpensThePromptThatShowsTheText() throws Exception {
        Intent prompt = tap(deliver("type3", "Try the new scanner").get(0));
        assertEquals(InAppPrompt.class.getName(), prompt.getComponent().getClassName());
        // The tap intent itself starts the screen, so the extra it carries is what the TextView
        // shows; that TextView is the only child of the content frame.
        Activity screen = Robolectric.buildActivity(InAppPrompt.class, prompt).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Try the new scanner", text.getText().toString());
    }

    @Test
    public void otherKeyOpensTheScannerAndPostsANotificationThatDoesToo() throws Exception {
        Notification notification = deliver("news", "x").get(0);
        assertEquals(ZBarScannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ZBarScannerActivity.class.getName(), tap(notification).getComponent().getClassName());
    }
}
