/*
 * Shows a search screen that filters channel entries from the JSON held by AppConfig as the user
 * types, and may show ads. The search box's text watcher and the cross button both feed one of two
 * filters, picked by AppConfig.instance.isVideoSearch(). Each filter builds a new results array
 * and passes it to SearchAdapter through updateItems. The filters dereference adapter with !!, so
 * onCreate must build the adapter before its first filter call. The activity also hands itself to
 * the adapter as a ServiceStarter, so list items can start MediaPlayerService through
 * startService().
 */
package com.jalretor.india

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.jalretor.india.adapters.SearchAdapter
import com.jalretor.india.config.AppConfig
import com.jalretor.india.interfaces.ServiceStarter
import com.jalretor.india.service.MediaPlayerService
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class SearchActivity : AppCompatActivity(), ServiceStarter {

    /**
     * Both ad objects stay null unless loadAds runs, so onDestroy uses ?. and skips them when ads
     * were off.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    private var bannerAd: MaxAdView? = null

    /**
     * Each filter replaces this array rather than clearing it. The adapter gets the initial empty
     * array at construction, and every later list reaches it only through updateItems.
     */
    private var results = JSONArray()
    private var adapter: SearchAdapter? = null

    private var prefs: SharedPreferences? = null

    /**
     * Runs the default back handling, then swaps in a slide-and-fade exit animation; the toolbar's
     * home arrow is routed here too.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // prefs must be assigned here, before the !! read of "remove_ads" near the end of
        // onCreate.
        prefs = getSharedPreferences(AppConfig.instance.getPrefsName(), Context.MODE_PRIVATE)
        // This watcher is attached before the adapter exists, which works only because it fires on
        // later edits, after onCreate has set adapter.
        findViewById<EditText>(ViewIds.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, index: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(text: CharSequence, index: Int, i2: Int, i3: Int) {
                // Matching ignores case: typing "Fm" becomes "fm", which is found inside "radio
                // fm" from a ch_name of "Radio FM".
                if (text.isNotEmpty()) {
                    if (AppConfig.instance.isVideoSearch()) {
                        filterChannels(text.toString())
                    } else {
                        filterCategories(text.toString())
                    }
                    findViewById<ImageView>(ViewIds.cross).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(ViewIds.cross).visibility = View.GONE
                    // Each filter replaces results and pushes it to the adapter, so
                    // only the filter of the current mode runs, as the cross button does.
                    if (AppConfig.instance.isVideoSearch()) filterChannels("") else filterCategories("")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        findViewById<ImageView>(ViewIds.cross).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clearing the text fires onTextChanged with empty text, which already hides the
                // cross and runs the same filter before this handler filters again.
                findViewById<EditText>(ViewIds.search).setText("")
                findViewById<ImageView>(ViewIds.cross).visibility = View.GONE
                if (AppConfig.instance.isVideoSearch()) {
                    filterChannels("")
                } else {
                    filterCategories("")
                }
            }
        })

        findViewById<RecyclerView>(ViewIds.recyclerView).setHasFixedSize(true)
        // The activity is passed twice: once as the Context and once as the ServiceStarter the
        // adapter calls back.
        adapter =
            SearchAdapter(this, results, this, AppConfig.instance.getTitle())
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        // The first fill uses an empty query, and every name contains "", so the full list shows
        // when the screen opens.
        if (AppConfig.instance.isVideoSearch()) {
            filterChannels("")
        } else {
            filterCategories("")
        }

        val isRemoved = prefs!!.getBoolean("remove_ads", false)
        // Ads load only when neither the saved "remove_ads" flag nor AppConfig's own flag is set.
        if (!isRemoved && !AppConfig.instance.isAdsRemoved()) {
            loadAds()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        bannerAd?.destroy()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadAds() {
        interstitialAd = MaxInterstitialAd(
            AppConfig.instance.getInterstitialAdUnitId(),
            this
        )
        // The interstitial is shown as soon as it loads. Load and display failures are ignored,
        // with no retry.
        interstitialAd!!.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                interstitialAd!!.showAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(s: String, maxError: MaxError) {}
            override fun onAdDisplayFailed(ad: MaxAd, maxError: MaxError) {}
        })
        interstitialAd!!.loadAd()

        bannerAd = MaxAdView(
            AppConfig.instance.getBannerAdUnitId(),
            this
        )
        // The banner goes into the adView container, which is made visible only once a banner has
        // loaded.
        findViewById<FrameLayout>(ViewIds.adView).addView(bannerAd)
        bannerAd!!.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                findViewById<FrameLayout>(ViewIds.adView).visibility = View.VISIBLE
            }

            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(s: String, maxError: MaxError) {}
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, maxError: MaxError) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
        })
        // The dimension resource is converted to whole pixels and used as the banner's fixed
        // height inside the container.
        val dpHeight = resources.getDimensionPixelSize(R.dimen.banner_height)
        bannerAd!!.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpHeight)
        bannerAd!!.setBackgroundColor(resources.getColor(R.color.home_grey))
        bannerAd!!.loadAd()
    }

    // Collects matching channels from every category, tagging each with its category name
    private fun filterCategories(text: String) {
        var id: String
        // Each category needs "cat_name" and "cat_list", and each entry in it needs "ch_name".
        // org.json's getString and getJSONArray throw JSONException if a key is missing.
        val playlistArray: JSONArray = AppConfig.instance.getCategories()
        val playlistSize = playlistArray.length()
        results = JSONArray()
        for (i in 0 until playlistSize) {
            val categoryObject = playlistArray.getJSONObject(i)
            val categoryName = categoryObject.getString("cat_name")
            val categoryArray = categoryObject.getJSONArray("cat_list")
            val categorySize = categoryArray.length()

            for (j in 0 until categorySize) {
                val genreObject = categoryArray.getJSONObject(j)
                // The match is turned into the string "true" or "false" and parsed back below, so
                // the test has the same outcome as the contains call itself.
                id =
                    genreObject.getString("ch_name").lowercase(Locale.ROOT)
                        .contains(text.lowercase(Locale.ROOT))
                        .toString()
                if (java.lang.Boolean.parseBoolean(id)) {
                    // Each matched entry is tagged with its category name before being added, so
                    // results from different categories stay labelled. For example, "Radio FM"
                    // under "News" gets cat_name "News".
                    genreObject.put("cat_name", categoryName)
                    results.put(genreObject)
                }
            }
        }
        adapter!!.updateItems(results)
    }

    /**
     * Searches one flat channel array instead of nested categories, using the same
     * case-insensitive substring test as filterCategories.
     */
    private fun filterChannels(text: String) {
        results = JSONArray()
        val channels: JSONArray = AppConfig.instance.getResults()
        val channelsSize = channels.length()
        for (i in 0 until channelsSize) {
            val channelObject: JSONObject = channels.getJSONObject(i)
            val id =
                channelObject.getString("ch_name").lowercase(Locale.ROOT)
                    .contains(text.lowercase(Locale.ROOT))
            if (id) {
                // There are no categories here, so every match is tagged with the app title as its
                // cat_name.
                channelObject.put("cat_name", AppConfig.instance.getTitle())
                results.put(channelObject)
            }
        }
        adapter!!.updateItems(results)
    }

    /**
     * Invoked through ServiceStarter; it starts MediaPlayerService.
     */
    override fun startService() {
        // This calls Context.startService(Intent), not this no-argument override, so there is no
        // recursion.
        val serviceIntent = Intent(this@SearchActivity, MediaPlayerService::class.java)
        startService(serviceIntent)
    }
}
