/*
 * Turns on the JKGG notice, then starts the library with the example BuildConfig class when the
 * app process starts.
 */
package com.fenrovan.yuki.example;

import android.app.Application;

import com.fenrovan.yuki.quanefen.QuaneFenManager;

/**
 * The example game's Application: sets up the library with the game's BuildConfig.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QuaneFenManager.ins().setEnabledJKGG(true);
        QuaneFenManager.ins().init(this, BuildConfig.class);
    }
}
