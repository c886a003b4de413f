/*
 * Stand-in for Firebase Cloud Messaging's client SDK (com.google.firebase:firebase-messaging),
 * which does not resolve here: the service that a delivered push message is handed to.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * This stub never calls this method itself, unlike the SDK, which calls it for each delivered
     * message.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
