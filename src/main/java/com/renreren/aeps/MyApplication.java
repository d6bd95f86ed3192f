/*
 * Sets up the process: MultiDex is installed as soon as the base context is attached, then
 * onCreate copies localized resource strings into Constants' static message fields so code without
 * a Context can read them.
 */
package com.renreren.aeps;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.renreren.aeps.utils.Constants;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Lets classes from secondary dex files load on older platforms, before any content
        // provider is created.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so these fields are
        // filled before screens use them.
        Constants.INTERNAL_ERROR = getString(R.string.internal_error);
        Constants.SERVER_ISSUE = getString(R.string.server_issue);
        Constants.BAD_REQUEST = getString(R.string.bad_request);
        Constants.NETWORK_UNAVAILABLE = getString(R.string.network_unavailable);
        Constants.DEVICE_CONNECTIVITY = getString(R.string.device_connectivity);
        Constants.LOADING = getString(R.string.loading);
    }
}
