package com.jalretor.india.eq

import android.media.audiofx.PresetReverb

/**
 * Holds the PresetReverb on the given audio session.
 */
object ReverbEffect {

    private var reverb: PresetReverb? = null

    fun initialize(session: Int) {
        // A new session replaces the effect made for the previous one.
        reverb?.release()
        reverb = try {
            PresetReverb(0, session)
        } catch (e: Exception) {
            // Not every device offers every effect; without it setEnabled does nothing.
            e.printStackTrace()
            null
        }
    }

    fun setEnabled(enabled: Boolean) {
        try {
            reverb?.enabled = enabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
