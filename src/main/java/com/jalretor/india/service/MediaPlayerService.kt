/*
 * Plays a list of radio stations in a background service through an ExoMedia AudioPlayer, and
 * keeps a foreground media notification whose buttons send intents back to the same service. The
 * station list is parsed with Gson from AppConfig results, and the current station is picked by
 * AppConfig.selectedIndex, which this service and other code both read and write. onStartCommand
 * requests audio focus and builds the MediaSessionCompat and player once. It then routes each
 * notification action through handleAction to the session's transport controls, whose callback
 * pauses, resumes or moves between stations. A static PlaybackCallback set through the companion
 * receives loading, playing and error events; several paths dereference it with !!.
 */
package com.jalretor.india.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat

import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.core.listener.MetadataListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.google.android.exoplayer2.metadata.Metadata
import com.jalretor.india.MainActivity
import com.jalretor.india.MyApplication
import com.jalretor.india.config.AppConfig
import com.jalretor.india.playback.PlaybackCallback
import com.jalretor.india.playback.PlayerState
import com.jalretor.india.model.Station

import coders.hub.fm.radio.R

import java.lang.reflect.Type

/**
 * Implements the audio focus, error and metadata listeners itself, so AudioManager and the player
 * call straight back into this service.
 */
class MediaPlayerService : Service(), AudioManager.OnAudioFocusChangeListener, OnErrorListener, MetadataListener {
    /**
     * Created lazily by initPlayer, reused across station changes through reset(), and released
     * only in onDestroy.
     */
    private var mediaPlayer: AudioPlayer? = null
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Taken from the session's own controller, so calls made in handleAction loop back into the
     * MediaSessionCompat.Callback set in initMediaSession; null until that method runs.
     */
    private var transportControls: MediaControllerCompat.TransportControls? = null
    private var audioManager: AudioManager? = null

    /**
     * After onCreate or restoreStation this is the same list object held in
     * AppConfig.instance.stations.
     */
    private var stations: java.util.ArrayList<Station>? = null
    private var currentStation: Station? = null
    // set when playback was paused because audio focus was lost for a while
    private var pausedByFocusLoss = false

    private val binder: IBinder = LocalBinder()
    /**
     * -1 means no station is chosen; playNext and playPrevious copy every change back into
     * AppConfig.selectedIndex.
     */
    private var stationIndex = -1

