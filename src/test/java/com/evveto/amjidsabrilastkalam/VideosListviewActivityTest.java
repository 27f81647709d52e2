/*
 * Integration tests of the video list screen against a running Parse Server, reached through
 * Backend. Before each test the fixture caches an ad unit id, uploads a PNG and adds three Video
 * rows, two of them with that thumbnail; after each test it deletes the rows and the file. Most
 * tests open the screen and idle the main looper until its adapter exists. They then check order,
 * numbering, thumbnails, row taps, a refused query and the progress dialog's lifetime.
 */
package com.evveto.amjidsabrilastkalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosListviewActivityTest extends AppTestBase {
    private final List<String> added = new ArrayList<>();
    private JSONObject thumbnail;

    @Before
    public void addVideos() throws Exception {
        // With an id cached, opening the list asks no outside address for one.
        cacheAdUnitId("test-ad-unit");
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_error.png"));
        // The reply carries the stored file's name and url: the name links and later deletes the
        // file, and the url finds it in the image cache.
        this.thumbnail = Backend.call("POST", "/files/thumbnail.png", "image/png", png);
        // Added as C, A, B, so the name order checked later cannot simply come from insertion
        // order.
        this.added.add(Backend.addVideo("Test video C", "http://127.0.0.1/watch/c", this.thumbnail));
        this.added.add(Backend.addVideo("Test video A", "http://127.0.0.1/watch/a", this.thumbnail));
        // B has no image, so its row should fall back to the empty-address drawable.
        this.added.add(Backend.addVideo("Test video B", "http://127.0.0.1/watch/b", null));
    }

    @After
    public void deleteVideos() throws Exception {
        for (String id : this.added) {
            Backend.json("DELETE", "/classes/Video/" + id, null);
        }
        Backend.json("DELETE", "/files/" + this.thumbnail.getString("name"), null);
    }

    private static VideosListviewActivity openList() throws Exception {
        final VideosListviewActivity list = Robolectric.buildActivity(VideosListviewActivity.class).setup().get();
        idleUntil(() -> list.adapter != null);
        return list;
    }

    /** The row that shows the named video, checking that its number is its place in the list. */
    private static int rowOf(VideosListviewActivity list, String name) {
        for (int row = 0; row < list.adapter.getCount(); row++) {
            String shown = ((Data) list.adapter.getItem(row)).getName();
            // Other Video rows on the server may be listed too, so a suffix match finds the row;
            // the row must then read "n. name" with n counting from 1, so row 0 reads "1. Test
            // video A".
            if (shown.endsWith(". " + name)) {
                assertEquals((row + 1) + ". " + name, shown);
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void listsTheVideosInNameOrderWithTheirThumbnails() throws Exception {
        VideosListviewActivity list = openList();
        assertSame(list.adapter, list.listview.getAdapter());
        int a = rowOf(list, "Test video A");
        int b = rowOf(list, "Test video B");
        // Only the relative order is checked, because other videos on the server may sit between
        // these three.
        assertTrue(a < b && b < rowOf(list, "Test video C"));

        // A fresh row for B, built with no view to recycle; with no image address, ic_empty is
        // expected at once.
        ImageView empty = list.adapter.getView(b, null, list.listview).findViewById(R.id.img_artist);
        assertEquals(R.drawable.ic_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());

        final String url = this.thumbnail.getString("url");
        list.adapter.getView(a, null, list.listview);
        // Passes once the thumbnail's url appears among the memory-cached bitmaps, which the
        // adapter's cacheInMemory(true) option allows.
        idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void tappingARowOpensItsUrl() throws Exception {
        VideosListviewActivity list = openList();
        // performClick runs the listener that getView set on the row view.
        list.adapter.getView(rowOf(list, "Test video B"), null, list.listview).performClick();
        Intent watch = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://127.0.0.1/watch/b", watch.getDataString());
    }

    @Test
    public void aRefusedQueryLeavesAnEmptyList() throws Exception {
        JSONObject permissions = Backend.json("GET", "/schemas/Video", null).getJSONObject("classLevelPermissions");
        // A copy is taken first, because put below changes permissions in place.
        JSONObject saved = new JSONObject(permissions.toString());
        // An empty find permission lets no one without the master key query Video, so the screen's
        // query is refused; the finally block restores the saved permissions for later tests.
        Backend.json("PUT", "/schemas/Video", new JSONObject().put("classLevelPermissions", permissions.put("find", new JSONObject())));
        try {
            VideosListviewActivity list = openList();
            assertEquals(0, list.adapter.getCount());
            // The dialog must be closed even when the query fails.
            assertFalse(list.mProgressDialog.isShowing());
        } finally {
            Backend.json("PUT", "/schemas/Video", new JSONObject().put("classLevelPermissions", saved));
        }
    }

    @Test
    public void leavingWhileLoadingClosesTheDialog() throws Exception {
        PausedExecutorService loading = new PausedExecutorService();
        // AsyncTask work is held on a paused executor, so the load cannot finish before the screen
        // is torn down.
        ShadowPausedAsyncTask.overrideExecutor(loading);
        ActivityController<VideosListviewActivity> screen = Robolectric.buildActivity(VideosListviewActivity.class).setup();
        VideosListviewActivity list = screen.get();
        assertTrue(list.mProgressDialog.isShowing());
        // Leaving the screen while it is still loading must dismiss the dialog.
        screen.pause().stop().destroy();
        assertFalse(list.mProgressDialog.isShowing());
        // Letting the held work and its main-thread follow-up run afterwards must not bring the
        // dialog back.
        loading.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.mProgressDialog.isShowing());
    }
}
