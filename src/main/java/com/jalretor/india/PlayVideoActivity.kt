package com.jalretor.india

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.adapters.VideoListAdapter
import org.json.JSONArray

/**
 * Plays the video "yt_id" in a WebView on its embed page, with "yt_title" in the toolbar, and
 * lists the videos of "yt_json" under it so another one can be picked.
 */
class PlayVideoActivity : AppCompatActivity() {

    companion object {
        const val EMBED_URL = "https://www.youtube.com/embed/"
    }

    private var webView: WebView? = null

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_video)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        findViewById<TextView>(R.id.custom_toolbar_title).text = intent.getStringExtra("yt_title")

        webView = findViewById(R.id.webView)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        webView!!.webChromeClient = WebChromeClient()
        // Keeps the player's own navigation inside this WebView.
        webView!!.webViewClient = WebViewClient()
        webView!!.loadUrl(EMBED_URL + intent.getStringExtra("yt_id"))

        val videos = JSONArray(intent.getStringExtra("yt_json"))
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycleView.adapter = VideoListAdapter(this, videos)
    }

    override fun onDestroy() {
        // Stops the video when the screen goes away.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
