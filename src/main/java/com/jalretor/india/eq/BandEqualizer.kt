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
        equalizer = try {
            Equalizer(0, session)
        } catch (e: Exception) {
            // Not every device offers every effect; without it setEnabled does nothing.
            e.printStackTrace()
            null
        }
    }

    fun setEnabled(enabled: Boolean) {
        try {
            equalizer?.enabled = enabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
