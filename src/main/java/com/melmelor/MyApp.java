package com.melmelor;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. Its settings are the app's shared preferences, open from the moment the
 * application is created.
 */
public class MyApp extends Application {
    private static final String PREF_SETTINGS = "settings";

    public static SharedPreferences settings;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE);
    }
}
