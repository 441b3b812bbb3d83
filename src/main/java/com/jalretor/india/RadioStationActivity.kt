/*
 * Runs the now-playing screen of a radio player. It takes the station from
 * AppConfig.instance.stations at selectedIndex and shows its logo, name and favourite state.
 * Playback goes through a bound MediaPlayerService, and the activity receives that service's
 * PlaybackCallback events to update the play icon, progress bar and offline banner. Favourites and
 * recent stations are stored in SharedPreferences as JSON array strings of Gson-serialized
 * stations, matched by comparing their "ch_url" value with the station url. A sleep timer posts a
 * Runnable that stops the service, and its delay is stored under "sleepTime" so onCreate can post
 * it again. Visualization and equalizer effects start only once RECORD_AUDIO is granted, and ads
 * load unless they are marked removed.
 */
package com.jalretor.india

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.cleveroad.audiovisualization.AudioVisualization
import com.cleveroad.audiovisualization.DbmHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalretor.india.playback.PlaybackCallback
import com.jalretor.india.config.AppConfig
import com.jalretor.india.model.Station
import com.jalretor.india.eq.BandEqualizer
import com.jalretor.india.eq.EqualizerPresets
import com.jalretor.india.eq.ReverbEffect
import com.jalretor.india.eq.VirtualizerEffect
import com.jalretor.india.service.MediaPlayerService
import com.jalretor.india.view.CircularSeekBar

import coders.hub.fm.radio.R

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import java.lang.reflect.Type

import me.bogerchan.niervisualizer.NierVisualizerManager
import me.bogerchan.niervisualizer.renderer.IRenderer
import me.bogerchan.niervisualizer.renderer.circle.CircleBarRenderer
import me.bogerchan.niervisualizer.renderer.circle.CircleWaveRenderer
import me.bogerchan.niervisualizer.renderer.other.ArcStaticRenderer
import me.bogerchan.niervisualizer.util.NierAnimator

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements PlaybackCallback and registers itself through MediaPlayerService.setRadioInterface in
 * onCreate, so the callback methods below update this screen.
 */
class RadioStationActivity : AppCompatActivity(), PlaybackCallback {

