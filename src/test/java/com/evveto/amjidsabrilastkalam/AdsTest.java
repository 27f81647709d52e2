/*
 * Checks how Utils obtains an ad unit id and how the video list uses a cached one, against a local
 * HTTP server. Before each test a server starts on a free loopback port; it records every query
 * string and answers with whatever reply holds, and utils() points a fresh Utils at it. The tests
 * expect get to return at once, with the cached id or an empty string, while a fetch fills the
 * cache in the background. They also expect the list screen to create and show an interstitial on
 * some launches and not on others.
 */
package com.evveto.amjidsabrilastkalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String reply;

    @Before
    public void startAdServer() throws Exception {
        // Port 0 lets the system choose a free port, which utils() reads back; a backlog of 0
        // means the default.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            this.asked.add(exchange.getRequestURI().getQuery());
            byte[] body = this.reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, because 0 would instead mean a
            // chunked body of unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        this.server.start();
    }

    @After
    public void stopAdServer() {
        this.server.stop(0);
    }

    /** A Utils that asks the test's server, its address given as Utils keeps it. */
    private Utils utils() {
        Utils u = new Utils();
        String address = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/?p=";
        // The address is handed over Base64-encoded without line breaks, the form the helper's
        // comment says Utils keeps it in.
        u.url = Base64.encodeToString(address.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return u;
    }

    @Test
    public void theAdUnitIdIsFetchedOnceThenCached() throws Exception {
        this.reply = "ca-app-pub-test/1";
        // With nothing cached, the first call returns an empty string, and idling lets the fetched
        // answer reach the cache.
        assertEquals("", utils().get(this.app));
        idleUntil(() -> adCache().contains("id"));
        // The query is expected to be p= followed by the package name.
        assertEquals("p=" + this.app.getPackageName(), this.asked.get(0));
        assertEquals("ca-app-pub-test/1", utils().get(this.app));
        // The second answer comes from the cache, so the server has still seen exactly one
        // request.
        assertEquals(1, this.asked.size());
    }

    @Test
    public void anEmptyReplyCachesNothing() throws Exception {
        this.reply = "";
        Utils u = utils();
        assertEquals("", u.get(this.app));
        idleUntil(() -> this.asked.size() == 1);
        // Extra time so that any late write of the empty reply would have landed before the cache
        // is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adCache().contains("id"));
        // With nothing cached, the next call asks the server again.
        assertEquals("", utils().get(this.app));
        idleUntil(() -> this.asked.size() == 2);
    }

    @Test
    public void aboutHalfTheLaunchesShowAnInterstitialWithTheCachedId() throws Exception {
        cacheAdUnitId("ca-app-pub-test/2");
        boolean withAd = false;
        boolean withoutAd = false;
        // Runs up to 40 launches and stops once both outcomes are seen; with a fair coin, all 40
        // landing the same way has probability 2 × 2^-40, about 1.8 × 10^-12.
        for (int launch = 0; launch < 40 && !(withAd && withoutAd); launch++) {
            VideosListviewActivity list = Robolectric.buildActivity(VideosListviewActivity.class).setup().get();
            Object interstitial = ReflectionHelpers.getField(list, "interstitial");
            if (interstitial == null) {
                withoutAd = true;
                continue;
            }
            withAd = true;
            assertEquals("ca-app-pub-test/2", ReflectionHelpers.getField(interstitial, "adUnitId"));
            // The interstitial reports its load through a post to the main looper, so the looper
            // must be idled before show can have been called.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue((Boolean) ReflectionHelpers.getField(interstitial, "shown"));
        }
        assertTrue(withAd && withoutAd);
    }
}
