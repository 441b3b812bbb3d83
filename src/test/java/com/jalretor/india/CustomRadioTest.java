/*
 * Tests the screen for radios the user adds, reached from the main screen's add button: the add
 * dialog's checks, the JSON array it writes to preferences, and each saved row's share and delete
 * buttons. saved reads that stored array back, so the assertions check what persists and not only
 * what the list shows. share follows the chooser intent down to the ACTION_SEND text inside it.
 */
package com.jalretor.india;

import static com.jalretor.india.SearchTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.jalretor.india.config.AppConfig;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomRadioTest extends AppTest {

    /**
     * Opened through the main screen, so the activity starts the way the app starts it.
     */
    AddCustomActivity open() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_add_channels).performClick();
        return next(main, AddCustomActivity.class);
    }

    /** Taps the row's share button: the text of the ACTION_SEND the chooser offers. */
    static String share(AddCustomActivity custom, RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(custom).getNextStartedActivity();
        // The share button wraps the send intent in a chooser; the inner intent travels in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    JSONArray saved() throws Exception {
        // Defaults to an empty array when nothing is stored, so a length of 0 means no radio was
        // saved.
        return new JSONArray(prefs().getString(AppConfig.instance.getCustomRadiosKey(), "[]"));
    }

    @Test
    public void theAddDialogRefusesBadInputAndStoresAValidRadio() throws Exception {
        AddCustomActivity custom = open();
        // With no saved radios the screen opens the add dialog on its own.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.radio_name);
        EditText url = dialog.findViewById(R.id.radio_url);
        View add = dialog.findViewById(R.id.add);
        // The checks run in order: a blank name, then a name with no url, then a url with an ftp
        // scheme each give their own toast and leave the dialog open with nothing saved.
        name.setText("  ");
        add.performClick();
        assertEquals("Please enter radio name", ShadowToast.getTextOfLatestToast());
        name.setText(" My FM ");
        add.performClick();
        assertEquals("Please enter radio url", ShadowToast.getTextOfLatestToast());
        url.setText("ftp://127.0.0.1/live");
        add.performClick();
        assertEquals("Please enter correct radio url", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, saved().length());

        // An http url passes; the name is stored trimmed, so " My FM " becomes "My FM".
        url.setText("http://127.0.0.1/live");
        add.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Radio added successfully.", ShadowToast.getTextOfLatestToast());
        JSONArray radios = saved();
        assertEquals(1, radios.length());
        assertEquals("My FM", radios.getJSONObject(0).getString("ch_name"));
        assertEquals("http://127.0.0.1/live", radios.getJSONObject(0).getString("ch_url"));
        assertEquals(Collections.singletonList("My FM"), names(custom));
        // The list is shown once it holds a radio.
        assertEquals(View.VISIBLE, custom.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aSavedRadioIsSharedAndDeleted() throws Exception {
        // commit rather than apply, so the values are written before the activity reads them.
        prefs().edit().putString(AppConfig.instance.getCustomRadiosKey(),
                "[{\"ch_name\":\"A\",\"ch_url\":\"http://127.0.0.1/a\",\"ch_image\":\"android.resource://x/1\"},"
                        + "{\"ch_name\":\"B\",\"ch_url\":\"http://127.0.0.1/b\",\"ch_image\":\"http://127.0.0.1/b.png\"}]").commit();
        AddCustomActivity custom = open();
        // Radios are already stored, so no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("A", "B"), names(custom));
        RecyclerView list = custom.findViewById(R.id.recyclerView);
        // Every share text ends with this suffix.
        String via = "\n\nShared via - " + AppConfig.instance.getAppStoreUrl();
        // Row A's text has no image line and row B's has one; the two rows differ in the scheme of
        // their image.
        assertEquals("Radio Name: A\nRadio Url: http://127.0.0.1/a" + via, share(custom, list, 0));
        assertEquals("Radio Name: B\nRadio Url: http://127.0.0.1/b\nRadio Image: http://127.0.0.1/b.png" + via,
                share(custom, list, 1));

        // Deleting row 0 updates both the list and the stored array, leaving only B.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(Collections.singletonList("B"), names(custom));
        assertEquals(1, saved().length());
        assertEquals("B", saved().getJSONObject(0).getString("ch_name"));
    }
}
