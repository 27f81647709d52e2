package com.evveto.amjidsabrilastkalam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.parse.Parse;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** What the Robolectric tests share: Parse set up afresh for each, and waiting for work that comes back to the main thread. */
public abstract class AppTestBase {
    protected final Context app = RuntimeEnvironment.getApplication();

    @After
    public void resetParse() {
        // Parse keeps static state, and the Application initialises it again for every test
        ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }

    /** Where Utils caches the ad unit id. */
    protected SharedPreferences adCache() {
        // Mode 0 is MODE_PRIVATE, and the file is named after the package.
        return this.app.getSharedPreferences(this.app.getPackageName(), 0);
    }

    /** Caches an ad unit id, so that opening the list asks no outside address for one. */
    protected void cacheAdUnitId(String id) {
        // commit writes synchronously, so nothing is still pending when the test goes on.
        adCache().edit().putString("id", id).commit();
    }

    /**
     * Runs main-thread work until done holds, polling every 20 ms for up to 30 s. Background
     * threads keep running meanwhile, so the check is repeated rather than made once.
     */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
