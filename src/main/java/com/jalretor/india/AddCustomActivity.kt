/*
 * Lets the user keep a list of their own radio stations: it shows the stored stations in a list,
 * opens a dialog to enter a name, a stream URL and an optional image URL, and appends each
 * accepted entry as a JSON object to an array saved in shared preferences. The shared list in
 * AppConfig is what the adapter is built from at startup, and it is replaced after each add, so
 * the adapter, the stored preference string and AppConfig hold the same array. The activity also
 * passes itself to the adapter as a ServiceStarter, which starts the media player service. Ads are
 * loaded only when neither the stored flag nor the config says ads are removed.
 */
package com.jalretor.india

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalretor.india.adapters.SearchAdapter
import com.jalretor.india.interfaces.ServiceStarter
import com.jalretor.india.config.AppConfig
import com.jalretor.india.service.MediaPlayerService
import org.json.JSONArray
import org.json.JSONObject

class AddCustomActivity : AppCompatActivity(), ServiceStarter {

    /**
     * Created only in initAds, so it stays null when ads are removed; onDestroy relies on that
     * with safe calls.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    private var bannerAd: MaxAdView? = null

    private lateinit var preferences: SharedPreferences
    /**
     * Built in onCreate from AppConfig's current results; addRadio pushes each new array into it.
     */
    private lateinit var radioAdapter: SearchAdapter

