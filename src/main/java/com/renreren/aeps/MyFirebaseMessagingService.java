/*
 * Listens for push messages and reacts only to a notification whose body is "logout". It runs
 * LogoutTask, which posts an empty body to the logout URL on a worker thread. Like the login flow,
 * it records problems only in Globals.lastErrMsg. When no message is pending afterwards, the app
 * restarts with LoginScreen as the root of a new task.
 */
package com.renreren.aeps;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.GeneralResponse;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a notification payload.
        if (remoteMessage != null && remoteMessage.getNotification() != null) {

            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }
    }

    private void handleNotification(String message) {

        // The whole body must equal "logout", ignoring case: "Logout" matches, "logout now" does
        // not.
        if (Utils.isValidString(message) && message.equalsIgnoreCase("logout")) {
            callLogout();
        }
    }

    private void callLogout() {
        LogoutTask task = new LogoutTask();
        task.execute();
    }

    public class LogoutTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {

            // Clears any earlier message, so the check in onPostExecute reflects only this logout
            // call.
            Globals.lastErrMsg = "";

            Utils.dismissProgressDialog();
            Utils.getProgressDialog(getApplicationContext());
        }

        @Override
        protected Void doInBackground(Object... params) {

            try {

                String url = FingPayUtils.getLogoutUrl();
                if (Utils.isValidString(url)) {
                    // The request body is an empty string; only the URL and the context are passed
                    // on to HttpRequest.postData.
                    HttpResponse httpResponse = HttpRequest.postData(url, "",getApplicationContext());
                    if (httpResponse != null) {

                        int status = httpResponse.getStatusLine().getStatusCode();
                        Utils.logD("Status Code : " + status);

                        // A status other than 200 sets no message, so onPostExecute still returns
                        // to the login screen.
                        if (status == 200) {
                            InputStream is = httpResponse.getEntity().getContent();
                            if (is != null) {

                                // The stream is parsed only after its null check; a null stream
                                // records the is_null message instead.
                                GeneralResponse response = Utils.parseResponse(is, GeneralResponse.class);
                                if (response != null) {
                                    if (response.isStatus()) {
                                    }

                                } else {
                                    Globals.lastErrMsg = getString(R.string.response_null);
                                }

                            } else {
                                Globals.lastErrMsg = getString(R.string.is_null);
                            }
                        }
                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }

            } catch (Exception e) {

                // A message already recorded is kept; otherwise the exception text becomes the
                // message and blocks navigation.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // makeRestartActivityTask includes the new-task flag, which startActivity needs when
            // called from a service context. It also clears the existing task, so earlier screens
            // are removed.
            if (!Utils.isValidString(Globals.lastErrMsg)) {

                Intent intent = new Intent(getApplicationContext(), LoginScreen.class);

                ComponentName cn = intent.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                startActivity(mainIntent);
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }
    }
}
