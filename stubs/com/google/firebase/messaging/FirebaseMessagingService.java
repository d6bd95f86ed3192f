// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase is not on Maven
// Central). A push is delivered by calling onMessageReceived(RemoteMessage).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that receives push messages; subclasses act on them.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Firebase's base onMessageReceived() does nothing; this stub logs the sender.
        Log.d("FirebaseMessaging", "Message from " + remoteMessage.getFrom() + " not handled");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
