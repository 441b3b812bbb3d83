package com.jalretor.india

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import coders.hub.fm.radio.R
import com.jalretor.india.config.AppConfig
import com.jalretor.india.eq.BandEqualizer
import com.jalretor.india.eq.EqualizerPresets
import com.jalretor.india.eq.ReverbEffect
import com.jalretor.india.eq.VirtualizerEffect

/**
 * Switches the sound effects on and off. The state is stored as "eqSwitch" in the prefsName
 * preferences, which RadioStationActivity.setupVisualizer reads, and applied at once to the four
 * effects.
 */
class EqualizerActivity : AppCompatActivity() {

    private var prefs: SharedPreferences? = null

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equalizer)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        findViewById<TextView>(R.id.custom_toolbar_title).text = getString(R.string.equalizer)

        prefs = getSharedPreferences(AppConfig.instance.prefsName, Context.MODE_PRIVATE)

        val eqSwitch = findViewById<SwitchCompat>(R.id.eq_switch)
        // Set before the listener, so showing the stored state does not write it back.
        eqSwitch.isChecked = prefs!!.getBoolean("eqSwitch", false)
        eqSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs!!.edit().putBoolean("eqSwitch", isChecked).apply()
            EqualizerPresets.setEnabled(isChecked)
            BandEqualizer.setEnabled(isChecked)
            ReverbEffect.setEnabled(isChecked)
            VirtualizerEffect.setEnabled(isChecked)
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
