/*
 * Drives SplashActivity under Robolectric against a JSON database file named by the DATABASE
 * system property, then checks what it leaves in AppConfig.instance, in shared preferences and in
 * the next started activity. The first test reads the sample database. The second switches the
 * property between a missing file and the sample to show that a start with neither data nor cache
 * stays on the splash, while a later start with a cache opens the main screen. The third serves a
 * copy with a higher version code to reach the update dialog. The property is set before each
 * splash() call because each build reads whatever file the property names at that moment.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jalretor.india.config.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends AppTest {

    /**
     * Builds the splash through create, start and resume, then calls idle() so pending main-looper
     * work has run before the caller checks any state.
     */
    SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    @Test
    public void loadsTheDatabaseCachesItAndOpensTheMainScreen() throws Exception {
        SplashActivity splash = splash();
        AppConfig c = AppConfig.instance;
        assertEquals("Music", c.getCategories().getJSONObject(1).getString("cat_name"));
        assertEquals("Sample Video Channel Two", c.getVideoChannels().getJSONObject(1).getString("ch_name"));
        assertEquals("Videos", c.getVideoCategoryName());
        assertEquals("https://play.google.com/store/apps/details?id=coders.hub.fm.radio", c.getAppStoreUrl());
        assertEquals(1, c.getLatestVersionCode());
        assertEquals("A new version is available.", c.getUpdateMessage());
        // The cached radio_data must serialise to exactly the categories now held in AppConfig, so
        // a later start that only has the cache rebuilds the same list.
        assertEquals(c.getCategories().toString(), new JSONArray(prefs().getString("radio_data", "")).toString());
        assertEquals("Videos", new JSONArray(prefs().getString("video_data", "")).getJSONObject(0).getString("cat_name"));
        // Finishing is checked before next() because the splash closes itself once it hands off to
        // MainActivity.
        assertTrue(splash.isFinishing());
        next(splash, MainActivity.class);
    }

    @Test
    public void offlineItStaysWithoutACacheAndOpensFromTheCache() throws Exception {
        System.setProperty(DATABASE, new File("missing.json").getAbsolutePath());
        SplashActivity stuck = splash();
        // With no readable file and nothing cached, no activity is started and the splash stays
        // open.
        assertNull(shadowOf(stuck).getNextStartedActivity());
        assertFalse(stuck.isFinishing());

        System.setProperty(DATABASE, SAMPLE.getAbsolutePath());
        // This start reads the sample and fills the cache; getNextStartedActivity consumes its
        // intent so it cannot be mistaken for the offline start's intent below.
        shadowOf(splash()).getNextStartedActivity();
        resetApp();
        // After resetApp() the property points at the missing file again, so the start below has
        // only the cache written above to read from.
        System.setProperty(DATABASE, new File("missing.json").getAbsolutePath());
        SplashActivity offline = splash();
        // The sample has two categories, so a length of 2 shows the whole cached array was read
        // back.
        assertEquals(2, AppConfig.instance.getCategories().length());
        assertEquals("Videos", AppConfig.instance.getVideoCategoryName());
        assertTrue(offline.isFinishing());
        next(offline, MainActivity.class);
    }

    @Test
    public void aNewerVersionCodeOpensTheUpdateDialog() throws Exception {
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File db = File.createTempFile("database", ".json");
        db.deleteOnExit();
        // Only version_code changes, from 1 to 2; the first startMain() with the sample's 1 showed
        // no dialog, so the higher code alone brings it up.
        Files.writeString(db.toPath(), Files.readString(SAMPLE.toPath()).replace("\"version_code\": 1", "\"version_code\": 2"));
        System.setProperty(DATABASE, db.getAbsolutePath());
        startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is available.", shadowOf(dialog).getMessage());
    }
}
