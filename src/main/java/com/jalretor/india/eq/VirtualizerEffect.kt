package com.jalretor.india.eq

import android.media.audiofx.Virtualizer

/**
 * Holds the Virtualizer on the output mix (audio session 0).
 */
object VirtualizerEffect {

    private var virtualizer: Virtualizer? = null

    fun initialize() {
        // A new call replaces (and releases) the effect made by the previous one.
        virtualizer?.release()
        virtualizer = Virtualizer(0, 0)
    }

    fun setEnabled(enabled: Boolean) {
        virtualizer?.enabled = enabled
    }
}
