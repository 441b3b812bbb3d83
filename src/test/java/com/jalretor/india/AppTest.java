/*
 * Sets up a shared base for the Robolectric tests of the radio app. Before each test it points the
 * database property at the sample JSON file and resets every field of AppConfig.instance, a single
 * shared object that would otherwise carry one test's stations and flags into the next. Tests then
 * drive the app as a user would: startMain runs the splash and follows the intent it starts, next
 * and startService pick up what the last screen asked for, and idle drains the main looper before
 * assertions.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: the host's part (the database file, the device's media, starting the
 * activities and the service the app asks for) and a clean AppConfig for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Key of the system property that holds the path of the JSON database; StationPlaying sets it
     * again to its own copy.
     */
    static final String DATABASE = "firebase.database.file";
    static final File SAMPLE = new File("stubs/com/google/firebase/database/sample-database.json");

    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void resetApp() {
        // Set anew before every test, because StationPlaying points it at a temporary file that a
        // later test must not inherit.
        System.setProperty(DATABASE, SAMPLE.getAbsolutePath());
        AppConfig c = AppConfig.instance;
        c.setCategories(new JSONArray());
        c.setResults(new JSONArray());
        c.setPlayingList(new JSONArray());
        c.setVideoChannels(new JSONArray());
        c.setStations(null);
        c.setVideoCategoryName("");
        c.setAppStoreUrl("");
        c.setLatestVersionCode(0);
        c.setUpdateMessage("");
        c.setTitle("");
        c.setVideoSearch(false);
        c.setAdsRemoved(false);
        c.setStoppedOffline(false);
        c.setStatusCheckStarted(false);
        c.setSelectedIndex(0);
        // Every stream is known to the device and lasts an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    static void idle() {
        // Runs every task queued on the main looper up to the current clock, so posted callbacks
        // and broadcasts have finished before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        // The same preferences file the app uses, so tests can seed values before a screen opens
        // or read what a screen saved.
        return app.getSharedPreferences(AppConfig.instance.getPrefsName(), Context.MODE_PRIVATE);
    }

    /** The splash loads the database and opens the main screen, as at every start. */
    protected MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash finish its queued work; it must have started MainActivity by then, or
        // next fails.
        idle();
        return next(splash, MainActivity.class);
    }

    /** Starts the activity that the given one asked for, checking that it is of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the oldest queued start, so repeated calls see successive starts in
        // order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the new activity gets the extras the app passed.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the service that the given activity asked for (without running the looper), and lets the app bind to it. */
    protected MediaPlayerService startService(Activity from) {
        Intent intent = shadowOf(from).getNextStartedService();
        assertNotNull("no service started", intent);
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, intent).create().get();
        // The stream takes its time to prepare: the screen that started the service is up first.
        service.onStartCommand(intent, 0, 1);
        // Registers this service's binder, so any later bindService for MediaPlayerService
        // connects to this same instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
        return service;
    }

    /** Taps the row at the given position of a list on screen. */
    static void tap(RecyclerView list, int position) {
        // The holder is null when the row isn't laid out, so the position must be on screen.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
    }
}
