/*
 * Shows items shaped like YouTube search results as video cards: each entry's id holds a videoId
 * and kind, and its snippet holds the title and publishedAt. addVideos appends only entries whose
 * kind is "youtube#video" to the videos array, then refreshes the whole list. Binding decodes the
 * HTML-escaped title, loads a thumbnail from AppConfig.instance.thumbnailUrlFormat, formats the
 * publish time, and sets a click handler that opens PlayVideoActivity. That activity receives the
 * id, the title, the position and the whole array as JSON text. A parse failure while binding is
 * logged and leaves the rest of that row unset.
 */
package com.jalretor.india.adapters

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.PlayVideoActivity
import com.jalretor.india.ViewIds
import com.jalretor.india.config.AppConfig
import com.bumptech.glide.Glide
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class VideoListAdapter(private val context: Context, private var videos: JSONArray) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * put mutates the array passed to the constructor, since videos is that same instance, so the
     * caller's JSONArray grows as well.
     */
    fun addVideos(jsonArray: JSONArray) {
        try {
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val id = jsonObject.getJSONObject("id")
                val kind = id.getString("kind")
                // Entries of other kinds, such as channels or playlists, are dropped. An entry
                // missing id or kind throws and ends the loop, so later entries are not added,
                // though earlier ones stay.
                if (kind == "youtube#video") {
                    videos.put(jsonObject)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // This runs even after an exception, so items added before the failure are still shown.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return videos.length()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val jsonObject = videos.getJSONObject(position)
            val id = jsonObject.getJSONObject("id")
            val videoId = id.getString("videoId")
            val snippet = jsonObject.getJSONObject("snippet")
            var title = snippet.getString("title")
            // The two-argument overload exists only from API 24, so older versions use the
            // one-argument form. For example, "Tom &amp; Jerry" becomes "Tom & Jerry".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                title = Html.fromHtml(title).toString()
            }

            val videoTitle: TextView = holder.itemView.findViewById<View>(ViewIds.video_title) as TextView
            videoTitle.text = title

            Glide.with(context).load(String.format(AppConfig.instance.thumbnailUrlFormat, videoId))
                .into(holder.itemView.findViewById<View>(ViewIds.video_image) as ImageView)

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    val intent = Intent(context, PlayVideoActivity::class.java)
                    intent.putExtra("yt_id", videoId)
                    intent.putExtra("yt_title", title)
                    // position is the value captured at bind time; together with yt_json, the
                    // receiver gets the full list and this index into it.
                    intent.putExtra("yt_index", position);
                    intent.putExtra("yt_json", videos.toString());

                    context.startActivity(intent)

                }
            })


            // The date is filled last, so a missing or malformed publishedAt leaves the title,
            // thumbnail and click handler already set.
            val publishedAt = snippet.getString("publishedAt")
            // A value shaped "yyyy-MM-ddTHH:mm:ss.000Z" becomes "yyyy-MM-dd HH:mm:ss", which the
            // next pattern parses as UTC time.
            val dateTime = publishedAt.replace("T", " ").replace(".000Z", "")
            val actualFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(dateTime)
            // Only the parser is set to UTC, so this output uses the device's default time zone.
            // It prints a full month name, a two-digit day and a 12-hour clock with an AM/PM
            // marker.
            val requiredFormat =
                SimpleDateFormat("MMMM dd, yyyy : hh:mm a", Locale.US).format(actualFormat)

            val date: TextView = holder.itemView.findViewById<View>(ViewIds.video_date) as TextView
            date.text = "Published at $requiredFormat"

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.video_items, parent, false)
        )
    }

    /**
     * A plain holder: onBindViewHolder looks up views by ViewIds on every bind instead of caching
     * them here.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
