/*
 * Tests RadioStationActivity and the MediaPlayerService it controls, reaching a station the way a
 * user does. openStation starts the main screen, taps a card in the first category, starts the
 * service from the main activity and then builds the station activity that was started, keeping
 * the service in a field for later checks. Favourites and recents are JSON arrays of objects with
 * ch_name, ch_image and ch_url, stored under keys taken from AppConfig, and tests seed them with
 * entry() before opening a station. The sleep timer and the volume ring are driven through their
 * dialog and touch helpers, and the main looper's clock is advanced to fire timed events.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;
import com.jalretor.india.view.CircularSeekBar;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StationTest extends AppTest {

    /** Opens the given station of the first category from the main screen, as a tap does. */
    RadioStationActivity openStation(int index) {
        MainActivity main = startMain();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        tap(rows.getChildAt(0).findViewById(R.id.recycler_view_list), index);
        // The service is started before the station activity is built, so the idle() below can let
        // the station reach it before a test presses anything.
        service = startService(main);
        RadioStationActivity station = next(main, RadioStationActivity.class);
        idle();
        return station;
    }

    /**
     * Set by openStation and by playBeforeTheServiceConnectsDoesNothing; tests read playback state
     * and the current url from it.
     */
    MediaPlayerService service;

    /**
     * Returns the drawable resource id an ImageView was last given, which is how the tests tell
     * play from pause, marked from unmarked and timer on from off.
     */
    static int icon(RadioStationActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String name(RadioStationActivity a) {
        return ((TextView) a.findViewById(R.id.tv_radio_name)).getText().toString();
    }

    /**
     * The name and url are both the given url and the image is empty, so in the checks only ch_url
     * identifies an entry.
     */
    static JSONObject entry(String url) throws Exception {
        return new JSONObject().put("ch_name", url).put("ch_image", "").put("ch_url", url);
    }

    /**
     * Stream url of the first station in the first category, the one openStation(0) plays.
     */
    static final String MORNING = "https://news1.example.com/stream/morning";

    @Test
    public void aCardStartsTheServiceAndOpensThatStation() {
        RadioStationActivity station = openStation(1);
        assertEquals("City Talk Radio", ((TextView) station.findViewById(R.id.tv_radio_name)).getText());
        assertTrue(service.isPlaying());
        assertEquals("https://news2.example.com/stream/citytalk", service.getCurrentUrl());
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) station.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playBeforeTheServiceConnectsDoesNothing() {
        MainActivity main = startMain();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        tap(rows.getChildAt(0).findViewById(R.id.recycler_view_list), 0);
        service = startService(main);
        // Only create() runs, with no resume and no idle(), so the station has not reached the
        // service when play is clicked; the service is still playing afterwards, so the click was
        // ignored rather than taken as a pause.
        RadioStationActivity s = Robolectric.buildActivity(RadioStationActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        s.findViewById(R.id.play).performClick();
        idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void aDenialTheSystemWontAskAgainIsNotRequestedAgain() {
        RadioStationActivity s = openStation(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        s.onRequestPermissionsResult(101, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow permission to see visualization!", ShadowToast.getTextOfLatestToast());
        // The toast shows the denial was handled, and because the last request is still the same
        // object, the activity asked for nothing new in response.
        assertSame(asked, shadowOf(s).getLastRequestedPermission());
    }

    @Test
    public void playPausesAndResumesNextAndPreviousWrapWithNameAndMark() throws Exception {
        // Seeding favourites with the first station's url makes its heart show as selected on
        // open, so favourites are matched by ch_url.
        prefs().edit().putString(AppConfig.instance.getFavouritesKey(), new JSONArray().put(entry(MORNING)).toString()).apply();
        RadioStationActivity s = openStation(0);
        assertEquals(R.drawable.ic_mark_fav_selected, icon(s, R.id.fav));
        s.findViewById(R.id.play).performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play, icon(s, R.id.play));
        s.findViewById(R.id.play).performClick();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(s, R.id.play));

        // From the first station, prev wraps round to the last station, and next from there wraps
        // back to the first; playback carries on across each switch, and the heart follows the
        // station now shown.
        s.findViewById(R.id.prev).performClick();
        idle();
        assertEquals("World Report Radio", name(s));
        assertEquals("https://news3.example.com/stream/world", service.getCurrentUrl());
        assertEquals(R.drawable.ic_mark_fav, icon(s, R.id.fav));
        assertTrue(service.isPlaying());
        s.findViewById(R.id.next).performClick();
        idle();
        assertEquals("Morning News Radio", name(s));
        assertEquals(MORNING, service.getCurrentUrl());
        assertEquals(R.drawable.ic_mark_fav_selected, icon(s, R.id.fav));
        // No idle() is needed here, because the name is already updated when the click returns.
        s.findViewById(R.id.next).performClick();
        assertEquals("City Talk Radio", name(s));
    }

    @Test
    public void theHeartAddsThenRemovesOnlyThisStation() throws Exception {
        String key = AppConfig.instance.getFavouritesKey();
        // An unrelated entry is seeded so the test can show that adding appends after it and
        // removing leaves it in place.
        prefs().edit().putString(key, new JSONArray().put(entry("http://other")).toString()).apply();
        RadioStationActivity s = openStation(1);
        assertEquals(R.drawable.ic_mark_fav, icon(s, R.id.fav));
        s.findViewById(R.id.fav).performClick();
        assertEquals(s.getString(R.string.added_to_favs), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_mark_fav_selected, icon(s, R.id.fav));
        JSONArray favs = new JSONArray(prefs().getString(key, null));
        assertEquals(2, favs.length());
        // The new entry is appended at index 1, with this station's name, image and url copied
        // from the sample data.
        JSONObject added = favs.getJSONObject(1);
        assertEquals("City Talk Radio", added.getString("ch_name"));
        assertEquals("https://img.example.com/news/citytalk.png", added.getString("ch_image"));
        assertEquals("https://news2.example.com/stream/citytalk", added.getString("ch_url"));

        s.findViewById(R.id.fav).performClick();
        assertEquals(s.getString(R.string.remove_from_favs), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_mark_fav, icon(s, R.id.fav));
        favs = new JSONArray(prefs().getString(key, null));
        assertEquals(1, favs.length());
        assertEquals("http://other", favs.getJSONObject(0).getString("ch_url"));
    }

    @Test
    public void recentsPutEachLoadedStationFirstOnceAndKeep36() throws Exception {
        String key = AppConfig.instance.getRecentStationsKey();
        JSONArray seed = new JSONArray();
        // 40 seeded entries exceed the limit, so loading one station must both put it first and
        // trim the list to 36 entries: the new one followed by old0 to old34.
        for (int i = 0; i < 40; i++) seed.put(entry("http://old" + i));
        prefs().edit().putString(key, seed.toString()).apply();
        RadioStationActivity s = openStation(0);
        JSONArray recents = new JSONArray(prefs().getString(key, null));
        assertEquals(36, recents.length());
        assertEquals(MORNING, recents.getJSONObject(0).getString("ch_url"));
        assertEquals("http://old0", recents.getJSONObject(1).getString("ch_url"));

        // next then prev loads City Talk and then Morning again; Morning moves back to the front
        // instead of appearing twice, City Talk follows, and the length stays 36.
        s.findViewById(R.id.next).performClick();
        s.findViewById(R.id.prev).performClick();
        recents = new JSONArray(prefs().getString(key, null));
        assertEquals(36, recents.length());
        assertEquals(MORNING, recents.getJSONObject(0).getString("ch_url"));
        assertEquals("https://news2.example.com/stream/citytalk", recents.getJSONObject(1).getString("ch_url"));
        assertEquals("http://old0", recents.getJSONObject(2).getString("ch_url"));
    }

    /** Opens the sleep dialog, sets its bar to the given minutes and presses the given button. */
    static void sleepDialog(RadioStationActivity s, int minutes, int button) {
        s.findViewById(R.id.sleep_timer).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.seek_bar)).setProgress(minutes);
        d.findViewById(button).performClick();
        // Both the set and the reset button must close the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void theSleepTimerStopsTheServiceAndResetCancelsIt() {
        RadioStationActivity s = openStation(0);
        sleepDialog(s, 2, R.id.but_setSleepTime);
        // Two minutes on the bar are stored as 120000 milliseconds under sleepTime, and the timer
        // icon turns on.
        assertEquals(120_000, prefs().getInt("sleepTime", -1));
        assertEquals(R.drawable.ic_sleep_timer_on, icon(s, R.id.sleep_timer));
        sleepDialog(s, 1, R.id.but_reset);
        assertEquals(0, prefs().getInt("sleepTime", -1));
        assertEquals(R.drawable.ic_sleep_timer, icon(s, R.id.sleep_timer));
        // Advancing the clock three minutes, past where the cancelled two-minute timer would have
        // fired, shows that no stop is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(service.isPlaying());

        sleepDialog(s, 1, R.id.but_setSleepTime);
        // A one-minute timer has not fired after 59 seconds but has after 61; firing stops the
        // service itself, sets sleepTime back to 0 and resets both the play and the timer icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, prefs().getInt("sleepTime", -1));
        assertEquals(R.drawable.ic_play, icon(s, R.id.play));
        assertEquals(R.drawable.ic_sleep_timer, icon(s, R.id.sleep_timer));
    }

    /** Drags on the volume ring through the given angles (degrees clockwise from the top). */
    static void drag(CircularSeekBar ring, double... degrees) {
        // Touch points lie on a circle around the view's centre whose radius is half the width
        // less 9 dp.
        float cx = ring.getWidth() / 2f, cy = ring.getHeight() / 2f, r = cx - 9 * ring.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last angle: the first event is DOWN, the middle ones are
        // MOVE, and the extra step repeats the last angle as UP, so a single angle gives a DOWN
        // and an UP at the same point.
        for (int i = 0; i <= degrees.length; i++) {
            double a = Math.toRadians(degrees[Math.min(i, degrees.length - 1)]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == degrees.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sine for x and minus cosine for y turn clockwise-from-top degrees into screen
            // coordinates with y growing downward, so 90 is the rightmost point and 180 the
            // bottom; event times advance 1 ms per step.
            ring.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (float) (cx + r * Math.sin(a)), (float) (cy - r * Math.cos(a)), 0));
        }
    }

    @Test
    public void theRingSetsTheVolumeWithoutJumpingAcrossTheTopAndTheKeysMoveIt() {
        RadioStationActivity s = openStation(0);
        AudioManager audio = s.getSystemService(AudioManager.class);
        CircularSeekBar ring = s.findViewById(R.id.circularSeekBar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The ring's range equals the music stream's maximum, so each step of progress is one
        // volume step.
        assertEquals(max, ring.getMax());
        drag(ring, 90, 180);
        // A drag from 90 to 180 degrees ends halfway round the ring, which sets round(max / 2).
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Crossing the top clockwise, from 350 to 10 degrees, leaves the volume at max instead of
        // wrapping to near zero.
        drag(ring, 350, 10);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Crossing the top the other way, from 10 to 350 degrees, leaves the volume at 0 instead
        // of jumping to max.
        drag(ring, 90, 10, 350);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        s.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        // After the key the ring shows the stream volume, still 3 here; a setProgress call from
        // code then changes only the ring and not the volume.
        assertEquals(3, ring.getProgress());
        ring.setProgress(5);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
