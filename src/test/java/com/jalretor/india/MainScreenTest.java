/*
 * Drives the main screen against the sample database, which has a News and a Music category of
 * three stations each: category rows and their More buttons, the drawer's genres and links,
 * favourites and recently played read from preferences, the remove-ads purchase, and exit. Helpers
 * read a list's visible rows as names, open the ShowAllActivity the last click asked for and check
 * it, and reach private fields by reflection where the test acts for the ad or billing code. click
 * and settle run the looper so animations and posted work finish before assertions.
 */
package com.jalretor.india;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.applovin.mediation.MaxAdViewAdListener;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;

import f.f.a.i_2;
import f.f.a.n;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
    /**
     * Station names of the two categories, in the order shown.
     */
    static final String[] NEWS = {"Morning News Radio", "City Talk Radio", "World Report Radio"};
    static final String[] MUSIC = {"Classic Hits FM", "Jazz Lounge FM", "Folk Songs FM"};
    static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Radio+Developer";

    /**
     * Reads only the rows laid out as children, so it sees what is on screen, unlike
     * SearchTest.names, which binds every item of the adapter.
     */
    static List<String> names(View list, int textId) {
        RecyclerView rv = (RecyclerView) list;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Opens the ShowAllActivity the app asked for and checks its title and station names. */
    static void assertShowAll(Activity from, String title, String... stations) {
        // Takes the next started activity, so the click that opens the list must come just before.
        ShowAllActivity all = next(from, ShowAllActivity.class);
        assertEquals(title, ((TextView) all.findViewById(R.id.custom_toolbar_title)).getText().toString());
        assertEquals(asList(stations), names(all.findViewById(R.id.recyclerView), R.id.tvTitle));
    }

    static Object field(Object owner, String name) throws Exception {
        // The field must be declared on the owner's own class; fields of superclasses aren't
        // found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the looper after the click so posted work has run before the test checks.
        idle();
    }

    /** Lets the drawer's slide run to its end (a frame's draw would call computeScroll). */
    static void settle(DrawerLayout drawer) {
        // Moves the looper's clock on by a second so the drawer's timed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no frame drawn nothing else calls computeScroll, and the drawer would stay
        // mid-slide.
        drawer.computeScroll();
        idle();
    }

    @Test
    public void oneRowPerCategoryAndMoreOpensThatCategory() {
        MainActivity main = startMain();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // The outer list has one row per category, each holding a horizontal list of that
        // category's stations.
        assertEquals(asList("News", "Music"), names(rows, R.id.itemTitle));
        assertEquals(asList(NEWS), names(rows.getChildAt(0).findViewById(R.id.recycler_view_list), R.id.tvTitle));
        assertEquals(asList(MUSIC), names(rows.getChildAt(1).findViewById(R.id.recycler_view_list), R.id.tvTitle));
        // More on the second row opens the Music category.
        rows.getChildAt(1).findViewById(R.id.btnMore).performClick();
        assertShowAll(main, "Music", MUSIC);
    }

    @Test
    public void drawerGenresExpandCollapseAndOpenACategoryAndHomeCloses() {
        MainActivity main = startMain();
        View genres = main.findViewById(R.id.nav_recyclerView);
        ImageView indicator = main.findViewById(R.id.nav_view).findViewById(R.id.indicator);
        // The first tap on the genres header expands its list and swaps the indicator to the
        // expanded icon; the second tap collapses it again.
        click(main, R.id.rl_genres);
        assertEquals(View.VISIBLE, genres.getVisibility());
        // getCreatedFromResId tells which drawable resource the image view was last given.
        assertEquals(R.drawable.ic_indicator_expanded, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        click(main, R.id.rl_genres);
        assertEquals(View.GONE, genres.getVisibility());
        assertEquals(R.drawable.ic_indicator, shadowOf(indicator.getDrawable()).getCreatedFromResId());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Expanded again so its rows are laid out and tap can find them.
        click(main, R.id.rl_genres);
        // Row 0 is News; choosing it opens that category and also closes the drawer.
        tap((RecyclerView) genres, 0);
        assertShowAll(main, "News", NEWS);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // Home only closes the drawer.
        click(main, R.id.rl_home);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Stations as the app stores them in the preferences. */
    static String stations(String... names) throws Exception {
        // Each entry's url ends in the array's length when it is added: 0 for the first name, 1
        // for the second.
        JSONArray list = new JSONArray();
        for (String name : names) {
            list.put(new JSONObject().put("ch_name", name).put("ch_image", "https://img.example.com/a.png")
                    .put("ch_url", "https://radio.example.com/" + list.length()));
        }
        return list.toString();
    }

    @Test
    public void favouritesAndRecentOpenTheStoredStations() throws Exception {
        MainActivity main = startMain();
        // Stored after the main screen is up, so the lists must be read from preferences at the
        // click, not at start.
        prefs().edit().putString(AppConfig.instance.getFavouritesKey(), stations("Jazz Lounge FM", "City Talk Radio"))
                .putString(AppConfig.instance.getRecentStationsKey(), stations("Folk Songs FM")).commit();
        // The top button and the drawer row both open the same favourites list.
        click(main, R.id.main_favs);
        assertShowAll(main, "Favourites", "Jazz Lounge FM", "City Talk Radio");
        click(main, R.id.rl_fav);
        assertShowAll(main, "Favourites", "Jazz Lounge FM", "City Talk Radio");
        click(main, R.id.rl_recent);
        assertShowAll(main, "Recently played", "Folk Songs FM");
    }

    @Test
    public void removeAdsAsksBillingAndAPurchaseHidesTheBanner() throws Exception {
        MainActivity main = startMain();
        View banner = main.findViewById(R.id.adView);
        // The ad SDK reports a loaded banner, as it would on a device.
        ((MaxAdViewAdListener) field(((ViewGroup) banner).getChildAt(0), "listener")).onAdLoaded(null);
        // The banner shows once the ad listener is told a banner loaded.
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The premium dialog's button starts billing, but until a purchase arrives nothing
        // changes: remove_ads stays false and the banner stays.
        click(main, R.id.rl_remove_ads);
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        premium.findViewById(androidx.appcompat.R.id.add).performClick();
        idle();
        assertFalse(premium.isShowing());
        assertFalse(prefs().getBoolean("remove_ads", false));
        assertEquals(View.VISIBLE, banner.getVisibility());

        ((n) field(field(main, "billingHelper"), "handler")).e(new i_2("1"));
        assertTrue(prefs().getBoolean("remove_ads", false));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("Ads removed", ShadowToast.getTextOfLatestToast());
        click(main, R.id.rl_remove_ads);
        // After the purchase, tapping remove ads again opens no new dialog: the latest is still
        // the first one.
        assertSame(premium, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitStopsTheServiceBoundOrNotAndFinishes() {
        MainActivity main = startMain();
        // Station cards of the first category, News.
        RecyclerView cards = ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.recycler_view_list);
        tap(cards, 0);
        // Playing the first card starts the service; the station screen comes next.
        MediaPlayerService playing = startService(main);
        next(main, RadioStationActivity.class);
        // Started again while the service plays, the main screen binds to it.
        MainActivity again = startMain();
        // Bound because startService registered this service's binder for bindService.
        assertTrue(again.getServiceBound());
        // Power stops the service by stopSelf and finishes the activity.
        click(again, R.id.power);
        assertTrue(shadowOf(playing).isStoppedBySelf());
        assertTrue(again.isFinishing());

        // The first main screen never bound: exit binds, then stops the service.
        tap(cards, 1);
        MediaPlayerService started = startService(main);
        next(main, RadioStationActivity.class);
        // Still playing before the drawer's exit is used.
        assertFalse(shadowOf(started).isStoppedBySelf());
        click(main, R.id.rl_exit);
        assertTrue(shadowOf(started).isStoppedBySelf());
        assertTrue(main.isFinishing());
    }

    static Intent inner(Intent chooser) {
        // Share and feedback wrap their intent in a chooser; rate and the developer page start
        // theirs directly.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        MainActivity main = startMain();
        click(main, R.id.rl_share);
        Intent share = inner(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Listen to live FM radio with this app: https://play.google.com/store/apps/details?id=coders.hub.fm.radio",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(main, R.id.rl_rate_us);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=coders.hub.fm.radio", rate.getDataString());
        click(main, R.id.rl_submit_feedback);
        Intent mail = inner(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback uses a mailto URI with the address as its scheme-specific part.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        click(main, R.id.rl_more);
        // The drawer's More and the main screen's more-apps button lead to the same developer
        // page.
        assertEquals(DEVELOPER, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsAndTheFacebookPageStartTheirIntents() {
        // Granted before, so the main screen starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = startMain();
        click(main, R.id.main_more_apps);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(DEVELOPER, more.getDataString());

        click(main, R.id.main_fb);
        // With no activity that can open the page, the button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A resolver registered for exactly this view intent lets the second tap start it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(fb, browser);
        click(main, R.id.main_fb);
        assertEquals(fb.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