    // Lazily-initialized view that hosts the spectrum/wave visualization.
    private val waveSurfaceLazy by lazy { findViewById<SurfaceView>(R.id.sv_wave) }
    /**
     * Seven renderers are drawn together on the wave surface: three arcs, two circle bars and two
     * circle waves. The same array is passed to visualizer.start in both setupVisualizer and
     * onStart. Each wave renderer is animated from 0f to -360f with a duration of 20000 and a
     * linear interpolator.
     */
    private val spectrumRenderer = arrayOf<IRenderer>(
        ArcStaticRenderer(Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#cfa9d0fd")
        }),
        ArcStaticRenderer(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#dad2eafe")
            }, 0.83f, 0f, -90f, 225f
        ),
        ArcStaticRenderer(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#7fa9d0fd")
            },
            0.93f, 0.8f, -45f, 135f
        ),

        CircleBarRenderer(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = 4f
                color = Color.parseColor("#efe3f2ff")
            },
            8, CircleBarRenderer.Type.TYPE_A_AND_TYPE_B, 1f, 1f
        ),
        CircleBarRenderer(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = 5f
                color = Color.parseColor("#e3f2ff")
            },
            8, null, 0.1f, 1.2f
        ),
        CircleWaveRenderer(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = 6f
                color = Color.WHITE
            },
            0, CircleWaveRenderer.Type.TYPE_B, 0.2f,
            1f,
            NierAnimator(
                LinearInterpolator(), 20000,
                0f, -360f
            )
        ),
        CircleWaveRenderer(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = 6f
                color = Color.parseColor("#7fcee7fe")
            },
            8, CircleWaveRenderer.Type.TYPE_B, 0.2f,
            1f,
            NierAnimator(
                LinearInterpolator(), 20000,
                0f, -360f
            )
        )
    )

    /**
     * These view references stay null until onCreate looks them up after setContentView. The
     * methods below dereference them with !!, so none of those methods may run before that lookup.
     */
    private var favButton: ImageView ?= null
    private var playButton: ImageView ?= null
    private var sleepIcon: ImageView ?= null
    private var equalizerButton: ImageView ?= null
    private var visualizerView: AudioVisualization ?= null
    private var stationLogo: ImageView ?= null
    private var stationNameView: TextView ?= null
    private var songTextView: TextView ?= null
    /**
     * Assigned again each time showSleepTimerDialog builds a dialog, so these always point at the
     * views of the latest dialog.
     */
    private var sleepSetButton: Button? = null
    private var sleepValueView: TextView? = null
    /**
     * Created only by loadAds, so both stay null when ads are removed; onDestroy therefore calls
     * them with ?.
     */
    private var adView: MaxAdView ?= null
    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 101
    private var audioManager: AudioManager? = null
    /**
     * Created while the activity is constructed, so it posts to that thread's looper. It holds the
     * pending sleepRunnable, and every post is preceded by removeCallbacks so only one timer is
     * pending at a time.
     */
    private val handler = Handler()
    /**
     * Set by loadStation. It is read by the favourite, recent-list, share and service-connection
     * code, which all dereference it with !!.
     */
    private var currentStation:Station? = null
    private var prefs: SharedPreferences? = null
    private var volumeSeekBar: CircularSeekBar? = null
    private var visualizer: NierVisualizerManager? = null
    /**
     * Cleared on every loadStation, set by updateFavoriteState, and flipped by toggleFavorite.
     */
    private var isFavorite:Boolean = false
    /**
     * Despite its name, removeFavorite and updateFavoriteState leave the last parsed favourites
     * array here. toggleFavorite uses its string form as the default when no favourites are
     * stored.
     */
    private var recentStations: JSONArray = JSONArray()
    private var progressBar: SmoothProgressBar? = null

    /**
     * Favourites live as a JSON array string under the key AppConfig.instance.favouritesKey. When
     * nothing is stored yet, the current contents of recentStations are parsed instead.
     */
    private fun toggleFavorite() {
        if(isFavorite){
            isFavorite = false
            Toast.makeText(this@RadioStationActivity, getString(R.string.remove_from_favs), Toast.LENGTH_SHORT).show()
            favButton!!.setImageResource(R.drawable.ic_mark_fav)
            removeFavorite()
        }else{
            isFavorite = true
            Toast.makeText(this@RadioStationActivity, getString(R.string.added_to_favs), Toast.LENGTH_SHORT).show()
            favButton!!.setImageResource(R.drawable.ic_mark_fav_selected)
            // isFavorite and the icon change before storage is written. If parsing throws a
            // JSONException, the screen shows the new state while the stored list is unchanged.
            val prefsJsonString = prefs!!.getString(AppConfig.instance.favouritesKey, recentStations.toString())
            try {
                val j = JSONArray(prefsJsonString)
                j.put(JSONObject(Gson().toJson(currentStation)))
                prefs!!.edit().putString(AppConfig.instance.favouritesKey, j.toString()).apply()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parses the stored favourites and removes the first entry whose "ch_url" equals the current
     * station's url. It writes the shortened list and returns at once; when nothing matches,
     * nothing is written. The parsed list replaces recentStations in either case.
     */
    private fun removeFavorite(){
        val prefsJsonString = prefs!!.getString(AppConfig.instance.favouritesKey, recentStations.toString())
        try {
            recentStations = JSONArray(prefsJsonString)
            for(station in 0 until recentStations.length()){
                if(recentStations.getJSONObject(station).getString("ch_url") == currentStation!!.url){
                    recentStations = AppConfig.instance.copyWithoutIndex(recentStations, station)
                    prefs!!.edit().putString(AppConfig.instance.favouritesKey, recentStations.toString()).apply()
                    return
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only ever sets isFavorite to true, which is why loadStation clears it first. The !isFavorite
     * check sets the icon only once, even if several entries share the url.
     */
    private fun updateFavoriteState() {
        val prefsJsonString = prefs!!.getString(AppConfig.instance.favouritesKey, recentStations.toString())
        try {
            recentStations = JSONArray(prefsJsonString)
            for (station in 0 until recentStations.length()){
                if(recentStations.getJSONObject(station).getString("ch_url") == currentStation!!.url && !isFavorite){
                    isFavorite = true
                    favButton!!.setImageResource(R.drawable.ic_mark_fav_selected)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The first call resolves waveSurfaceLazy through findViewById, so it must come after
     * setContentView, as it does in onCreate.
     */
    private fun getWaveSurface(): SurfaceView {
        return waveSurfaceLazy
    }

    /**
     * The interstitial is shown as soon as it finishes loading, so it appears over this screen
     * each time loadAds runs. onCreate runs it once per creation. The banner's container is made
     * visible only in onAdLoaded; a failed load leaves the container's visibility unchanged.
     */
    private fun loadAds(){
        interstitialAd = MaxInterstitialAd(AppConfig.instance.interstitialAdUnitId, this)
        interstitialAd!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                interstitialAd!!.showAd()
            }
            override fun onAdDisplayed(maxAd: MaxAd) {}
            override fun onAdHidden(maxAd: MaxAd) {}
            override fun onAdClicked(maxAd: MaxAd) {}
            override fun onAdLoadFailed(s: String, maxError: MaxError) {}
            override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {}
        })

        interstitialAd!!.loadAd()

        adView = MaxAdView(AppConfig.instance.bannerAdUnitId, this)
        val container: FrameLayout = findViewById(R.id.adView)
        container.addView(adView)

        adView!!.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {

            }

            override fun onAdCollapsed(ad: MaxAd) {

            }

            override fun onAdLoaded(ad: MaxAd) {
                container.visibility = View.VISIBLE
            }
            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }
        })

        // The banner fills the container's width, and its height comes from the banner_height
        // dimension.
        val heightPx = resources.getDimensionPixelSize(R.dimen.banner_height)
        adView!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightPx
        )

        adView!!.setBackgroundColor(resources.getColor(R.color.home_grey))

        adView!!.loadAd()
    }

    private fun bindPlayerService() {

        // When already bound, the service is reached by a broadcast whose action is
        // AppConfig.instance.playStationAction instead of binding a second time.
        if(!serviceBound){
            // BIND_AUTO_CREATE creates the service if it is not running. serviceBound turns true
            // only later, in onServiceConnected.
            bindService(Intent(this, MediaPlayerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        }else{
            val intent = Intent(AppConfig.instance.playStationAction)
            sendBroadcast(intent)
        }

    }

    /**
     * True from onServiceConnected until onServiceDisconnected, and also restored from the saved
     * bundle. The play, prev and next handlers call mediaService only while this is true.
     */
    var serviceBound = false
    private var mediaService: MediaPlayerService? = null

    /**
     * Deserializes the string form of AppConfig.instance.results into a Station list with Gson.
     * The TypeToken subclass keeps the generic element type, which erasure would otherwise drop.
     */
    fun loadStationList(): ArrayList<Station> {
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Station>>() {}.type
        return gson.fromJson(AppConfig.instance.results.toString(), type)
    }

    /**
     * Runs when the sleep delay ends, and acts only if the service is connected and playing. It
     * then stops the service, resets "sleepTime" to 0 so a later onCreate posts nothing, cancels
     * the notification and resets both icons. When nothing is playing, the stored "sleepTime"
     * stays as it was.
     */
    private val sleepRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mediaService != null) {
                if (mediaService!!.isPlaying) {
                    mediaService!!.stopSelf()
                    prefs!!.edit().putInt("sleepTime", 0).apply()
                    MyApplication.cancelNotification()
                    playButton!!.setImageResource(R.drawable.ic_play)
                    sleepIcon!!.setImageResource(R.drawable.ic_sleep_timer)
                }
            }
        }
    }

    /**
     * If the service is already playing the current station's url, only the UI is refreshed
     * through onPlaying. In every other case startFromSavedState is called. restoreStation follows
     * in both branches.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: MediaPlayerService.LocalBinder = service as MediaPlayerService.LocalBinder
            mediaService = binder.service
            serviceBound = true

            // Any exception, including a null currentStation after a failed loadStation, is
            // printed, and the remaining steps are skipped.
            try {
                if (mediaService!!.isPlaying) {
                    if (mediaService!!.getCurrentUrl() == currentStation!!.url) {
                        onPlaying()
                    } else {
                        mediaService!!.startFromSavedState()
                    }
                } else {
                    mediaService!!.startFromSavedState()
                }
                mediaService!!.restoreStation();
                // AppConfig.instance.isStatusCheckStarted is never reset here, so scheduleStatusCheck runs
                // only on the first connection while that flag stays false.
                if (!AppConfig.instance.isStatusCheckStarted) {
                    mediaService!!.scheduleStatusCheck()
                    AppConfig.instance.isStatusCheckStarted = true
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only the flag is cleared; mediaService keeps its last reference.
        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    /**
     * Minutes chosen on the 0–100 bar become milliseconds. For example, 15 minutes gives 15 *
     * 60000 = 900000, which is both posted as the sleepRunnable delay and stored as "sleepTime". A
     * stored value is shown back by integer division, so 900000 displays as 15.
     */
    fun showSleepTimerDialog() {
        val sleepTime = prefs!!.getInt("sleepTime", 0)
        val dialog: androidx.appcompat.app.AlertDialog
        val builder: androidx.appcompat.app.AlertDialog.Builder =
            androidx.appcompat.app.AlertDialog.Builder(this)
        dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val alertLayout = layoutInflater
            .inflate(R.layout.dialogue_sleep_timer, null)
        sleepValueView = alertLayout.findViewById(R.id.tv_sleepValue)
        sleepSetButton = alertLayout.findViewById(R.id.but_setSleepTime)
        val cancelButton = alertLayout.findViewById<Button>(R.id.but_cancelSleepTime)
        val resetButton = alertLayout.findViewById<Button>(R.id.but_reset)
        val seekBar = alertLayout.findViewById<SeekBar>(R.id.seek_bar)
        if (sleepTime > 0) {
            val sleepTimeMinutes = sleepTime / 60000 // converting to minutes
            seekBar.setProgress(sleepTimeMinutes)
            sleepValueView!!.text = "" + sleepTimeMinutes
        }
        seekBar.max = 100

        dialog.setView(alertLayout)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the labels, so the text set from the stored value above
                // stays until the bar is moved.
                if (fromUser) {
                    sleepValueView!!.text = "" + progress
                    // A progress of 0 posts the runnable with no delay and stores "sleepTime" as
                    // 0, which is why the label reads sleep now.
                    sleepSetButton!!.text =
                        if (progress == 0) getString(R.string.sleep_now) else "Sleep After $progress Mins"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        dialog.show()
        cancelButton.setOnClickListener { dialog.dismiss() }
        sleepSetButton!!.setOnClickListener {
            // Removing any pending runnable first means that setting a new time replaces the old
            // timer rather than adding a second one.
            handler.removeCallbacks(sleepRunnable)
            handler.postDelayed(sleepRunnable, (seekBar.progress * 60000).toLong())
            prefs!!.edit()
                .putInt("sleepTime", (seekBar.progress * 60000)).apply()
            Toast.makeText(
                this@RadioStationActivity, "Sleep Timer has been set.",
                Toast.LENGTH_SHORT
            ).show()
            sleepIcon!!.setImageResource(R.drawable.ic_sleep_timer_on)
            dialog.dismiss()
        }
        // Clears both the stored delay and the pending runnable, so neither this activity nor a
        // later onCreate stops playback.
        resetButton.setOnClickListener {
            Toast.makeText(this@RadioStationActivity, "Sleep Timer Cancelled.", Toast.LENGTH_SHORT)
                .show()
            prefs!!.edit().putInt("sleepTime", 0).apply()
            handler.removeCallbacks(sleepRunnable)
            sleepIcon!!.setImageResource(R.drawable.ic_sleep_timer)
            dialog.dismiss()
        }
    }

    /**
     * Shows the progress bar while a stream is loading. The no-internet bar appears only when
     * AppConfig reports no network, and its text is set before it becomes visible.
     */
    override fun onLoading() {
        progressBar!!.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.no_internet_bar).visibility =
            if (AppConfig.instance.isNetworkAvailable(this)) View.GONE else {
                findViewById<TextView>(R.id.tv_no_internet).text =
                    getString(R.string.no_network_bar_text);
                View.VISIBLE
            }
    }

    override fun onPaused() {
        playButton!!.setImageResource(R.drawable.ic_play)
    }

    /**
     * Hides the progress bar and clears isStoppedOffline, so the play button goes back to calling
     * the service directly. The icon follows mediaService.isPlaying, and shows play while no
     * service is connected.
     */
    override fun onPlaying() {
        progressBar!!.visibility = View.GONE
        AppConfig.instance.isStoppedOffline = false
        findViewById<RelativeLayout>(R.id.no_internet_bar).visibility =
            if (AppConfig.instance.isNetworkAvailable(this)) View.GONE else {
                findViewById<TextView>(R.id.tv_no_internet).text =
                    getString(R.string.no_network_bar_text);
                View.VISIBLE
            }
        val imgId =
            if (mediaService != null) if (mediaService!!.isPlaying) R.drawable.ic_pause else R.drawable.ic_play else R.drawable.ic_play
        playButton!!.setImageResource(imgId)
    }

    /**
     * Waits 100 ms on a new Handler of the calling thread's looper, then reloads the station at
     * AppConfig.instance.selectedIndex.
     */
    override fun previous() {
        Handler().postDelayed(Runnable {
            loadStation()
            resetPlayer()
        }, 100)
    }

    /**
     * Shows the channel-unavailable message by default. When the network is down, the text is
     * replaced with the network message and isStoppedOffline becomes true. The next play tap then
     * sends the playStationAction broadcast instead of calling the service.
     */
    override fun onError() {
        progressBar!!.visibility = View.GONE
        playButton!!.setImageResource(R.drawable.ic_play)
        findViewById<RelativeLayout>(R.id.no_internet_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_no_internet).text =
            getString(R.string.current_channel_is_not_available)
        findViewById<TextView>(R.id.tv_no_internet).isSelected = true
        AppConfig.instance.isStoppedOffline = false
        if (!AppConfig.instance.isNetworkAvailable(this)) {
            findViewById<TextView>(R.id.tv_no_internet).text = getString(R.string.no_network_bar_text)
            findViewById<View>(R.id.no_internet_bar).visibility =  View.VISIBLE
            AppConfig.instance.isStoppedOffline = true
        }
    }

    override fun next() {
        Handler().postDelayed(Runnable {
            loadStation()
            resetPlayer()
        }, 100)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after super.onBackPressed, so the slide-and-fade transition applies to closing this
        // screen.
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    private fun resetPlayer() {
    }

    /**
     * A null station list or an out-of-range selectedIndex throws here; the exception is caught
     * and printed, and the screen keeps showing the previous station. The logo URL is
     * imageUrlFormat with the station's image value substituted. Glide loads it as a bitmap, shows
     * rescueimg6 while loading or on failure, and draws a loaded bitmap as a circle.
     */
    private fun loadStation(){
        try {
            currentStation = AppConfig.instance.stations!![AppConfig.instance.selectedIndex]
            // The image field is inserted into AppConfig.instance.imageUrlFormat to build the logo URL.
            val stationImageUrl: String = String.format(
                AppConfig.instance.imageUrlFormat, currentStation!!.image
            )
            val glideImage = Glide.with(applicationContext).load(stationImageUrl).asBitmap()
            glideImage.placeholder(R.drawable.rescueimg6).error(R.drawable.rescueimg6)
                .into(object : BitmapImageViewTarget(stationLogo) {
                    override fun setResource(resource: Bitmap) {
                        val logo =
                            RoundedBitmapDrawableFactory.create(resources, resource)
                        logo.isCircular = true
                        stationLogo!!.setImageDrawable(logo)
                    }
                })

            stationNameView!!.text = currentStation!!.name
            // The favourite state is reset before updateFavoriteState derives it again.
            // saveRecentStations then moves this station to the head of the recent list, so every
            // station change also rewrites that list.
            isFavorite = false
            favButton!!.setImageResource(R.drawable.ic_mark_fav)
            songTextView!!.text = ""
            updateFavoriteState()
            saveRecentStations()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order matters here: the station list is parsed into AppConfig.instance.stations before
     * loadStation indexes it. The views and prefs are looked up before loadStation and any
     * listener uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_station)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        AppConfig.instance.stations = loadStationList()

        playButton = findViewById<View>(R.id.play) as ImageView
        favButton = findViewById<View>(R.id.fav) as ImageView
        sleepIcon = findViewById<View>(R.id.sleep_timer) as ImageView
        equalizerButton = findViewById<View>(R.id.equalizer) as ImageView
        stationLogo = findViewById<View>(R.id.iv_fmstation) as ImageView
        stationNameView = findViewById<View>(R.id.tv_radio_name) as TextView
        songTextView = findViewById<View>(R.id.tv_current_song) as TextView
        progressBar = findViewById<View>(R.id.smoothProgressBar) as SmoothProgressBar

        prefs = getSharedPreferences(AppConfig.instance.prefsName, Context.MODE_PRIVATE)

        visualizerView = findViewById<View>(R.id.visualizer_view) as AudioVisualization
        // Putting the surface on top with a transparent pixel format lets the renderers draw over
        // the layout, with the layout visible through the empty areas.
        getWaveSurface().setZOrderOnTop(true);
        getWaveSurface().getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The visualizer and the effects start here only if RECORD_AUDIO is already granted.
        // Otherwise onRequestPermissionsResult starts them after the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), permissionRequestCode)
        } else {
            setupVisualizer()
        }

        volumeSeekBar = findViewById<View>(R.id.circularSeekBar) as CircularSeekBar
        volumeSeekBar!!.setLockEnabled(true)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The bar's range is 0 to the music stream's maximum, and it starts at the current volume.
        volumeSeekBar!!.max = maxVolume
        volumeSeekBar!!.progress = currentVolume
        volumeSeekBar!!.setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {

            override fun onProgressChanged(seekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
                // Only changes the listener reports as coming from the user set the stream volume.
                // Flags 0 changes the volume without showing the system volume panel.
                if(fromUser)
                    audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            }

            override fun onStartTrackingTouch(seekBar: CircularSeekBar) {}

            override fun onStopTrackingTouch(seekBar: CircularSeekBar) {}
        })

        progressBar!!.visibility = View.VISIBLE
        loadStation()
        favButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleFavorite()
            }
        })

        MediaPlayerService.setRadioInterface(this)

        if(!serviceBound){
            // The pause icon is shown before binding. onPlaying later sets the icon from
            // the service's real state.
            playButton!!.setImageResource(R.drawable.ic_pause)
            bindPlayerService()
        }

        playButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // While AppConfig.instance.isStoppedOffline is true, the button sends the service
                // broadcast once and clears the flag. Otherwise it toggles the bound service
                // directly, once the service is connected.
                if(AppConfig.instance.isStoppedOffline){
                    val intent = Intent(AppConfig.instance.playStationAction)
                    sendBroadcast(intent)
                    AppConfig.instance.isStoppedOffline = false
                }else if (serviceBound){
                    if (mediaService!!.isPlaying) {
                        mediaService!!.pause()
                        playButton!!.setImageResource(R.drawable.ic_play)
                    } else {
                        mediaService!!.play()
                        playButton!!.setImageResource(R.drawable.ic_pause)
                    }
                }
            }
        })

        equalizerButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@RadioStationActivity, EqualizerActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
            }
        })

        // The skip goes to the service first. loadStation then reads the station at
        // AppConfig.instance.selectedIndex to refresh the screen. Nothing happens before the
        // service is connected.
        findViewById<View>(R.id.prev).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (serviceBound){
                    mediaService!!.skipToPrevious()
                    loadStation()
                    resetPlayer()
                }

            }
        })

        findViewById<View>(R.id.next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (serviceBound){
                    mediaService!!.skipToNext()
                    loadStation();
                    resetPlayer()
                }
            }
        })

        // Ads load only when "remove_ads" is not set and AppConfig.instance.isAdsRemoved is false.
        if(!prefs!!.getBoolean("remove_ads", false) && !AppConfig.instance.isAdsRemoved)
            loadAds()

        val sleepTime = prefs!!.getInt("sleepTime", 0)
        sleepIcon!!.setImageResource(R.drawable.ic_sleep_timer)
        if (sleepTime > 0) {
            sleepIcon!!.setImageResource(R.drawable.ic_sleep_timer_on)
            handler.removeCallbacks(sleepRunnable)
            handler.postDelayed(sleepRunnable, sleepTime.toLong())
        }
        sleepIcon!!.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View) {
                showSleepTimerDialog()
            }

        })

        // Builds a plain-text share message from the current station's name, the app name, the
        // share text and AppConfig.instance.appStoreUrl, and offers it through the system chooser.
        findViewById<ImageView>(R.id.radio_share).setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(
                Intent.EXTRA_TEXT,
                "Hey! I am listening " + currentStation!!.name + " in " + getString(
                    R.string.app_name
                ) + ". " + getString(R.string.share_text) + " " + AppConfig.instance.appStoreUrl
            )
            startActivity(Intent.createChooser(share, getString(R.string.share_via)))
        }
    }

    /**
     * Releases ad and visualization resources. unbindService is called only while bound, because
     * unbinding a connection that is not bound throws IllegalArgumentException.
     */
    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        adView?.destroy()
        visualizerView!!.release()
        visualizer?.release()
        resetPlayer()
        if (serviceBound) unbindService(serviceConnection)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        super.onKeyDown(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Reads back the music stream volume once the key has been applied, so the bar follows
            // the hardware volume keys.
            volumeSeekBar!!.post {
                volumeSeekBar!!.progress = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back key, including its exit transition.
            android.R.id.home -> {
                this.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses both visualizations before the activity leaves the foreground. onResume resumes them.
     */
    override fun onPause() {
        visualizer?.pause()
        visualizerView!!.onPause()
        super.onPause()
    }

    /**
     * Empty arrays mean the request was interrupted. Returning here avoids reading grantResults[0]
     * below when there is no entry to read.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions.size == 0) {
            return
        }
        if (requestCode == permissionRequestCode) {
            // On denial a toast is shown and the permission is requested again while it is still
            // not granted and the system would still ask the user.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Please allow permission to see visualization!", Toast.LENGTH_SHORT).show()
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), permissionRequestCode)
                }
            } else {
                setupVisualizer()
            }
        }
    }

    /**
     * The visualizer is started on the wave surface with spectrumRenderer; if that throws, the
     * exception is printed and the rest still runs. The view's handler, EqualizerPresets,
     * BandEqualizer and ReverbEffect are all given id 0. All four effects are then enabled or
     * disabled together from "eqSwitch", which defaults to false.
     */
    private fun setupVisualizer() {
        try {
            visualizer = NierVisualizerManager()
            visualizer!!.init(0)
            visualizer!!.start(getWaveSurface(), spectrumRenderer)
        }catch (e: Exception) {
            e.printStackTrace()
        }

        visualizerView!!.linkTo(DbmHandler.Factory.newVisualizerHandler(this, 0))
        EqualizerPresets.initialize(0)
        BandEqualizer.initialize(0)
        ReverbEffect.initialize(0)
        VirtualizerEffect.initialize()

        val eqState = prefs!!.getBoolean("eqSwitch", false)
        EqualizerPresets.setEnabled(eqState)
        BandEqualizer.setEnabled(eqState)
        ReverbEffect.setEnabled(eqState)
        VirtualizerEffect.setEnabled(eqState)
    }

    /**
     * Reads back the flag that onSaveInstanceState stores under "serviceStatus".
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restore state members from saved instance
        serviceBound = savedInstanceState.getBoolean("serviceStatus")
    }

    /**
     * visualizer is null until the permission is granted, hence the safe call; visualizerView is
     * always set in onCreate.
     */
    override fun onResume() {
        super.onResume()
        visualizer?.resume()
        visualizerView!!.onResume()
    }

    /**
     * Stores serviceBound under the "serviceStatus" key that onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putBoolean("serviceStatus", serviceBound)
    }

    /**
     * visualizer stays null until the permission is granted, so nothing starts before then. After
     * onStop it is started again with the same surface and renderers, but resumed only while the
     * service is playing.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (visualizer != null) visualizer!!.start(getWaveSurface(), spectrumRenderer)
            if (visualizer != null && mediaService != null) {
                if (mediaService!!.isPlaying) {
                    visualizer?.resume()
                }
            }
        }catch (e: Exception)  {
            e.printStackTrace()
        }
    }

    /**
     * Pairs with the start call in onStart, so the visualizer draws only while the activity is
     * visible.
     */
    override fun onStop() {
        super.onStop()
        visualizer?.stop()
    }

    override fun pause() {
        playButton!!.setImageResource(R.drawable.ic_pause)
    }

    /**
     * Keeps the recently played list under AppConfig.instance.recentStationsKey, newest first. The
     * current station is put at the head, and any earlier entry with the same "ch_url" is dropped
     * from the older list before it is appended.
     */
    private fun saveRecentStations() {
        // recentsList is an empty default for the prefs read. sharedPrefs collects the new list,
        // starting with the current station.
        val recentsList: JSONArray =
            JSONArray()
        val sharedPrefs =
            JSONArray()
        val savedArrayList = prefs!!.getString(AppConfig.instance.recentStationsKey, recentsList.toString())
        var savedArray: JSONArray
        try {
            savedArray = savedArrayList?.let { JSONArray(it) }!!
            val stationsAmount = savedArray.length()
            for (i in 0 until stationsAmount) {
                try {
                    if (savedArray.getJSONObject(i).getString("ch_url") ==
                        currentStation!!.url
                    ) {
                        // When an entry's url matches, a copy without that index replaces
                        // savedArray. Any exception while scanning ends the scan, and the list
                        // scanned so far is kept.
                        savedArray = AppConfig.instance.copyWithoutIndex(savedArray, i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
            sharedPrefs.put(JSONObject(Gson().toJson(currentStation)))
            for (j in 0 until savedArray.length()) {
                // Only indices 0 to 34 of the older list are copied, so the stored list holds at
                // most 36 stations: the current one plus 35 older ones.
                if (j <= 34) {
                    try {
                        sharedPrefs.put(savedArray.getJSONObject(j))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The rebuilt list fully replaces the stored one. A failure anywhere above is printed
            // and leaves the stored list unchanged.
            prefs!!.edit().putString(AppConfig.instance.recentStationsKey, sharedPrefs.toString())
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
