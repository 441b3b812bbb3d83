/*
 * Binds a list of station entries to cards in a RecyclerView, where each JSONObject entry supplies
 * a name for the title and an image key that is formatted into a URL and loaded with Glide.
 * Tapping a card stores its adapter position in AppConfig.instance.selectedIndex, asks the
 * ServiceStarter to start its service, then opens RadioStationActivity with a slide animation. The
 * context must be an Activity, because the click handler casts it to apply that transition.
 */
package com.jalretor.india.adapters

import android.app.Activity
import android.content.Context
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
import org.json.JSONException
import org.json.JSONObject

class StationListAdapter(
    private val context: Context,
    private var items: ArrayList<Any>,
    private val serviceStarter: ServiceStarter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * getItemViewType returns this constant for every position, so each row is bound as a station
     * card.
     */
    private val STATION_VIEW = 0
    override fun getItemCount(): Int {
        return items.size
    }
    override fun getItemViewType(position: Int): Int {
        return STATION_VIEW
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == STATION_VIEW) {
            // Items are typed Any. Only JSONObject entries fill the title and image below, while
            // any other entry leaves those views untouched but still gets the click handler.
            val item = items[position]
            val stationHolder = holder as StationViewHolder

            if (item is JSONObject) {
                try {
                    // getString throws JSONException when ch_name is missing, which also skips the
                    // image load. The exception is only logged.
                    stationHolder.title.text = item.getString("ch_name")
                    // The station's ch_image value is put into AppConfig.instance.imageUrlFormat to make
                    // the image URL, with the fallback drawable used for both placeholder and
                    // error.
                    Glide.with(context.applicationContext)
                        .load(String.format(AppConfig.instance.imageUrlFormat, item.getString("ch_image")))
                        .apply {
                            placeholder(R.drawable.fallback)
                            error(R.drawable.fallback)
                            into(stationHolder.image)
                        }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = android.content.Intent(context, RadioStationActivity::class.java)
                    // This reads the holder's position at click time rather than the bound
                    // position, so the index matches the row even if rows shifted after binding.
                    // It is set before startService and startActivity run.
                    AppConfig.instance.selectedIndex = holder.getAdapterPosition()
                    serviceStarter.startService()
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(
                        R.anim.slide_in_bottom_fade,
                        R.anim.slide_out_top_fade
                    )
                }
            })


        } else {
            // other view types need no binding
            items[position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == STATION_VIEW) {
            val view =
                inflater.inflate(R.layout.main_list_single_card, null)
            StationViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_facebook_ads, null)
            AdViewHolder(view)
        }

    }

    /**
     * Looks up the two child views once per inflated card and exposes them read-only to
     * onBindViewHolder.
     */
    inner class StationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        private val imageView: ImageView = itemView.findViewById(R.id.itemImage)

        val title: TextView
            get() = titleView

        val image: ImageView
            get() = imageView
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
