/*
 * Shows alpha link names as clickable cards and passes the tapped item to one registered
 * AlphaViewClickListener. The listener can be set through getAlphaClick before or after binding,
 * because each click reads the field when it happens; with none set, taps do nothing.
 * updateArraylist swaps in a new list and redraws all rows.
 */
package com.daldano.view.adapter.drawerAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.alphaLinks.AlphaViewClickListener
import com.daldano.model.homeModel.alphaLinkModel.AlphaLinkModel

class AlphaLinksAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<AlphaLinkModel>
) : RecyclerView.Adapter<AlphaLinksAdapter.ViewHolder>() {

    /**
     * Null until getAlphaClick is called; only the last listener passed in is kept.
     */
    private var mAlphaViewClickListener: AlphaViewClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_aplha_link, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mData = mArrayList[position]

        holder.mText.text = mData.name

        // The click captures this binding's item, so a recycled card reports the item it was last
        // bound to.
        holder.mCardViewClick.setOnClickListener {
            mAlphaViewClickListener?.getAlphaClick(mData)
        }
    }

    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<AlphaLinkModel>) {
        // The same list passed in again is kept, not emptied.
        if (mArrayList.size > 0 && mArrayList !== mArraylist) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        notifyDataSetChanged()
    }

    /**
     * Despite its name this only stores the listener and triggers no click.
     */
    fun getAlphaClick(mAlphaViewClickListener: AlphaViewClickListener) {
        this.mAlphaViewClickListener = mAlphaViewClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick:CardView = itemView.findViewById(R.id.mCardViewClick)
    }

}
