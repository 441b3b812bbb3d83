/*
 * Tests the video path from the main screen through SearchActivity and VideoActivity to
 * PlayVideoActivity, against a local HttpServer. AppConfig's search url points at that server for
 * the test and is restored afterwards. The handler waits on the answer latch so the test can see
 * the centre spinner before any reply, and it records every request uri in asked. It answers the
 * first page with 20 videos, a channel item and a next-page token, and any other page with one
 * last video. Because replies arrive on server threads, awaitAnswers pumps the main looper until
 * they have been handled.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.jalretor.india.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class VideoTest extends AppTest {
    /**
     * Filled from the server's threads while the test thread reads it, so a thread-safe list is
     * used.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();
    HttpServer server;
    /** The server answers once the test has seen the first spinner. */
    final CountDownLatch answer = new CountDownLatch(1);
    /**
     * Read when the test object is built so that stopServer can restore the shared AppConfig for
     * later tests.
     */
    final String defaultUrl = AppConfig.instance.getSearchUrl();

    /**
     * Builds one search item of kind youtube#video with the given id, the title "Title <id>" and a
     * fixed publish time.
     */
    static String video(String id) {
        return "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + id + "\"},\"snippet\":{\"title\":\"Title " + id
                + "\",\"publishedAt\":\"2024-01-02T03:04:05.000Z\"}}";
    }

    /** Serves the pages (with the given status) and opens the second channel from the main screen. */
    VideoActivity openChannel(int status) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the search
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            try {
                // The wait gives up after 5 seconds, and an interrupt is ignored, so the handler
                // still answers if the latch is never counted down.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            asked.add(x.getRequestURI().toString());
            // The first page: 20 videos and a channel, then one more video on the last page.
            StringBuilder items = new StringBuilder("{\"id\":{\"kind\":\"youtube#channel\"}}");
            // The query is exactly "page=", with an empty token, only on the first request; the P2
            // request gets the last page.
            boolean first = x.getRequestURI().getQuery().equals("page=");
            // The first page has v0 to v19 and the last page only v20, so together they make 21
            // videos.
            for (int i = first ? 0 : 20; i < (first ? 20 : 21); i++) items.append(',').append(video("v" + i));
            String body = (first ? "{\"nextPageToken\":\"P2\",\"items\":[" : "{\"items\":[") + items + "]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The same body is sent with either status, so the 500 case differs from success only
            // in its status code.
            x.sendResponseHeaders(status, bytes.length);
            x.getResponseBody().write(bytes);
            x.close();
        });
        server.start();
        // The %s receives the channel id, and the page token is appended after page=, as the
        // recorded paths show.
        AppConfig.instance.setSearchUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/search/%s/?page=");
        MainActivity main = startMain();
        main.findViewById(R.id.main_videos).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // Selecting the second channel row must open VideoActivity without starting any service.
        tap(search.findViewById(R.id.recyclerView), 1);
        assertNull(shadowOf(search).getNextStartedService());
        VideoActivity videos = next(search, VideoActivity.class);
        // This is checked before countDown, while the server is still held back, so the visible
        // spinner is the loading state.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.centerProgress).getVisibility());
        answer.countDown();
        awaitAnswers(videos, 1);
        return videos;
    }

    /** Runs the main looper until the given number of requests has been answered. */
    void awaitAnswers(VideoActivity videos, int count) throws Exception {
        // Up to 200 rounds of 10 ms, about two seconds, ending once count requests are recorded
        // and the spinner for that request is gone: the centre spinner for the first page, the
        // bottom one for later pages.
        for (int i = 0; i < 200 && (asked.size() < count || videos.findViewById(count == 1
                ? R.id.centerProgress : R.id.bottomProgress).getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, asked.size());
    }

    @After
    public void stopServer() {
        AppConfig.instance.setSearchUrl(defaultUrl);
        if (server != null) server.stop(0);
    }

    @Test
    public void aChannelListsItsVideosPagesOnAndOpensAVideo() throws Exception {
        VideoActivity videos = openChannel(200);
        RecyclerView list = videos.findViewById(R.id.recycleView);
        assertEquals("/search/UCsampleChannel0002/?page=", asked.get(0));
        assertEquals(View.GONE, videos.findViewById(R.id.centerProgress).getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Title v1", ((TextView) row.findViewById(R.id.video_title)).getText());
        // The publish time shows as the month name, a two-digit day, the year and a 12-hour time.
        assertEquals("Published at January 02, 2024 : 03:04 AM", ((TextView) row.findViewById(R.id.video_date)).getText());

        assertEquals(View.GONE, videos.findViewById(R.id.bottomProgress).getVisibility());
        // Scrolling far past the end asks for the next page and shows the bottom spinner at once,
        // before the reply.
        list.scrollBy(0, 100_000);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.bottomProgress).getVisibility());
        awaitAnswers(videos, 2);
        assertEquals("/search/UCsampleChannel0002/?page=P2", asked.get(1));
        assertEquals(21, list.getAdapter().getItemCount());
        // The last page has no token: scrolling fetches no more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        Thread.sleep(100);
        idle();
        assertEquals(2, asked.size());

        // Row 1 is scrolled into view first so that it has a laid-out view to tap.
        list.scrollToPosition(1);
        idle();
        tap(list, 1);
        PlayVideoActivity player = next(videos, PlayVideoActivity.class);
        assertEquals("Title v1", ((TextView) player.findViewById(R.id.custom_toolbar_title)).getText());
        WebView web = player.findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/embed/v1", shadowOf(web).getLastLoadedUrl());
        // The player receives the whole 21-item list for its own list.
        assertEquals(21, ((RecyclerView) player.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedFetchHidesTheSpinner() throws Exception {
        VideoActivity videos = openChannel(500);
        assertEquals(View.GONE, videos.findViewById(R.id.centerProgress).getVisibility());
    }
}
