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
        virtualizer = try {
            Virtualizer(0, 0)
        } catch (e: Exception) {
            // Not every device offers every effect; without it setEnabled does nothing.
            e.printStackTrace()
            null
        }
    }

    fun setEnabled(enabled: Boolean) {
        try {
            virtualizer?.enabled = enabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
