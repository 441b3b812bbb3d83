/*
 * Tests MediaPlayerService while a station plays: its notification and buttons, media session
 * commands, recovery from a failed stream when the network returns, and its handling of audio
 * focus and unplugged output. StationPlaying serves a small PNG on a local port and rewrites the
 * image hosts in a copy of the sample database to point there, so images really load; it keeps the
 * last MediaPlayer's shadow. notification polls because the image arrives on other threads, and
 * press hands a button's intent to onStartCommand as the system would.
 */
package com.jalretor.india;

import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A station playing from the main screen, with the station images served by the test on 127.0.0.1. */
abstract class StationPlaying extends AppTest {
    /**
     * Started in play and stopped after each test.
     */
    HttpServer server;
    MediaPlayerService service;
    ShadowMediaPlayer player;

    /** Taps the given station of the first category on the main screen and returns its screen. */
    RadioStationActivity play(int index) throws IOException {
        // A 4 by 4 RGB PNG, encoded once and returned for every path the server is asked for.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            // Closing ends the exchange so the client's read completes.
            x.close();
        });
        server.start();
        // The rewritten database goes to a temporary file, so the sample file stays unchanged.
        File db = File.createTempFile("radio", ".json");
        db.deleteOnExit();
        // Image URLs on either host become http URLs on the local server's port with their paths
        // kept.
        Files.writeString(db.toPath(), Files.readString(SAMPLE.toPath())
                .replaceAll("https://img\\.example\\.(com|org)", "http://127.0.0.1:" + server.getAddress().getPort()));
        // Overrides the path resetApp set, so the splash loads this copy.
        System.setProperty(DATABASE, db.getPath());
        // Keeps the shadow of the most recently created player, which the volume checks read.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = shadow);
        MainActivity main = startMain();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // index picks the station within the first category.
        tap(rows.getChildAt(0).findViewById(R.id.recycler_view_list), index);
        service = startService(main);
        return next(main, RadioStationActivity.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }
}

public class ServiceTest extends StationPlaying {
    static final String[] URLS = {"https://news1.example.com/stream/morning",
            "https://news2.example.com/stream/citytalk", "https://news3.example.com/stream/world"};

    /** The service's notification once it satisfies the condition (the image loads on Glide's threads). */
    Notification notification(Predicate<Notification> condition) throws InterruptedException {
        // Up to 200 tries, 25 ms apart, about five seconds in all before giving up.
        for (int i = 0; i < 200; i++) {
            idle();
            Notification n = shadowOf(service).getLastForegroundNotification();
            if (n != null && condition.test(n)) {
                return n;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no such notification");
    }

    /** Presses a button of the notification: the system hands its intent to the running service. */
    void press(Notification n, int button) throws Exception {
        shadowOf(service).clearStartedServices(); // Robolectric lists the binds as well
        // Sending the pending intent records a service start, which is then read back and handed
        // to onStartCommand with start id 2.
        n.actions[button].actionIntent.send();
        service.onStartCommand(shadowOf(service).getNextStartedService(), 0, 2);
        idle();
    }

    /**
     * Robolectric has no media session service: as the system does, hand the commands of the
     * service's transport controls to its session's callbacks.
     */
    void connectSession() throws ClassNotFoundException {
        // mediaSession is the service's private field; the framework session's callback stub is
        // what receives commands.
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        Object callbacks = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        Class<?> controller = Class.forName("android.media.session.ISessionController");
        // A proxy of the session controller interface forwards play, pause, next, previous and
        // stop to the stub's matching method, e.g. play to onPlay(args[0], 0, 0); any other call
        // returns null.
        Object system = Proxy.newProxyInstance(controller.getClassLoader(), new Class<?>[] {controller}, (p, m, args) ->
                Set.of("play", "pause", "next", "previous", "stop").contains(m.getName())
                        ? callbacks.getClass().getMethod("on" + m.getName().substring(0, 1).toUpperCase() + m.getName().substring(1),
                                String.class, int.class, int.class).invoke(callbacks, args[0], 0, 0)
                        : null);
        // With the controller's binder replaced, the service's transport controls reach its own
        // session's callbacks.
        ReflectionHelpers.setField(session.getController().getMediaController(), "mSessionBinder", system);
    }

    @Test
    public void theNotificationShowsTheStationAndItsButtonsWork() throws Exception {
        play(2);
        connectSession();
        // Any notification will do for the first read.
        Notification n = notification(x -> true);
        assertEquals("World Report Radio", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The buttons used below are 0 previous, 1 play or pause, 2 next and 3 stop.
        press(n, 1);
        assertFalse(service.isPlaying());
        // Paused, the middle button turns into play.
        press(notification(x -> x.actions[1].getIcon().getResId() == android.R.drawable.ic_media_play), 1);
        assertTrue(service.isPlaying());
        // Next from the last station, index 2, wraps round to index 0.
        press(n, 2);
        assertEquals(0, AppConfig.instance.getSelectedIndex());
        assertEquals(URLS[0], service.getCurrentUrl());
        // Previous from index 0 wraps back to index 2.
        press(n, 0);
        assertEquals(2, AppConfig.instance.getSelectedIndex());
        assertEquals(URLS[2], service.getCurrentUrl());
        // Stop ends playback, stops the service and clears every notification.
        press(n, 3);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void aFailedStreamShowsWhyAndTheNetworksReturnRestartsIt() throws Exception {
        // Setting the first station's URL as the player's source throws an IOException, so playing
        // it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(URLS[0])), new IOException());
        RadioStationActivity station = play(0);
        TextView why = station.findViewById(R.id.tv_no_internet);
        ImageView button = station.findViewById(R.id.play);
        assertEquals(View.VISIBLE, station.findViewById(R.id.no_internet_bar).getVisibility());
        assertEquals(station.getString(R.string.current_channel_is_not_available), why.getText().toString());
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        // A stream that fails while online doesn't count as stopped offline.
        assertFalse(AppConfig.instance.isStoppedOffline());
        // Offline, the next station can't be opened either.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network and no media info for any source, so the next station can't be
        // prepared either.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        station.findViewById(R.id.next).performClick();
        idle();
        assertEquals(station.getString(R.string.no_network_bar_text), why.getText().toString());
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(AppConfig.instance.isStoppedOffline());
        // The network comes back.
        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The connectivity broadcast restarts the station the user moved to, index 1, and clears
        // the offline flag.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(service.isPlaying());
        assertEquals(URLS[1], service.getCurrentUrl());
        assertFalse(AppConfig.instance.isStoppedOffline());
        assertEquals(R.drawable.ic_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void focusLossPausesOrDucksAndUnpluggingPauses() throws Exception {
        play(1);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient loss that allows ducking keeps playing at volume 0.1 on both channels;
        // regaining focus restores 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        assertEquals(0.1f, player.getLeftVolume(), 0);
        assertEquals(0.1f, player.getRightVolume(), 0);
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertEquals(1f, player.getLeftVolume(), 0);
        assertEquals(1f, player.getRightVolume(), 0);
        // A transient loss pauses, and regaining focus resumes because the pause came from the
        // loss.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        // Output becoming noisy pauses the stream.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(service.isPlaying());
        // Not paused by a focus loss: regaining focus leaves it paused.
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
        // Another app takes the focus for good: the stream stops and stays paused.
        service.play();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
    }

    @Test
    public void refusedFocusStopsTheServiceWithoutPlaying() throws Exception {
        // The next focus request is refused, so the service stops itself and never plays.
        shadowOf(app.getSystemService(AudioManager.class)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        play(0);
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.isPlaying());
    }
}
