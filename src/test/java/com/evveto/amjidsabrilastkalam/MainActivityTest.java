/*
 * Robolectric tests of navigation. Tapping Videos must start the list screen. With no active
 * network, the list screen must show a toast and start MainActivity.
 */
package com.evveto.amjidsabrilastkalam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void videosButtonOpensTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnVideo).performClick();
        // The shadow records the intent given to startActivity without launching anything, so the
        // test reads the target class from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideosListviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheListToastsAndOpensMain() {
        // A null active network makes the device look offline; setup() runs the list screen
        // through create, start and resume before the checks.
        shadowOf(this.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        VideosListviewActivity list = Robolectric.buildActivity(VideosListviewActivity.class).setup().get();
        assertEquals("Make Sure Internet is connected", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
