package com.jalretor.india

import android.app.Application
import android.app.NotificationManager
import android.content.Context

/**
 * The application named in the manifest. It keeps the application context so code that runs
 * after the player service has stopped can still take away the player's notification.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {

        // Same id MediaPlayerService posts its foreground notification under.
        private const val NOTIFICATION_ID = 101

        private var appContext: Context? = null

        /**
         * Cancels the player's notification. Does nothing before onCreate has run.
         */
        @JvmStatic
        fun cancelNotification() {
            val context = appContext ?: return
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(NOTIFICATION_ID)
        }
    }
}
