/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context,
 * such as UserInfos, can reach the app's SharedPreferences.
 */
package com.oblezo.baocms;

import android.app.Application;

/**
 * The app's Application: it gives UserInfos the context whose SharedPreferences hold the account.
 */
public class BaoCmsApplication extends Application {

    private static BaoCmsApplication instance;

    public static BaoCmsApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
