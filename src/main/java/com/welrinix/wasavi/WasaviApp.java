/*
 * Hands the application context to ChatManager as the process starts, before other components use
 * it.
 */
package com.welrinix.wasavi;

import android.app.Application;

public class WasaviApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ChatManager.init(this);
    }
}
