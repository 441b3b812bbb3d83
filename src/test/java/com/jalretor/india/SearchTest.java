/*
 * Tests the search screen in two modes: opened from the search button it lists and filters the
 * stations of every category, and opened from the videos button it does the same for the video
 * channels. Typing filters by substring regardless of case, the cross clears the text and restores
 * the full list, and tapping a result starts the player service and opens that station.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTest {

    /** The names of the result list's rows, each bound by the list's adapter. */
    static List<String> names(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder bound for each position reads every item the adapter holds, whether
            // or not its row is laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(R.id.tv_song_name)).getText().toString());
        }
        return out;
    }

    static final List<String> ALL = Arrays.asList("Morning News Radio", "City Talk Radio", "World Report Radio",
            "Classic Hits FM", "Jazz Lounge FM", "Folk Songs FM");
    static final List<String> CHANNELS = Arrays.asList("Sample Video Channel One", "Sample Video Channel Two");

    @Test
    public void typingFiltersAllCategoriesAndAResultOpensTheStation() {
        MainActivity main = startMain();
        main.findViewById(R.id.search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        assertEquals(ALL, names(search));
        EditText field = search.findViewById(R.id.search);
        // "NG" matches regardless of case: MorNINg, LouNGe and SoNGs, but not City Talk or the
        // others.
        field.setText("NG");
        assertEquals(Arrays.asList("Morning News Radio", "Jazz Lounge FM", "Folk Songs FM"), names(search));
        // The cross shows only while there is text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.cross).getVisibility());

        // Lets the list lay out its filtered rows, so tap finds row 1, Jazz Lounge FM.
        idle();
        tap(search.findViewById(R.id.recyclerView), 1);
        startService(search);
        RadioStationActivity station = next(search, RadioStationActivity.class);
        assertEquals("Jazz Lounge FM", ((TextView) station.findViewById(R.id.tv_radio_name)).getText());

        // Clearing with the cross hides it again.
        search.findViewById(R.id.cross).performClick();
        assertEquals(ALL, names(search));
        assertEquals(View.GONE, search.findViewById(R.id.cross).getVisibility());
        // Typing and then deleting all text also brings back the full list.
        field.setText("talk");
        field.setText("");
        assertEquals(ALL, names(search));
    }

    @Test
    public void videoModeFiltersTheChannelsAndClearingListsThemAgain() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_videos).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        assertEquals(CHANNELS, names(search));
        EditText field = search.findViewById(R.id.search);
        field.setText("TWO");
        // "TWO" keeps only the second channel; clearing the text restores both.
        assertEquals(CHANNELS.subList(1, 2), names(search));
        field.setText("");
        assertEquals(CHANNELS, names(search));
        field.setText("one");
        assertEquals(CHANNELS.subList(0, 1), names(search));
        search.findViewById(R.id.cross).performClick();
        assertEquals(CHANNELS, names(search));
    }
}