    // Needed to detect changes in output routing:
    private val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Fires on ACTION_AUDIO_BECOMING_NOISY, for example when headphones are unplugged, and
        // redraws the notification with a play button.
        override fun onReceive(context: Context, intent: Intent) {
            pausePlayback()
            showNotification(PlayerState.PAUSED)
        }
    }
    /**
     * Fires on a broadcast whose action is AppConfig.playStationAction. The new station is
     * read from AppConfig.selectedIndex, so the sender must update that index before broadcasting.
     */
    private val stationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stationIndex = AppConfig.instance.selectedIndex
            // Same range check as onCreate: an index of -1 or past the end stops the service
            // instead of throwing on the list lookup.
            if (stationIndex != -1 && stationIndex < stations!!.size) {
                currentStation = stations!![stationIndex]
            } else {
                stopSelf()
                return
            }
            // Stop, reset, then initPlayer, which sets the new data source and calls prepareAsync;
            // sound starts later in onPrepared.
            stopPlayer()
            mediaPlayer!!.reset()
            initPlayer()
            updateSessionState()
            showNotification(PlayerState.PLAYING)
        }
    }
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the service.
     */
    private val handler: Handler = Handler()
    /**
     * Re-posts itself at the end of every run, so once scheduled it repeats until onDestroy
     * removes it, refreshing the notification only while audio is playing.
     */
    private val statusChecker: Runnable = Runnable {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying()) {
                showNotification(PlayerState.PLAYING)
            }
        }
        scheduleStatusCheck()
    }

    // Re-checks the playback state every two seconds
    fun scheduleStatusCheck() {
        handler.postDelayed(statusChecker, 2000)
    }

    /**
     * Handle errors
     */
    override fun onError(e: Exception?): Boolean {
        // Tells the PlaybackCallback about the failure before printing the stack trace.
        radioInterface!!.onError()
        e!!.printStackTrace()
        return false
    }

    override fun onMetadata(metadata: Metadata?) {
        // Metadata from the stream is only printed to standard output.
        println(metadata.toString())
    }

    /**
     * Handle AudioFocus
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // With no player, a gain rebuilds one only when the earlier pause came from a
                // transient focus loss.
                if (mediaPlayer == null) {
                    if (pausedByFocusLoss) {
                        initPlayer()
                        pausedByFocusLoss = false
                    }
                } else if (!mediaPlayer?.isPlaying()!!) {
                    if (pausedByFocusLoss) {
                        mediaPlayer?.start()
                        pausedByFocusLoss = false
                    }
                }
                // Every gain restores full volume, undoing the 0.1 duck set in the CAN_DUCK
                // branch.
                mediaPlayer!!.setVolume(
                    1.0f,
                    1.0f
                )
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // The flag is set only when audio was actually playing, so a stream the user
                // paused is not restarted when focus returns.
                if (mediaPlayer!!.isPlaying()) {
                    mediaPlayer!!.pause()
                    pausedByFocusLoss = true
                }
            }
            // A permanent loss pauses playback for good: regaining focus does not resume it.
            AudioManager.AUDIOFOCUS_LOSS -> {
                pausePlayback()
                pausedByFocusLoss = false
                showNotification(PlayerState.PAUSED)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Ducking lowers both channels to 10% volume, and only while playing.
                if (!mediaPlayer!!.isPlaying()) return
                mediaPlayer!!.setVolume(
                    0.1f,
                    0.1f
                )
            }
        }
    }

    private fun requestAudioFocus(): Boolean {
        // The AudioManager is cached here because abandonAudioFocus reads it with !!.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = audioManager!!.requestAudioFocus(
            this, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        // AUDIOFOCUS_GAIN shares the value 1 with AUDIOFOCUS_REQUEST_GRANTED, so a granted request
        // returns true.
        return if (result == AudioManager.AUDIOFOCUS_GAIN) {
            true
        } else false //Failed to gain audio focus
    }

    private fun abandonAudioFocus(): Boolean {
        // Throws if requestAudioFocus never ran, since audioManager is still null; onDestroy wraps
        // this call in a try block.
        val result = audioManager!!.abandonAudioFocus(this)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun registerNoisyReceiver() {
        val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(noisyReceiver, intentFilter)
    }

    private fun registerStationReceiver() {
        // The action string is read from AppConfig once, at registration; changing it later does
        // not affect this receiver.
        val intentFilter = IntentFilter(AppConfig.instance.playStationAction)
        registerReceiver(stationReceiver, intentFilter)
    }

    private fun loadStations(): ArrayList<Station>? {
        // getResults() is read twice: once stored as playingList, then turned into text with
        // toString() and parsed as a JSON array of Station, so that text must be JSON.
        AppConfig.instance.playingList = AppConfig.instance.getResults()
        val gson = com.google.gson.Gson()
        val type: Type = object : com.google.gson.reflect.TypeToken<ArrayList<Station>>() {}.type
        return gson.fromJson(AppConfig.instance.getResults().toString(), type) as ArrayList<Station>?
    }

    fun getCurrentUrl(): String {
        // Throws a NullPointerException when no station has been selected.
        return currentStation!!.url
    }

    /**
     * MediaPlayer actions
     */
    private fun initPlayer() {
        if (mediaPlayer == null) {
            // The player is built only on the first call; later calls reconfigure the same
            // instance.
            mediaPlayer = AudioPlayer(
                applicationContext
            )
        }
        //Set up MediaPlayer event listeners
        mediaPlayer!!.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared() {
                mediaPlayer!!.start()
                radioInterface!!.onPlaying()
                showNotification(PlayerState.PLAYING)
            }
        })

        mediaPlayer!!.setOnErrorListener(this)
        // Reset before setting a source so a player reused after stopPlayback can accept the next
        // station's URL.
        mediaPlayer!!.reset()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Without a station the player stays configured but idle, so nothing plays.
        if (currentStation == null) {
            return
        }
        // Set the data source to the mediaFile location
        mediaPlayer!!.setDataSource(Uri.parse(currentStation!!.url))
        // Returns at once; onPrepared above does the actual start.
        mediaPlayer!!.prepareAsync()
    }

    val isPlaying: Boolean
        get() = if (mediaPlayer != null) {
            mediaPlayer!!.isPlaying()
        } else false

    /**
     * Public pause for bound clients; it updates the notification even when nothing was playing.
     */
    fun pause() {
        pausePlayback()
        showNotification(PlayerState.PAUSED)
    }

    fun play() {
        try {
            // resumePlayback dereferences the player with !!, so calling this before any player
            // exists ends in the catch block.
            resumePlayback()
            showNotification(PlayerState.PLAYING)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun restoreStation() {
        try {
            // Re-parses the list and selects the saved station like onCreate, but does not start
            // playback; any exception stops the service.
            AppConfig.instance.stations = loadStations()
            stations = AppConfig.instance.stations
            stationIndex = AppConfig.instance.selectedIndex
            if (stationIndex != -1 && stationIndex < stations!!.size) {
                currentStation = stations!![stationIndex]
            } else {
                stopSelf()
            }
        } catch (e: Exception) {
            stopSelf()
        }
    }

    /**
     * Public counterpart of the session's onSkipToNext callback, doing the same steps.
     */
    fun skipToNext() {
        radioInterface!!.onLoading()
        playNext()
        updateSessionState()
        showNotification(PlayerState.PLAYING)
    }

    fun skipToPrevious() {
        radioInterface!!.onLoading()
        playPrevious()
        updateSessionState()
        showNotification(PlayerState.PLAYING)
    }

    fun playNext() {
        try {
            // Wraps around: with 5 stations index 4 goes to 0, while index 2 goes to 3; an index
            // of -1 becomes 0.
            if (stationIndex == stations!!.size - 1) {
                stationIndex = 0
                currentStation = stations!![stationIndex]
            } else {
                currentStation = stations!![++stationIndex]
            }
            // Persisted so receivers and later service starts see the new station.
            AppConfig.instance.selectedIndex = stationIndex
            stopPlayer()
            mediaPlayer!!.reset()
            initPlayer()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun playPrevious() {
        try {
            // Wraps backwards: with 5 stations index 0 goes to 4.
            if (stationIndex == 0) {
                stationIndex = stations!!.size - 1
                currentStation = stations!![stationIndex]
            } else {
                currentStation = stations!![--stationIndex]
            }
            AppConfig.instance.selectedIndex = stationIndex
            stopPlayer()
            mediaPlayer!!.reset()
            initPlayer()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops only a playing player; a paused one is left for the reset that follows in each caller.
     */
    private fun stopPlayer() {
        if (mediaPlayer == null) return
        if (mediaPlayer!!.isPlaying()) {
            mediaPlayer!!.stopPlayback()
        }
    }

    fun startFromSavedState() {
        try {
            // Uses the list already in AppConfig without re-parsing, unlike onCreate and
            // restoreStation.
            stations = AppConfig.instance.stations
            stationIndex = AppConfig.instance.selectedIndex
            currentStation = if (stationIndex != -1 && stationIndex < stations!!.size) {
                stations!![stationIndex]
            } else {
                stopSelf()
                return
            }
            stopPlayer()
            // Throws if no player exists yet; the catch block then stops the service.
            mediaPlayer!!.reset()
            radioInterface!!.onLoading()
            initPlayer()
            updateSessionState()
            showNotification(PlayerState.PLAYING)
        } catch (e: java.lang.Exception) {
            stopSelf()
        }
    }

    /**
     * No-op when there is no player or it is already paused.
     */
    private fun pausePlayback() {
        if (mediaPlayer == null) return
        if (mediaPlayer!!.isPlaying()) {
            mediaPlayer!!.pause()
        }
    }

    private fun resumePlayback() {
        // Needs an existing player; calling start() on one that is already playing is skipped.
        if (!mediaPlayer!!.isPlaying()) {
            mediaPlayer!!.start()
        }
    }

    /**
     * Lets clients in the same process bound through onBind get this service instance directly.
     */
    inner class LocalBinder : Binder() {
        val service: MediaPlayerService
            get() = this@MediaPlayerService
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        try {
            // Only NullPointerException is caught here, such as stations!! when parsing yields
            // null; other exceptions propagate out of onCreate.
            AppConfig.instance.stations = loadStations()
            stations = AppConfig.instance.stations
            stationIndex = AppConfig.instance.selectedIndex
            if (stationIndex != -1 && stationIndex < stations!!.size) {
                currentStation = stations!![stationIndex]
            } else {
                stopSelf()
            }
        } catch (e: NullPointerException) {
            stopSelf()
        }
        // Perform one-time setup procedures
        registerNoisyReceiver()
        registerStationReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Order of teardown: stop and release the player, give up focus, drop the foreground
        // notification, then unregister receivers and cancel the status loop.
        if (mediaPlayer != null) {
            stopPlayer()
            mediaPlayer!!.release()
        }
        try {
            abandonAudioFocus()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        hideForegroundNotification()

        unregisterReceiver(noisyReceiver)
        unregisterReceiver(stationReceiver)
        handler.removeCallbacks(statusChecker)
    }

    //The system calls this method when an activity, requests the service be started
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            //Request audio focus
            if (!requestAudioFocus()) {
                //Could not gain focus: nothing is set up to play, while a running player's
                // buttons are still handled below
                stopSelf()
                if (mediaSession == null) return START_NOT_STICKY
            }
            // Only the first start builds the session and player; later starts just handle the
            // intent's action.
            if (mediaSession == null) {
                try {
                    initMediaSession()
                    initPlayer()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    stopSelf()
                }
                // Posting the notification also calls startForeground, which promotes the service.
                showNotification(PlayerState.PLAYING)
            }

            handleAction(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // START_STICKY asks the system to recreate the service after it is killed; a restart
        // arrives with a null intent, which handleAction ignores.
        return START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        try {
            // Releases the session when clients unbind; the catch covers the case where no session
            // was ever built.
            mediaSession!!.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onUnbind(intent)
    }

    /**
     * Shared by every instance: the notification action strings, the notification id and the
     * single PlaybackCallback.
     */
    companion object {
        private val ACTION_PLAY = "com.example.audioplayer.ACTION_PLAY"
        private val ACTION_PAUSE = "com.example.audioplayer.ACTION_PAUSE"
        private val ACTION_PREVIOUS = "com.example.audioplayer.ACTION_PREVIOUS"
        private val ACTION_NEXT = "com.example.audioplayer.ACTION_NEXT"
        private val ACTION_STOP = "com.example.audioplayer.ACTION_STOP"
        /**
         * Passed to startForeground, so each new notification replaces the previous one.
         */
        private val NOTIFICATION_ID = 101
        private var radioInterface: PlaybackCallback? = null

        /**
         * Stores the callback statically, so it outlives any one service instance and must be set
         * before events fire.
         */
        fun setRadioInterface(radioInterface1: PlaybackCallback) {
            radioInterface = radioInterface1
        }
    }

    @Throws(RemoteException::class)
    private fun initMediaSession() {
        // Returns early so repeated starts never build a second session.
        if (mediaSession != null) return  //mediaSession is already good
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val mediaSessionManager =
                getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        }
        // Builds the session that the notification's MediaStyle links to through its token.
        mediaSession = MediaSessionCompat(
            applicationContext,
            "AudioPlayer"
        )
        //Get MediaSessions transport controls
        transportControls = mediaSession!!.controller.transportControls
        //set MediaSession -> ready to receive media commands
        mediaSession!!.isActive = true
        //indicate that the MediaSession handles transport control commands
        // through its MediaSessionCompat.Callback.
        mediaSession!!.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        updateSessionState()

        // Attach Callback to receive MediaSession updates
        mediaSession!!.setCallback(object : MediaSessionCompat.Callback() {
            // Implement callbacks
            override fun onPause() {
                super.onPause()
                // Reached from the notification pause action through transportControls.pause in
                // handleAction.
                pausePlayback()
                showNotification(PlayerState.PAUSED)
            }

            override fun onPlay() {
                super.onPlay()
                resumePlayback()
                showNotification(PlayerState.PLAYING)
            }

            // Only defers to the base class, so seeking changes nothing here.
            override fun onSeekTo(position: Long) {
                super.onSeekTo(position)
            }


            override fun onPrepare() {
                super.onPrepare()
                // Reports playing and refreshes the notification without starting the player.
                radioInterface!!.onPlaying()
                showNotification(PlayerState.PLAYING)
            }

            override fun onSkipToNext() {
                super.onSkipToNext()
                radioInterface!!.onLoading()
                // Same steps as skipToNext: report loading, move the index, reload the player,
                // refresh the notification.
                playNext()
                updateSessionState()
                showNotification(PlayerState.PLAYING)
            }

            override fun onSkipToPrevious() {
                super.onSkipToPrevious()
                radioInterface!!.onLoading()
                playPrevious()
                updateSessionState()
                showNotification(PlayerState.PLAYING)
            }

            override fun onStop() {
                super.onStop()
                // Removes the foreground notification before the service asks to stop.
                hideForegroundNotification()
                stopSelf()
            }
        })
    }

    private fun updateSessionState() {

    }

    /**
     * Loads the station image asynchronously through Glide, and the notification is built and
     * posted only inside onResourceReady; a null station makes currentStation!! throw into the
     * catch block.
     */
    private fun showNotification(state: PlayerState) {
        try {
            val request = com.bumptech.glide.Glide.with(applicationContext)
                .load(
                    String.format(
                        AppConfig.instance.getImageUrlFormat(), currentStation!!.image
                    )
                )
                .asBitmap()
            // Placeholder and error drawables are attached to the request before into() starts the
            // load.
            request.placeholder(R.drawable.rescueimg6)
            request.error(R.drawable.rescueimg6)
            request.into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        glideAnimation: com.bumptech.glide.request.animation.GlideAnimation<in Bitmap>
                    ) {
                        var pendingIntent: PendingIntent? = null
                        // A playing state gets the pause action (code 1) and a paused state the
                        // play action (code 0); any other state leaves the middle button without
                        // an intent.
                        var icon = android.R.drawable.ic_media_pause
                        if (state == PlayerState.PLAYING) {
                            icon = android.R.drawable.ic_media_pause
                            pendingIntent = createActionIntent(1)
                        } else if (state == PlayerState.PAUSED) {
                            icon = android.R.drawable.ic_media_play
                            pendingIntent = createActionIntent(0)
                        }
                        val notificationIntent = Intent(
                            this@MediaPlayerService,
                            MainActivity::class.java
                        )
                        // Tags the activity launch with a from extra, and CLEAR_TOP brings an
                        // existing MainActivity to the front.
                        notificationIntent.putExtra("from", "radio_noti")
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // FLAG_UPDATE_CURRENT keeps the content intent working for every tap,
                        // paused or playing.
                        val intent =
                            PendingIntent.getActivity(
                                this@MediaPlayerService,
                                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        // Actions are added in the order previous, play or pause, next, stop,
                        // which are the indices 0 to 3 shown in the compact view.
                        val builder: NotificationCompat.Builder =
                            NotificationCompat.Builder(this@MediaPlayerService,getString(R.string.default_notification_channel_id))
                                .setShowWhen(false) // Set the Notification style
                                .setStyle( androidx.media.app.NotificationCompat.MediaStyle() // Attach our MediaSession token
                                        .setMediaSession(
                                            mediaSession!!.sessionToken
                                        ) // Show our playback controls in the compact notification view.
                                        .setShowActionsInCompactView(0, 1, 2, 3).setShowCancelButton(true)
                                        .setCancelButtonIntent(createActionIntent(4))
                                )
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setContentIntent(intent)
                                .setColor(resources.getColor(R.color.colorAccent))
                                .setOngoing(true)
                                .setLargeIcon(bitmap) // Set Notification content information
                                .setSmallIcon(R.drawable.ic_launcher_ticker_2)
                                .setContentText(getString(R.string.app_name))
                                .setContentTitle(currentStation!!.name)
                                .setChannelId(getString(R.string.default_notification_channel_id)) // Add playback actions
                                .addAction(
                                    android.R.drawable.ic_media_previous,
                                    "previous",
                                    createActionIntent(3)
                                )
                                .addAction(icon, "pause", pendingIntent)
                                .addAction(
                                    android.R.drawable.ic_media_next, "next",
                                    createActionIntent(2)
                                )
                                .addAction(R.drawable.collapse, "stop", createActionIntent(4))

                        val notification: Notification = builder.build()
                        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
                        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR

                        // On Android O and later the channel is created on every call; the system
                        // keeps one channel per id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationChannel = NotificationChannel(getString(R.string.default_notification_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                            notificationChannel.setSound(null,null)
                            notificationChannel.vibrationPattern = null
                            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                            builder.setChannelId(getString(R.string.default_notification_channel_id))
                            notificationManager.createNotificationChannel(notificationChannel)

                        }

                        // Each call posts under the same id, so the notification is replaced
                        // rather than duplicated.
                        startForeground(NOTIFICATION_ID, notification)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Codes 0 to 4 map to play, pause, next, previous and stop; the code is also the request code,
     * so each action gets its own PendingIntent, and any other code returns null.
     */
    private fun createActionIntent(action: Int): PendingIntent? {
        val intent = Intent(this, MediaPlayerService::class.java)
        when (action) {
            0 -> intent.action = ACTION_PLAY
            1 -> intent.action = ACTION_PAUSE
            2 -> intent.action = ACTION_NEXT
            3 -> intent.action = ACTION_PREVIOUS
            4 -> intent.action = ACTION_STOP
            else -> return null
        }
        return PendingIntent.getService(this, action, intent, 0)
    }

    private fun handleAction(playbackAction: Intent?) {
        // A null intent, such as the one a sticky restart delivers, or one without an action, is
        // ignored.
        if (playbackAction == null || playbackAction.action == null) return
        val actionString = playbackAction.action
        // Matching ignores case; each action first goes through the transport controls into the
        // session callback, then informs the PlaybackCallback if one is set.
        if (actionString!!.equals(ACTION_PLAY, true)) {
            transportControls!!.play()
            radioInterface?.pause()
        } else if (actionString.equals(ACTION_PAUSE, true)) {
            transportControls!!.pause()
            radioInterface?.onPaused()
        } else if (actionString.equals(ACTION_NEXT, true)) {
            transportControls!!.skipToNext()
            radioInterface?.next()
        } else if (actionString.equals(ACTION_PREVIOUS, true)) {
            transportControls!!.skipToPrevious()
            radioInterface?.previous()
        } else if (actionString.equals(ACTION_STOP, true)) {
            // Pauses only a playing stream before shutting down, so the callback hears onPaused
            // just in that case.
            if(isPlaying) {
                pausePlayback()
                radioInterface?.onPaused()
            }
            // Clears the shared status-check flag so other code knows the check is no longer
            // running.
            AppConfig.instance.isStatusCheckStarted = false
            hideForegroundNotification()
            stopSelf()
            MyApplication.cancelNotification()
        }
    }


    private fun hideForegroundNotification() {
        // Passing true also removes the notification itself.
        stopForeground(true)
    }

}
