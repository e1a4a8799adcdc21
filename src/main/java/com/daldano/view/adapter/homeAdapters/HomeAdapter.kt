/*
 * Shows one home screen entry per PermissionItem, with the item's name, an icon and a tap target
 * that opens the matching screen. Both the icon and the tap action are picked by comparing the
 * item's numeric id against ids read from string resources, so the two when blocks in
 * onBindViewHolder have to stay in step. Rows come from the list given to the constructor, and
 * notifyArraylist rewrites that same list in place and then redraws every row.
 */
package com.daldano.view.adapter.homeAdapters

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.enumClasses.WebViewEnum
import com.daldano.controller.retrofit.retrofitModel.login.PermissionItem
import com.daldano.controller.utils.CommonUtils
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.activities.home.directories.DirectoryActivity
import com.daldano.view.activities.home.documents.DocumentActivity
import com.daldano.view.activities.home.events.EventsActivity
import com.daldano.view.activities.home.payment.PaymentActivity
import com.daldano.view.activities.home.scan.ScannerActivity
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity

/**
 * mArrayList is held by reference, so the caller's list and this adapter share one ArrayList, and
 * notifyArraylist changes both.
 */
class HomeAdapter(
    private val mActivity: Activity,
    private val mArrayList: ArrayList<PermissionItem>
) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    var list: ArrayList<PermissionItem> = ArrayList()

    /**
     * Looks up its three views once per inflated row, so binding only has to set the text, the
     * image and the listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mHomeImg: ImageView = itemView.findViewById(R.id.mHomeImg)
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: LinearLayout = itemView.findViewById(R.id.mCardViewClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_home_new, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    /**
     * position always lies within mArrayList, because getItemCount reports the size of that same
     * list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mArrayList[position]

        holder.mText.text = item.name

        // Permission ids are kept as numeric string resources
        when (item.id) {
            // Each branch parses its resource with toInt, so every permission_id string must hold
            // a plain integer or binding throws NumberFormatException. An id that matches no
            // branch leaves the image view as it was.
            mActivity.resources.getString(R.string.permission_id_directory).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_directory)

            mActivity.resources.getString(R.string.permission_id_group_chat).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_group_chat)

            mActivity.resources.getString(R.string.permission_id_events).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_events)

            mActivity.resources.getString(R.string.permission_id_documents).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_documents)

            mActivity.resources.getString(R.string.permission_id_payments).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_payments)

            mActivity.resources.getString(R.string.permission_id_voting).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_voting_n)

            mActivity.resources.getString(R.string.permission_id_scan).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_scan)

            mActivity.resources.getString(R.string.permission_id_vip_partners).toInt() ->
                holder.mHomeImg.setImageResource(R.drawable.svg_vip_partners)
        }

        // The listener captures the item bound at this position and reads the ids again when
        // tapped. An id that matches none of the branches makes the tap do nothing.
        holder.mCardViewClick.setOnClickListener {
            when (item.id) {
                mActivity.resources.getString(R.string.permission_id_directory).toInt() -> {
                    CommonUtils.performIntent(mActivity, DirectoryActivity::class.java)
                }
                mActivity.resources.getString(R.string.permission_id_group_chat).toInt() -> {
                    CommonUtils.performIntent(mActivity, GroupChatActivity::class.java)
                }
                mActivity.resources.getString(R.string.permission_id_events).toInt() -> {
                    CommonUtils.performIntent(mActivity, EventsActivity::class.java)
                }
                mActivity.resources.getString(R.string.permission_id_documents).toInt() -> {
                    CommonUtils.performIntent(mActivity, DocumentActivity::class.java)
                }
                mActivity.resources.getString(R.string.permission_id_payments).toInt() -> {
                    CommonUtils.performIntent(mActivity, PaymentActivity::class.java)
                }
                // Voting opens the shared CommonViewActivity rather than an activity of its own,
                // passing the VOTING type string in the bundle under the "webViewType" key.
                mActivity.resources.getString(R.string.permission_id_voting).toInt() -> {
                    val mBundle = Bundle()
                    mBundle.putString(
                        "webViewType",
                        WebViewEnum.VOTING.webViewType
                    )
                    CommonUtils.performIntentWithBundle(
                        mActivity,
                        CommonViewActivity::class.java,
                        mBundle
                    )
                }
                // Unlike the other entries, the scanner is started through the result-returning
                // helper, with 400 passed as its code.
                mActivity.resources.getString(R.string.permission_id_scan).toInt() -> {
                    CommonUtils.performIntentActivityResult(
                        mActivity,
                        ScannerActivity::class.java,
                        400
                    )
                }
                mActivity.resources.getString(R.string.permission_id_vip_partners).toInt() -> {
                    CommonUtils.performIntent(mActivity, VipPartnerActivity::class.java)
                }
            }
        }
    }

    /**
     * Replaces the rows with the given items. For example, 3 rows and a list of 5 give 5 rows, and
     * null gives 0 rows. A full redraw follows either way.
     */
    fun notifyArraylist(arraylist: ArrayList<PermissionItem>?) {
        // Clearing in place keeps the same ArrayList the constructor received, so the reference
        // shared with the caller stays valid, but its old contents are gone.
        mArrayList.clear()
        if (arraylist != null) {
            mArrayList.addAll(arraylist)
        }
        notifyDataSetChanged()
        Log.d("asdasdasd", mArrayList.size.toString())
    }
}
