/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a status-bar notification.
 * onMessageReceived logs the message and hands it to sendNotification. sendNotification walks the
 * data payload to choose the Intent the notification will open, and some keys launch an activity
 * right away. It then posts a notification built from the message's notification title and body.
 * Any exception from that path is caught and printed, so a bad payload does not propagate out of
 * the service callback.
 */
package app.pnd.qrbarcode;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.q4u.qrscanner.R;

import java.util.Iterator;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + (remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody()));
        System.out.println("152 get ding");
        System.out.println("152 get message "+remoteMessage.getFrom());
        System.out.println("152 get message "+(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody()));
        System.out.println("152 checking notification "+remoteMessage.getNotification());
        // Any exception thrown while choosing the target or posting the notification ends up in
        // the catch below and is only printed.
        try {
            sendNotification(remoteMessage);
        }
        catch (Exception e)
        {
            System.out.println("here is the notification exception "+e);
        }
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        System.out.println("152 get message");
        System.out.println("152 get message "+"check data "+remoteMessage.getData());
        System.out.println("152 get message "+"check mesasge tupe "+remoteMessage.getMessageType());
        System.out.println("152 get message "+"check mesasge tupe "+(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTitle()));
        // This is the default target when the payload has no data entries or no recognised key.
        Intent intent=new Intent(this, ZBarScannerActivity.class);

        if(remoteMessage.getData()!=null)
        {
            // Keys are compared case-insensitively, and each recognised key overwrites intent, so
            // with several recognised keys the last one visited decides the notification's target.
            Iterator<String> keys = remoteMessage.getData().keySet().iterator();
            while(keys.hasNext()) {
                String key=keys.next();
                String value=remoteMessage.getData().get(key);

                System.out.println("my value is here please "+value+" "+key);
                if(key.equalsIgnoreCase("type1"))
                {
                    System.out.println("inside type1");
                    intent = new Intent(this, ZBarScannerActivity.class);
                }
                else if(key.equalsIgnoreCase("type2"))
                {

                    System.out.println("inside type2 "+value);
                    try {
                        // type2 treats the value as a URI and opens it at once, not only when the
                        // notification is tapped. The same intent also becomes the notification's
                        // target. If building or starting it throws, callMain opens the scanner
                        // screen instead, but intent still holds the VIEW intent built here.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(value));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        System.out.println("inside type2 inside");
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        System.out.println("inside type2 inside exception");
                        callMain();
                    }

                }
                else if(key.equalsIgnoreCase("type3"))
                {
                    // type3 hands the value to InAppPrompt under the literal extra key
                    // "Utility.INAPP_Text".
                    intent = new Intent(this,InAppPrompt.class );
                    intent.putExtra("Utility.INAPP_Text",value);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                else
                {
                    // Every unrecognised key opens the scanner screen immediately, once per such
                    // key, while intent is left unchanged.
                    callMain();
                }
            }
        }

        // NEW_TASK is needed because the intent starts from a service context. CLEAR_TOP clears
        // any activities above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The ID is fixed at 0, so each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Opens the scanner screen straight away. NEW_TASK is required because the activity is started
     * from a service.
     */
    private void callMain()
    {
        Intent gotomain=new Intent(this,ZBarScannerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gotomain);
    }
}
