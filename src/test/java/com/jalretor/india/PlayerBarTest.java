/*
 * Checks the main screen's bottom player bar when the app is opened again while a station plays.
 * The bar shows the station's name, its toggle pauses and resumes the service while swapping the
 * pause and play icons, its next button moves to the following station of the same category, and
 * tapping the bar opens that station's screen. Once paused, a fresh main screen hides the bar.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import coders.hub.fm.radio.R;

import org.junit.Test;

public class PlayerBarTest extends StationPlaying {

    static int icon(ImageView view) {
        // An icon is identified by the drawable resource the view was set from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void whilePlayingTheMainScreensBarShowsTheStationAndItsButtonsWork() throws Exception {
        // Index 1 of the first category is City Talk Radio.
        play(1);
        // The app is opened again while the station plays.
        MainActivity main = startMain();
        View bar = main.findViewById(R.id.main_bottom_bar);
        TextView name = main.findViewById(R.id.tv_song_name);
        ImageView toggle = main.findViewById(R.id.iv_song_info_options_toggle);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("City Talk Radio", name.getText().toString());
        assertEquals(R.drawable.ic_pause, icon(toggle));
        toggle.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play, icon(toggle));
        toggle.performClick();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(toggle));
        // Next goes from index 1 to 2, the third News station, and keeps playing.
        main.findViewById(R.id.iv_song_next).performClick();
        idle();
        assertEquals("World Report Radio", name.getText().toString());
        assertEquals("https://news3.example.com/stream/world", service.getCurrentUrl());
        assertTrue(service.isPlaying());
        bar.performClick();
        RadioStationActivity station = next(main, RadioStationActivity.class);
        // The bar opens the station now playing, not the one first tapped.
        assertEquals("World Report Radio", ((TextView) station.findViewById(R.id.tv_radio_name)).getText());
        // Paused, the next start shows no bar.
        station.findViewById(R.id.play).performClick();
        assertFalse(service.isPlaying());
        assertEquals(View.GONE, startMain().findViewById(R.id.main_bottom_bar).getVisibility());
    }
}
