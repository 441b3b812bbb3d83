/*
 * Shows each category's name as a tappable row and, when tapped, opens ShowAllActivity for that
 * category. The category's results and name are stored on the shared AppConfig.instance. They are
 * not put in the intent, which carries no extras. The listener passed in is told to close, and the
 * new screen slides in with a custom animation. The context must be an Activity, because it is
 * cast to one after startActivity.
 */
package com.jalretor.india.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.ShowAllActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.interfaces.CloseDrawerListener
import com.jalretor.india.models.CategoryItem

class GenresAdapter(
    private val mContext: Context,
    private val items: ArrayList<CategoryItem>?,
    private val closeDrawerInterface: CloseDrawerListener
) : RecyclerView.Adapter<GenresAdapter.GenresViewHolder>() {

    override fun onBindViewHolder(holder: GenresViewHolder, position: Int) {
        val title = items!![position].name

        holder.title.text = title
        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time instead of capturing position. A holder that
            // was rebound to another row, or moved by an insert, still resolves to the row it
            // shows now.
            val position1 = holder.adapterPosition
            val intent = Intent(mContext, ShowAllActivity::class.java)
            AppConfig.instance.results = items[position1].getResults()!!
            AppConfig.instance.title = items[position1].name!!
            closeDrawerInterface.close()
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(
                R.anim.slide_in_bottom_fade,
                R.anim.slide_out_top_fade
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GenresViewHolder {
        // Inflate the layout for each item in the RecyclerView
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.genres_list_items, null)

        return GenresViewHolder(view)
    }

    // A method to return the total number of items in the RecyclerView
    override fun getItemCount(): Int {
        // A null list counts as zero rows, so the adapter shows an empty list instead of failing.
        return items?.size ?: 0
    }

    // The ViewHolder class is an inner class that extends RecyclerView.ViewHolder
    inner class GenresViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The title TextView in the RecyclerView item
        val title: TextView = view.findViewById(R.id.textView)
    }
}
