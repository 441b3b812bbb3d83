package com.jalretor.india.eq

import android.media.audiofx.Equalizer

/**
 * Holds the Equalizer whose presets shape the sound of the given audio session.
 */
object EqualizerPresets {

    private var equalizer: Equalizer? = null

    fun initialize(session: Int) {
        // A new session replaces the effect made for the previous one.
        equalizer?.release()
        equalizer = Equalizer(0, session)
    }

    fun setEnabled(enabled: Boolean) {
        equalizer?.enabled = enabled
    }
}
