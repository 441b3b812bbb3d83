/*
 * Runs the app's launch path end to end and prints the visible row and card titles instead of
 * asserting on them, so its output is meant to be read by eye. The property is set before the
 * splash is built so that the splash reads the sample file. Each build is followed by idling the
 * main looper so that queued loading and adapter work has run before views are read.
 */
package com.jalretor.india;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric plays the host. The splash is started as Android would start the
 * launcher activity, with the database stand-in on the sample database; the intent it starts opens
 * MainActivity, whose rows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.setProperty("firebase.database.file",
                new File("stubs/com/google/firebase/database/sample-database.json").getAbsolutePath());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        // The splash's own intent is passed to MainActivity unchanged, so whatever it carries
        // reaches the main screen as it would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // Only children the RecyclerView has laid out are visited, so rows beyond the emulated
        // screen are not printed; each row's nested card list is walked the same way.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(((TextView) rows.getChildAt(i).findViewById(R.id.itemTitle)).getText());
            RecyclerView cards = rows.getChildAt(i).findViewById(R.id.recycler_view_list);
            for (int j = 0; j < cards.getChildCount(); j++) {
                System.out.println("  " + ((TextView) cards.getChildAt(j).findViewById(R.id.tvTitle)).getText());
            }
        }
    }
}
