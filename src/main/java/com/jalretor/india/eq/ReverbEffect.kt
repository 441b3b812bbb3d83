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
        reverb = PresetReverb(0, session)
    }

    fun setEnabled(enabled: Boolean) {
        reverb?.enabled = enabled
    }
}
