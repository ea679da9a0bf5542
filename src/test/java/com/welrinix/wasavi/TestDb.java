package com.welrinix.wasavi;

import com.welrinix.wasavi.db.WasaviDB;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Test helpers: run database work off the main thread, and forget the last test's database. */
public final class TestDb {
    public static <T> T bg(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    public static void reset() throws Exception {
        Field f = WasaviDB.class.getDeclaredField("instance");
        f.setAccessible(true);
        WasaviDB db = (WasaviDB) f.get(null);
        if (db != null) {
            db.close();
        }
        f.set(null, null);
    }
}
