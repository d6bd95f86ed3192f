// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase is not on Maven
// Central). Whoever runs the app calls onTokenRefresh() where Firebase would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told when the push token of this install is made or changed.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Makes sure the token exists; subclasses read it and pass it on.
     */
    public void onTokenRefresh() {
        // Firebase's own onTokenRefresh() does nothing; this stub makes the token.
        FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
