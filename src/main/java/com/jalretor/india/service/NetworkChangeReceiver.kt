package com.jalretor.india.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalretor.india.config.AppConfig

/**
 * Registered by MainActivity for android.net.conn.CONNECTIVITY_CHANGE. When playback failed for
 * want of a network, AppConfig's isPlaying flag is set; once the network is back, the station is
 * restarted by the same service broadcast the play buttons send, and the flag is cleared.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (AppConfig.instance.isStoppedOffline && AppConfig.instance.isNetworkAvailable(context)) {
            context.sendBroadcast(Intent(AppConfig.instance.playStationAction))
            AppConfig.instance.isStoppedOffline = false
        }
    }
}
