/*
 * Shows drawer menu entries from a list of PermissionItem, choosing each row's label and icon by
 * matching the item's numeric id against ids kept as strings in resources. Tapping a row marks
 * only that item as checked in the list, redraws every row so the selected look follows those
 * flags, and then reports the tapped position and item name to the listener set through
 * homeDrawerAdapterListener. The list passed in is changed in place.
 */
package com.daldano.view.adapter.drawerAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.HomeDrawerAdapterListener
import com.daldano.controller.retrofit.retrofitModel.login.PermissionItem

/**
 * Keeps the caller's list itself, so the isChecked flags written on a tap are seen by whoever
 * passed it.
 */
class HomeDrawerAdapter(private val mActivity: Activity, private var mDrawerList: ArrayList<PermissionItem>) :
    RecyclerView.Adapter<HomeDrawerAdapter.ViewHolder>() {

    /**
     * Stays null until homeDrawerAdapterListener is called; taps before that still move the
     * selection but tell no one.
     */
    private var mListener: HomeDrawerAdapterListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mDrawerLay: RelativeLayout = view.findViewById(R.id.mDrawerLay)
        var mDrawerImg: ImageView = view.findViewById(R.id.mDrawerImg)
        var mText: TextView = view.findViewById(R.id.mText)
    }

    /**
     * Index of the last tapped row, -1 before any tap; the click handler sets it and then compares
     * against it.
     */
    private var selectedposition: Int = -1
    private var mArrayList = ArrayList<PermissionItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeDrawerAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_home_drawer, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mDrawerList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listModel = mDrawerList[position]
        // For example, an item whose id equals the parsed value of permission_id_torch gets the
        // torch label and icon.
        val permission = listModel.id

        // Maps the permission id from resources to the drawer entry's label and icon
        fun PermissionItem.setDrawer() {
            // Each branch parses its resource string with toInt on every bind; an id matching no
            // branch leaves the text and icon unchanged.
            when (permission) {
                mActivity.resources.getString(R.string.permission_id_about_us).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.aboutMu)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_about_mu)
                }

                mActivity.resources.getString(R.string.permission_id_message_Alert).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.messageAlert)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_message_alert)
                }

                mActivity.resources.getString(R.string.permission_id_mu_social_media).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.muSocial)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_network)
                }

                mActivity.resources.getString(R.string.permission_id_alpha_links).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.alphaLinks)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_alpha_links)
                }

                mActivity.resources.getString(R.string.permission_id_news_ticker).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.newsTicker)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_news_ticker)
                }

                mActivity.resources.getString(R.string.permission_id_torch).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.theTorch)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_torch)
                }

                mActivity.resources.getString(R.string.permission_id_setting).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.settings)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_setting)
                }

                mActivity.resources.getString(R.string.permission_id_helpline).toInt() -> {
                    holder.mText.text = mActivity.getString(R.string.helpdesk)
                    holder.mDrawerImg.setImageResource(R.drawable.svg_helpdesk)
                }
            }
        }



        listModel.setDrawer()

        // Selection comes only from the stored flag, because a recycled view still carries the
        // state of the row it showed before.
        if (listModel.isChecked) {
            holder.mDrawerLay.isSelected = true
        } else {
            holder.mDrawerLay.isSelected = false
        }

        // The position is the one captured at this bind; notifyDataSetChanged after every tap
        // rebinds the rows and refreshes it.
        holder.mDrawerLay.setOnClickListener {
            selectedposition = position

            // With three items and a tap on index 1, the flags become false, true, false, so
            // exactly one item stays checked.
            for (i in 0 until mDrawerList.size) {
                val listModel = mDrawerList[i]
                if (i == selectedposition) {
                    listModel.isChecked = true
                    mDrawerList[i] = listModel
                } else {
                    listModel.isChecked = false
                    mDrawerList[i] = listModel
                }
            }
            // Redraws all rows so the row selected before also loses its selected look.
            notifyDataSetChanged()

            // This is the listModel from the bind, not the loop variable, so the name is that of
            // the tapped item.
            mListener?.homeDrawerAdapterListener(position, listModel.name)
        }
    }

    /**
     * Sets the tap callback; passing null stops callbacks.
     */
    fun homeDrawerAdapterListener(mListener: HomeDrawerAdapterListener?) {
        this.mListener = mListener
    }

}
