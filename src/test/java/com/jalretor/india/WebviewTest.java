/*
 * Tests WebviewActivity, opened from the drawer's disclaimer entry, through the WebViewClient and
 * DownloadListener the activity installs on its WebView. Urls with non-web schemes are claimed by
 * shouldOverrideUrlLoading and turned into ACTION_VIEW intents, intent: urls fall back to their
 * browser_fallback_url, and ordinary https links are left to the WebView. The second test turns on
 * Robolectric's activity checking, so intents that no app can take fail. The third makes the
 * network look disconnected before the page opens.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import coders.hub.fm.radio.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class WebviewTest extends AppTest {

    /** Opens the disclaimer from the drawer. */
    WebviewActivity open(MainActivity main) {
        main.findViewById(R.id.rl_disclaimer).performClick();
        return next(main, WebviewActivity.class);
    }

    @Test
    public void theDisclaimerLoadsItsUrlAndHandsAppLinksToOtherApps() {
        WebviewActivity page = open(startMain());
        assertEquals("Disclaimer", ((TextView) page.findViewById(R.id.custom_toolbar_title)).getText());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(app.getString(R.string.disclaimer_url), shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each of these schemes is claimed, returning true, and starts a view intent that carries
        // the url unchanged.
        for (String url : new String[] {"market://details?id=x", "tel:123", "mailto:a@127.0.0.1"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(web, url));
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // No app takes this intent: its fallback page opens in the browser.
        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://scan/#Intent;scheme=zxing;package=x.none;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%2Ff;end"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/f", intent.getDataString());

        // Cleared so that the null check below sees only what the https link would start.
        shadowOf(page).clearNextStartedActivities();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/page"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void linksAndDownloadsThatNoAppTakesLeaveThePageOpen() {
        WebviewActivity page = open(startMain());
        // With checking on, starting an intent that no activity resolves fails; the activity must
        // absorb that, start nothing and stay open, for both links and the download.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(page).clearNextStartedActivities();
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=x.none;end"));
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/f.mp3", "", "", "audio/mpeg", 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void offlineShowsTheToastAndLoadsNothing() {
        MainActivity main = startMain();
        // The network is marked disconnected before the page opens, so the page shows the
        // no-network toast and never loads a url.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        WebviewActivity page = open(main);
        assertEquals(app.getString(R.string.no_network_bar_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
