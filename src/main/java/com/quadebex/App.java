package com.quadebex;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens the app's database before any screen reads it.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
