package com.welrinix.wasavi;

import android.content.Context;

/** Holds the application context for the classes that have none of their own. */
public final class ChatManager {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
