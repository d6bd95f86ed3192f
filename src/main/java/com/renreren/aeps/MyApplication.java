package com.renreren.aeps;

import android.app.Application;
import android.support.multidex.MultiDex;

import com.renreren.aeps.utils.Constants;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Lets classes from secondary dex files load on older platforms.
        MultiDex.install(this);
        Constants.INTERNAL_ERROR = getString(R.string.internal_error);
        Constants.SERVER_ISSUE = getString(R.string.server_issue);
        Constants.BAD_REQUEST = getString(R.string.bad_request);
        Constants.NETWORK_UNAVAILABLE = getString(R.string.network_unavailable);
        Constants.DEVICE_CONNECTIVITY = getString(R.string.device_connectivity);
        Constants.LOADING = getString(R.string.loading);
    }
}
