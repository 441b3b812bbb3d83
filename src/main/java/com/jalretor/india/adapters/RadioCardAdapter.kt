/*
 * Shows one category's stations, held as a raw JSONArray of objects, as cards with a name and an
 * image loaded by Glide. A tap stores the whole array and the tapped index on AppConfig.instance.
 * It then asks the ServiceStarter to start its service, and only after that opens
 * RadioStationActivity. A missing "ch_name" or "ch_image" field becomes an empty string through
 * optString, not an error.
 */
package com.jalretor.india.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.RadioStationActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.interfaces.ServiceStarter
import com.bumptech.glide.Glide
import org.json.JSONArray
import org.json.JSONException

class RadioCardAdapter(
    private val mContext: Context,
    private val items: JSONArray?,
    private val startServiceInterface: ServiceStarter
) : RecyclerView.Adapter<RadioCardAdapter.RadioCardViewHolder>() {

    override fun onBindViewHolder(holder: RadioCardViewHolder, position: Int) {
        try {
            // getJSONObject throws JSONException when the entry is not an object. The catch below
            // only logs it, so the title and image stay as set by any earlier bind of this
            // recycled holder.
            val radioObject = items!!.getJSONObject(position)

            val name = radioObject.optString("ch_name")

            holder.title.text = name
            val requestManager = Glide.with(mContext.applicationContext)
            // The "ch_image" value is substituted into AppConfig.instance.imageUrlFormat to build the
            // image address.
            val url = String.format(AppConfig.instance.imageUrlFormat, radioObject.optString("ch_image"))
            val request = requestManager.load(url)
            // The fallback drawable is shown while the image loads and again if the load fails.
            request.placeholder(R.drawable.fallback)
            request.error(R.drawable.fallback)
            request.into(holder.image)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, RadioStationActivity::class.java)
            AppConfig.instance.results = items!!

            // The index is the holder's position at tap time. Tapping the third card stores 2,
            // next to the full array.
            AppConfig.instance.setSelectedIndex(holder.adapterPosition)

            startServiceInterface.startService()
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(
                R.anim.slide_in_bottom_fade,
                R.anim.slide_out_top_fade
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RadioCardViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.main_list_single_card, null)
        return RadioCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.length() ?: 0
    }

    inner class RadioCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val image: ImageView = view.findViewById(R.id.itemImage)
    }
}
