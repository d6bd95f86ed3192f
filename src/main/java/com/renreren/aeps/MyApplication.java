package com.renreren.aeps;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Lets classes from secondary dex files load on older platforms.
        MultiDex.install(this);
    }
}
