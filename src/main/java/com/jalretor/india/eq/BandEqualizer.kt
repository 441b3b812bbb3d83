package com.jalretor.india.eq

import android.media.audiofx.Equalizer

/**
 * Holds the Equalizer whose bands shape the sound of the given audio session.
 */
object BandEqualizer {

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
