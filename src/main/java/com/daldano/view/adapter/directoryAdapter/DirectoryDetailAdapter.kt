/*
 * Binds a list of directory detail entries to rows that each show an icon, a title and a value
 * text. The constructor's list is read directly on every bind and count, so later changes to it
 * appear only after a notify call on this adapter.
 */
package com.daldano.view.adapter.directoryAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.model.homeModel.directoryModel.DirectoryRecyclerViewModel

class DirectoryDetailAdapter(private val directoryList: ArrayList<DirectoryRecyclerViewModel>):
    RecyclerView.Adapter<DirectoryDetailAdapter.DirectoryDetailsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryDetailsViewHolder {
        return DirectoryDetailsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.directory_personal_info_rv_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DirectoryDetailsViewHolder, position: Int) {
        // Each row shows the image, title and titleValue of the entry at its position.
        val mData = directoryList[position]
        holder.ivDetailInfoItems.setImageDrawable(mData.image)
        holder.tvDetailInfoItems.text = mData.title
        // titleValue goes into mPhoneText whatever kind of value the entry holds.
        holder.mPhoneText.text = mData.titleValue
    }

    override fun getItemCount(): Int {
        return directoryList.size
    }

    /**
     * As an inner class each holder keeps a reference to its adapter; the three views are looked
     * up once per inflated row.
     */
    inner class DirectoryDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvDetailInfoItems: TextView = view.findViewById(R.id.tvDetailInfoItems)
        var mPhoneText: TextView = view.findViewById(R.id.mPhoneText)
        val ivDetailInfoItems: ImageView = view.findViewById(R.id.ivDetailInfoItems)
    }

}
