package com.jalretor.india

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.adapters.StationListAdapter
import com.jalretor.india.config.AppConfig
import com.jalretor.india.interfaces.ServiceStarter
import com.jalretor.india.service.MediaPlayerService
import org.json.JSONArray

/**
 * Shows the stations put in AppConfig.results under the AppConfig.title, as a grid. A tap starts
 * MediaPlayerService (through startService) and StationListAdapter then opens the station screen
 * on the tapped station.
 */
class ShowAllActivity : AppCompatActivity(), ServiceStarter {

    private val spanCount = 3

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        findViewById<TextView>(R.id.custom_toolbar_title).text = AppConfig.instance.title

        // Every entry is kept, so a row's position stays the station's index in AppConfig.results
        // (the selectedIndex the station screen reads).
        val results: JSONArray? = AppConfig.instance.results
        val stations = ArrayList<Any>()
        if (results != null) {
            for (i in 0 until results.length()) {
                stations.add(results.get(i))
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        recyclerView.adapter = StationListAdapter(this, stations, this)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Invoked through ServiceStarter when a station is tapped; it starts MediaPlayerService.
     */
    override fun startService() {
        startService(Intent(this, MediaPlayerService::class.java))
    }
}
