package com.evveto.amjidsabrilastkalam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=StartApp): opens the launcher
 * activity, prints what it shows, taps "Videos", waits for the list and prints its rows.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // the placeholder id, cached, so that the run asks no outside address for an ad unit id
        cacheAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Starts from the manifest's launcher rather than a named class, so a changed launcher is
        // followed.
        Intent launch = this.app.getPackageManager().getLaunchIntentForPackage(this.app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        print(main.getWindow().getDecorView());

        main.findViewById(R.id.btnVideo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("== tapped \"Videos\": " + next.getComponent().getShortClassName() + " opens");
        final VideosListviewActivity list = Robolectric.buildActivity(VideosListviewActivity.class, next).setup().get();
        // The adapter stays null until loading is done on the main thread, so wait for it.
        idleUntil(() -> list.adapter != null);
        System.out.println("== " + list.adapter.getCount() + " videos:");
        for (int row = 0; row < list.adapter.getCount(); row++) {
            Data video = (Data) list.adapter.getItem(row);
            // A video without an image prints no image part, and a null image would throw here.
            System.out.println(video.getName() + "  " + video.getUrl() + (video.getImage().isEmpty() ? "" : "  image " + video.getImage()));
        }
    }

    private static void print(View view) {
        // isShown skips hidden views, so only text the user can see is printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        // Walks the whole tree depth first, with children in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
