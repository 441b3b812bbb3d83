/*
 * Builds the main screen as a vertical list of categories. Each row holds the category name, a
 * horizontal strip of station cards and a more button. Every bind creates a fresh RadioCardAdapter
 * over that category's results and passes it the same ServiceStarter, so card taps are handled
 * there. The more button stores the category's results and name on AppConfig.instance and opens
 * ShowAllActivity, as GenresAdapter does, but it does not close a drawer.
 */
package com.jalretor.india.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coders.hub.fm.radio.R
import com.jalretor.india.ShowAllActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.interfaces.ServiceStarter
import com.jalretor.india.models.CategoryItem

// This is an adapter class for the main list of the application.
class MainListAdapter(
    private val mContext: Context,
    private val items: ArrayList<CategoryItem>?,
    private val startServiceInterface:ServiceStarter
) : RecyclerView.Adapter<MainListAdapter.MainListViewHolder>() {

    override fun onBindViewHolder(holder: MainListViewHolder, position: Int) {
        val title = items!![position].name
        // getResults() may be null. RadioCardAdapter treats a null array as zero cards, so the row
        // then shows only its title.
        val JsonArray = items[position].getResults()

        holder.title.text = title

        val adapter = RadioCardAdapter(mContext, JsonArray ,startServiceInterface)

        holder.recyclerView.setHasFixedSize(true)

        holder.recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        holder.recyclerView.adapter = adapter
        // With nested scrolling turned off, the horizontal strip does not take part in the outer
        // list's scroll handling.
        holder.recyclerView.isNestedScrollingEnabled = false

        holder.moreButton.setOnClickListener {
            // The position is read when the button is tapped, so it reflects the holder's current
            // row rather than the one it was bound to.
            val position1 = holder.adapterPosition
            val intent = Intent(mContext, ShowAllActivity::class.java)
            AppConfig.instance.results = items[position1].getResults()!!
            AppConfig.instance.title = items[position1].name!!
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(
                R.anim.slide_in_bottom_fade,
                R.anim.slide_out_top_fade
            )

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MainListViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.main_list_item, null)
        return MainListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class MainListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.itemTitle)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view_list)
        val moreButton: TextView = view.findViewById(R.id.btnMore)
    }
}
