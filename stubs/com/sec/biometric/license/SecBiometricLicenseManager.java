// Stand-in for com.sec.biometric.license.SecBiometricLicenseManager, the Samsung biometric licence
// server. This stand-in always refuses: it answers every activation with the licence status
// broadcast carrying status "fail" and an error code. No key is made and nothing passes the check.
package com.sec.biometric.license;

import android.content.Context;
import android.content.Intent;

public class SecBiometricLicenseManager {

    public static final String ACTION_LICENSE_STATUS = "edm.intent.action.license.status";
    public static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.license.status";
    public static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.license.errorcode";

    public static final String STATUS_FAIL = "fail";
    /** The licence server did not accept the key. */
    public static final int ERROR_INVALID_LICENSE = 201;

    private final Context context;

    private SecBiometricLicenseManager(Context context) {
        this.context = context;
    }

    /**
     * A manager bound to the caller's application; none is kept, so a later application never
     * receives through an earlier one's context.
     */
    public static SecBiometricLicenseManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new SecBiometricLicenseManager(app != null ? app : context);
    }

    /**
     * Sends the refusal to packageName as the licence status broadcast.
     */
    public void activateLicense(String licenseKey, String packageName) {
        // licenseKey is never read, so every key gets the same refusal, where Samsung's manager
        // checks the key with its licence server.
        Intent status = new Intent(ACTION_LICENSE_STATUS);
        status.setPackage(packageName);
        status.putExtra(EXTRA_LICENSE_STATUS, STATUS_FAIL);
        status.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_INVALID_LICENSE);
        context.sendBroadcast(status);
    }
}
