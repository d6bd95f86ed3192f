/*
 * Activates a biometric license through SecBiometricLicenseManager and reports the outcome, which
 * arrives later as a broadcast. Tapping the activate button disables it, registers mReceiver for
 * the license status action and asks the manager to activate the key for this app's package. The
 * receiver removes itself on the first status broadcast. It then closes the screen on "success",
 * or shows the error code and re-enables the button for another try.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renreren.aeps.utils.Utils;
import com.sec.biometric.license.SecBiometricLicenseManager;

public class Activation extends Activity {

    private SecBiometricLicenseManager mLicenseMgr;

    private final String licensekeyValidation = "YOUR_LICENSE_KEY";

    private Context context;

    private Button activateBtn;

    /**
     * Registered only for one activation attempt, so onReceive unregisters it before reading the
     * result; unregistering a receiver that is no longer registered throws.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.logD("Received " + intent.getAction());
            if (intent.getAction().equals(
                    "edm.intent.action.license.status")) {
                // Unregister the receiver
                unregisterReceiver(mReceiver);
                // extras is bundle object with status and error_code

                Bundle extras = intent.getExtras();

                // get status value from extras
                String status = extras
                        .getString("edm.intent.extra.license.status");
                // get error_code value from extras, if intent returns failure
                // status
                int err_code = extras
                        .getInt("edm.intent.extra.license.errorcode");
                // Only the literal status "success" counts as activated; any other value keeps the
                // screen open and shows err_code.
                if (status.equals("success")) {
                    Utils.showToast(
                            context,
                            getString(R.string.status_equals) + status
                                    + " ,  "
                                    + getString(R.string.license_activated));
                    finish();
                } else {
                    Utils.showToast(
                            context,
                            getString(R.string.status_equals) + status
                                    + " , " + getString(R.string.error_code)
                                    + err_code);
                    // The click handler disabled the button before the request, so re-enabling it
                    // here is what allows a retry.
                    activateBtn.setEnabled(true);
                }
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_activate_license:
                    // Disabled first so a second tap cannot start another activation while one is
                    // pending.
                    activateBtn.setEnabled(false);
                    if (!activateIrisLicense()) {
                        unregisterReceiver(mReceiver);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.logD(">>> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activation);

        context = this;
        mLicenseMgr = SecBiometricLicenseManager
                .getInstance(context);
        activateBtn = (Button) findViewById(R.id.btn_activate_license);
        activateBtn.setOnClickListener(listener);
    }

    /**
     * Registers the receiver before calling activateLicense so a status broadcast cannot arrive
     * unheard. Returns true once the request is handed off, not when the license is active; the
     * real result comes through mReceiver.
     */
    protected Boolean activateIrisLicense() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("edm.intent.action.license.status");
            filter.addAction("edm.intent.action.license.status");
            registerReceiver(mReceiver, filter);
            String licensekey = licensekeyValidation;
            String packageName = getApplicationContext().getPackageName();
            Utils.logI("Activation packageName: " + packageName);
            mLicenseMgr.activateLicense(licensekey, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, getString(R.string.fail_status));
            return false;
        }
        return true;
    }
}
