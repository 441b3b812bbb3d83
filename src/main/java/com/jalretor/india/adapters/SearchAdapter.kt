/*
 * Lists stations from a JSONArray and gives every row the same subtitle, cat_name. Taps go to the
 * video screen or the station screen, depending on that name. itemsList can be replaced through
 * updateItems and is rebuilt by removeItem, and each change redraws every row through
 * notifyDataSetChanged. Rows show share and delete buttons only when the context is an
 * AddCustomActivity. Deleting rewrites the adapter's list, AppConfig.instance.results and the
 * stored custom-radio list with the same array. Both click paths publish the list and the index on
 * AppConfig.instance before starting an activity.
 */
package com.jalretor.india.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.AddCustomActivity
import com.jalretor.india.RadioStationActivity
import com.jalretor.india.VideoActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.interfaces.ServiceStarter
import com.bumptech.glide.Glide
import org.json.JSONArray
import org.json.JSONException

class SearchAdapter(
    private val mContext: Context,
    private var itemsList: JSONArray?,
    private val startServiceInterface: ServiceStarter,
    private val cat_name: String
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    inner class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_song_name)
        val subtitle: TextView = view.findViewById(R.id.tv_song_subtext)
        val image: ImageView = view.findViewById(R.id.iv_song_image)
        val shareDeleteLayout: LinearLayout = view.findViewById(R.id.share_delete)
        val shareButton: ImageView = view.findViewById(R.id.share)
        val deleteButton: ImageView = view.findViewById(R.id.delete)
    }

    /**
     * Builds a new array without the entry at position instead of editing in place. With three
     * entries and position 1, entries 0 and 2 are copied. If position is RecyclerView.NO_POSITION
     * (-1), no index matches, so every entry is kept and the unchanged list is still saved.
     */
    private fun removeItem(position: Int) {
        val jsonArray = itemsList!!
        val size = jsonArray.length()
        val originalJsonArray = JSONArray()
        for (i in 0..<size) {
            if (i != position) {
                originalJsonArray.put(jsonArray.getJSONObject(i))
            }
        }
        AppConfig.instance.results = originalJsonArray
        itemsList = originalJsonArray
        notifyDataSetChanged()
        // The array is stored as a string under key customRadiosKey in the preferences file named by
        // prefsName. apply() writes it asynchronously.
        mContext.getSharedPreferences(
            AppConfig.instance.prefsName,
            Context.MODE_PRIVATE
        ).edit()
            .putString(AppConfig.instance.customRadiosKey, originalJsonArray.toString()).apply()
    }

    /**
     * Builds a plain-text message with the name and the stream address. When the image is a web
     * address, it is added too. The message ends with the app store link and is offered through
     * the system chooser.
     */
    private fun shareItem(position: Int) {
        val jsonArray = itemsList!!
        val obj = jsonArray.getJSONObject(position)
        // getString throws JSONException if ch_name, ch_url or ch_image is missing, unlike the
        // optString reads used when binding.
        var shareString = "Radio Name: " + obj.getString("ch_name") + "\nRadio Url: " + obj.getString(
            "ch_url"
        )
        val ch_src = obj.getString("ch_image")
        // A bare file name is left out of the message, while an absolute http or https address is
        // included.
        if (ch_src.startsWith("http")) {
            shareString += "\nRadio Image: " + obj.getString("ch_image")
        }
        shareString += "\n\nShared via - " + AppConfig.instance.appStoreUrl
        val i = Intent(Intent.ACTION_SEND)
        i.setType("text/plain")
        i.putExtra(Intent.EXTRA_TEXT, shareString)
        mContext.startActivity(Intent.createChooser(i, mContext.getString(R.string.share_via)))
    }

    override fun getItemCount(): Int {
        return if (itemsList == null) {
            0
        } else itemsList!!.length()
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        try {
            // A JSONException from an entry that is not an object is only logged, so that row
            // keeps whatever text and image it had before.
            val searchObject = itemsList!!.getJSONObject(position)

            holder.title.text = searchObject.optString("ch_name")
            holder.subtitle.text = cat_name

            val requestManager = Glide.with(mContext.applicationContext)
            val url = String.format(AppConfig.instance.imageUrlFormat, searchObject.optString("ch_image"))
            val request = requestManager.load(url)
            request.placeholder(R.drawable.fallback)
            request.error(R.drawable.fallback)
            request.into(holder.image)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        holder.itemView.setOnClickListener {
            // When cat_name equals AppConfig.instance.videoCategoryName, the tap opens VideoActivity without
            // starting the playback service. Otherwise the service starts before the station
            // screen.
            if (cat_name == AppConfig.instance.videoCategoryName) {
                val intent = Intent(mContext, VideoActivity::class.java)
                AppConfig.instance.results = itemsList!!
                // setSelectedIndex receives the holder's position at tap time, which matches the
                // array just stored.
                AppConfig.instance.setSelectedIndex(holder.adapterPosition)
                mContext.startActivity(intent)
            } else {
                val intent = Intent(mContext, RadioStationActivity::class.java)
                AppConfig.instance.results = itemsList!!
                AppConfig.instance.setSelectedIndex(holder.adapterPosition)
                startServiceInterface.startService()
                mContext.startActivity(intent)
            }
            (mContext as Activity).overridePendingTransition(
                R.anim.slide_in_bottom_fade,
                R.anim.slide_out_top_fade
            )
        }
        // The delete and share listeners read adapterPosition when clicked, so after earlier
        // deletions they still point at the row's current index.
        if (mContext is AddCustomActivity) {
            holder.shareDeleteLayout.visibility = View.VISIBLE
            holder.deleteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    removeItem(holder.adapterPosition)
                }
            })
            holder.shareButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    shareItem(holder.adapterPosition)
                }
            })
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SearchViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.search_list_items, null)
        return SearchViewHolder(view)
    }

    /**
     * Replaces the list without touching AppConfig.instance or the preferences. Those change only
     * when a row is tapped or deleted.
     */
    fun updateItems(jsonArray: JSONArray) {
        this.itemsList = jsonArray
        notifyDataSetChanged()
    }
}
