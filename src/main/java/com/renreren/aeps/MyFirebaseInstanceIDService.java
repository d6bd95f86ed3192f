/*
 * Handles Firebase token refresh: the new token is saved under FCM_TOKEN and in
 * Globals.registrationId. DevRegService is then started with the token, but only when a merchant
 * id from a past login is stored and no DEVICE_ID has been saved yet.
 */
package com.renreren.aeps;

import android.content.Intent;

import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private DataSource dataSource;

    @Override
    public void onTokenRefresh() {

        super.onTokenRefresh();

        // Created here because sendRegistrationToServer reads preferences through this same field,
        // so it must be set first.
        dataSource = new DataSource(getApplicationContext());
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utils.logD(refreshedToken);

        dataSource.shardPreferences.set("FCM_TOKEN", refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

        Globals.registrationId = token;
        String id = dataSource.shardPreferences.getValue("DEVICE_ID");
        // -1 stands for no stored merchant; a stored "42" parses to 42 and allows registration.
        int mId = -1;
        String merId = dataSource.shardPreferences.getValue("MERCHANT_ID");
        if (Utils.isValidString(merId)) {
            mId = Integer.parseInt(merId);
        }
        // Register the device only for a logged-in merchant without a device id yet
        if (!Utils.isValidString(id) && mId != -1) {
            Intent intent = new Intent(getApplicationContext(), DevRegService.class);
            intent.putExtra("REG_ID", token);
            startService(intent);
        }
    }
}