    /**
     * The slide animation is applied after the default back handling has already finished the
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_custom)

        // toolbar fancy stuff
        setSupportActionBar(findViewById(R.id.toolbar))
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        preferences = getSharedPreferences(AppConfig.instance.prefsName, Context.MODE_PRIVATE)
        // With no saved stations, the list is hidden, the empty-state text is shown and the add
        // dialog opens at once; addRadio reverses this visibility after the first successful add.
        if (AppConfig.instance.results.length() == 0) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<TextView>(R.id.no_custom_radio).visibility = View.VISIBLE
            showAddDialog()
        }

        findViewById<ImageView>(R.id.menu_add).setOnClickListener {
            showAddDialog()
        }

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // The activity is passed twice, once as the context and once as the ServiceStarter.
        radioAdapter = SearchAdapter(
            this@AddCustomActivity,
            AppConfig.instance.results,
            this@AddCustomActivity,
            AppConfig.instance.title
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = radioAdapter
        // Either the saved "remove_ads" flag or the config flag alone is enough to skip all ads.
        if (!preferences.getBoolean("remove_ads", false) && !AppConfig.instance.isAdsRemoved)
            initAds()
    }

    private fun initAds() {
        this.interstitialAd = MaxInterstitialAd(AppConfig.instance.interstitialAdUnitId, this)
        this.interstitialAd!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // The interstitial is shown as soon as it loads, and it is loaded once per
                // creation of the activity.
                interstitialAd!!.showAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })
        interstitialAd!!.loadAd()

        this.bannerAd = MaxAdView(AppConfig.instance.bannerAdUnitId, this)
        // The banner is attached before it loads; its container is made visible only in
        // onAdLoaded, so a failed load leaves the container as the layout set it.
        findViewById<FrameLayout>(R.id.adView).addView(bannerAd)
        this.bannerAd!!.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                findViewById<FrameLayout>(R.id.adView).visibility = View.VISIBLE
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })
        // The dimension resource is read as a pixel size and used directly as the banner's height
        // in pixels.
        val heightInDp = resources.getDimensionPixelSize(R.dimen.banner_height)
        bannerAd!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightInDp)
        bannerAd!!.setBackgroundColor(resources.getColor(R.color.home_grey))
        bannerAd!!.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        bannerAd?.destroy()
    }

    /**
     * Satisfies ServiceStarter; the inner call resolves to the Context overload that takes an
     * Intent, not to this method, so it does not recurse.
     */
    override fun startService() {
        startService(Intent(this, MediaPlayerService::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow runs the same back handling, so it plays the same exit animation.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showAddDialog() {
        val customAlert = AlertDialog.Builder(this).create()
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.add_custom_alert, null)
        customAlert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Because it cannot be cancelled, only Cancel or a successful Add closes the dialog.
        customAlert.setCancelable(false)

        val cancel = view.findViewById<Button>(R.id.cancel)
        val add = view.findViewById<Button>(R.id.add)
        val radioNameInput = view.findViewById<EditText>(R.id.radio_name)
        val radioUrlInput = view.findViewById<EditText>(R.id.radio_url)
        val radioImageInput = view.findViewById<EditText>(R.id.radio_image)

        cancel.setOnClickListener { customAlert.dismiss() }
        // Checks run in order name, URL, image; the first failure shows a toast and returns,
        // leaving the dialog open. For example, a URL starting "rtsp" is rejected, while one
        // starting "https" passes the same prefix test.
        add.setOnClickListener {
            val radioName = radioNameInput.text.toString().trim()
            if (radioName == "") {
                Toast.makeText(this, "Please enter radio name", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val radioUrl = radioUrlInput.text.toString().trim()
            if (radioUrl == "") {
                Toast.makeText(this, "Please enter radio url", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!radioUrl.startsWith("http")) {
                Toast.makeText(this, "Please enter correct radio url", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val radioImage = radioImageInput.text.toString().trim()
            // An empty image field skips this check, and addRadio then uses the bundled default
            // icon.
            if (radioImage != "" && !radioImage.startsWith("http") && (!radioImage.endsWith(".png")
                        || !radioImage.endsWith(".jpg") || !radioImage.endsWith(".jpeg"))
            ) {
                Toast.makeText(this, "Please enter correct image url", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (radioImage == "") {
                addRadio(radioName, radioUrl, radioImage)
            } else {
                Toast.makeText(this, "Please wait... checking image!", Toast.LENGTH_SHORT).show()
                // Ensures that only the first Glide callback adds the station; a failed image load
                // still adds it, with an empty image that addRadio turns into the default icon.
                var sDone = false
                // The image is loaded into the activity's own imageView to test that it resolves;
                // both callbacks return false so Glide still sets the result on that target.
                Glide.with(this).load(radioImage).listener(object : RequestListener<String, GlideDrawable> {
                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        if (!sDone) {
                            addRadio(radioName, radioUrl, "")
                            sDone = true
                        }
                        return false
                    }

                    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        if (!sDone) {
                            addRadio(radioName, radioUrl, radioImage)
                            sDone = true
                        }
                        return false
                    }
                }).into(findViewById<ImageView>(R.id.imageView))
            }
            // The dialog closes right after the load starts, so with an image URL the station is
            // added later, when Glide calls back.
            customAlert.dismiss()
        }
        customAlert.setView(view)
        customAlert.show()
    }

    private fun addRadio(radioName: String, radioUrl: String, radioImage: String) {
        // empty list used when no custom radios are saved yet
        val profile = JSONArray().toString()
        // saved custom radios
        val preferences = this.preferences.getString(AppConfig.instance.customRadiosKey, profile)
        // Parses the saved string, or "[]" when nothing is saved yet, into the array that gets the
        // new entry.
        val profile2 = JSONArray(preferences)
        // add new radio object to it
        val obj = JSONObject()
        // Every custom entry gets the same ch_id of 1.
        obj.put("ch_id", 1)
        // An empty image becomes an android.resource URI for the bundled my_radio drawable, built
        // by getResourceUri.
        obj.put(
            "ch_image",
            if (radioImage == "") getResourceUri(R.drawable.my_radio) else radioImage
        )
        obj.put("ch_name", radioName)
        obj.put("ch_url", radioUrl)
        // The entry is appended at the end with no duplicate check, so adding the same name and
        // URL twice stores two entries.
        profile2.put(obj)
        // finally save the list
        this.preferences.edit().putString(
            AppConfig.instance.customRadiosKey,
            profile2.toString()
        ).apply()
        // Replacing the shared results keeps AppConfig equal to what was just saved, and the
        // adapter is then given the same array.
        AppConfig.instance.results = profile2
        radioAdapter.updateItems(profile2)
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.no_custom_radio).visibility = View.GONE
        Toast.makeText(this, "Radio added successfully.", Toast.LENGTH_SHORT).show()
    }

    private fun getResourceUri(resourceId: Int): String {
        // Joins the android.resource scheme, this app's package name and the numeric resource id
        // into one URI string.
        return Uri.parse("android.resource://" + packageName + "/" + resourceId).toString()
    }
}
