/*
 * Helpers for Robolectric tests. They run a callable on a fresh worker thread and wait for it,
 * poll a condition while draining the main looper, and close and forget the WasaviDB singleton
 * between tests.
 */
package com.welrinix.wasavi;

import com.welrinix.wasavi.db.WasaviDB;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: run database work off the main thread, and forget the last test's database. */
public final class TestDb {
    public static <T> T bg(Callable<T> work) throws Exception {
        // get blocks until the work finishes and rethrows any failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Lets the main looper and the IO threads run until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds in all. Each round runs the main
        // looper's queued tasks, so observeOn(main) callbacks can fire.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void reset() throws Exception {
        // Reads the private static field by reflection; getDeclaredField throws
        // NoSuchFieldException if the field is renamed.
        Field f = WasaviDB.class.getDeclaredField("instance");
        f.setAccessible(true);
        WasaviDB db = (WasaviDB) f.get(null);
        if (db != null) {
            db.close();
        }
        // Nulling the field makes the singleton look unset to whatever asks for it next.
        f.set(null, null);
    }
}
