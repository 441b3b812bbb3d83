/*
 * Checks that the equalizer switch both stores the eqSwitch preference and turns four audio
 * effects on or off together. The test plays a station so the service runs, then reads each effect
 * holder's private field by reflection and renders the enabled states as a string of four 1s and
 * 0s. CaptureRange gives the shadowed Visualizer its capture limits, which the visualizer library
 * reads when the station screen opens.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Visualizer;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.jalretor.india.eq.BandEqualizer;
import com.jalretor.india.eq.EqualizerPresets;
import com.jalretor.india.eq.ReverbEffect;
import com.jalretor.india.eq.VirtualizerEffect;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Registers CaptureRange for every test of this class.
 */
@Config(shadows = EqualizerTest.CaptureRange.class)
public class EqualizerTest extends AppTest {

    /** The device's visualizer limits, which the visualizer library reads. */
    @Implements(Visualizer.class)
    public static class CaptureRange extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Smallest and largest capture size, in that order.
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /** Whether each of the four effects is on, in the order presets, bands, reverb, virtualizer. */
    static String effects() throws Exception {
        StringBuilder on = new StringBuilder();
        // Each pair is an effect holder's singleton and the name of its private AudioEffect field;
        // the presets and the bands both keep theirs under "equalizer".
        Object[][] holders = {{EqualizerPresets.INSTANCE, "equalizer"}, {BandEqualizer.INSTANCE, "equalizer"},
                {ReverbEffect.INSTANCE, "reverb"}, {VirtualizerEffect.INSTANCE, "virtualizer"}};
        for (Object[] h : holders) {
            // Looked up on the runtime class itself, so the field must be declared there; an
            // inherited one throws NoSuchFieldException.
            Field f = h[0].getClass().getDeclaredField((String) h[1]);
            f.setAccessible(true);
            // All four on gives "1111", all off "0000".
            on.append(((AudioEffect) f.get(h[0])).getEnabled() ? '1' : '0');
        }
        return on.toString();
    }

    @Test
    public void theSwitchStoresEqSwitchAndTurnsTheFourEffectsOnAndOff() throws Exception {
        // Granted up front, so opening the screens starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Stored as on before the start, so the effects come up enabled as "1111".
        prefs().edit().putBoolean("eqSwitch", true).apply();
        MainActivity main = startMain();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        tap(rows.getChildAt(0).findViewById(R.id.recycler_view_list), 0);
        startService(main);
        RadioStationActivity station = next(main, RadioStationActivity.class);
        assertEquals("1111", effects());

        station.findViewById(R.id.equalizer).performClick();
        EqualizerActivity eq = next(station, EqualizerActivity.class);
        SwitchCompat toggle = eq.findViewById(R.id.eq_switch);
        assertTrue(toggle.isChecked());
        // Each tap flips both the stored flag and all four effects.
        toggle.performClick();
        assertFalse(prefs().getBoolean("eqSwitch", true));
        assertEquals("0000", effects());
        toggle.performClick();
        assertTrue(prefs().getBoolean("eqSwitch", false));
        assertEquals("1111", effects());
    }
}
