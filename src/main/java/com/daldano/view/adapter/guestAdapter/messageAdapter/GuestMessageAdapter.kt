/*
 * Shows guest message alerts in a RecyclerView and opens a detail screen for the row that is
 * tapped. Each row is inflated from list_item_message_alert. onBindViewHolder fills it from the
 * model at its position. The row's click handler puts that model in a Bundle as a Parcelable under
 * the key "model" and starts GuestMessageDetailActivity. updateArraylist swaps the list the
 * adapter renders and asks RecyclerView to redraw all rows.
 */
package com.daldano.view.adapter.guestAdapter.messageAdapter

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.activities.guest.message.GuestMessageDetailActivity

import java.util.ArrayList

//Assinged to the Message for the Guest
class GuestMessageAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<MessageAlertModel>
) : RecyclerView.Adapter<GuestMessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own layout params are kept.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_message_alert, parent, false))
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // RecyclerView only passes positions from 0 up to getItemCount minus one, so this index
        // stays inside the current list.
        val model: MessageAlertModel = mArrayList[position]

        //Name
        holder.mText.text = Html.fromHtml(model.name)

        //Detail
        holder.mMessageDetailText.text = Html.fromHtml(model.details)

        //Date And Time
        holder.mDateText.text = Utils.convertDateTime(model.createdAt.toString())
        // Both the date and the time are converted from the same createdAt value, which is turned
        // into text first; a null createdAt would be passed on as the text "null".
        holder.mTimeText.text = Utils.getTime(model.createdAt.toString())

        // The listener is set again on every bind, so a recycled row replaces the previous row's
        // handler. The lambda captures this row's model, not its position.
        holder.mMainLay.setOnClickListener {
            val mBundle = Bundle()
            // The detail screen receives the whole model, so it needs no lookup by position.
            mBundle.putParcelable("model", model)
            CommonUtils.performIntentWithBundle(mActivity, GuestMessageDetailActivity::class.java, mBundle)
        }
    }

    //Update Array List
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<MessageAlertModel>) {
        // This clears the previously held list in place, which the caller may still be holding. The
        // same list object passed in again is kept as it is, not emptied.
        if (mArrayList.size > 0 && mArrayList !== mArraylist) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        // No per-item change is reported, so every visible row is rebound without item animations.
        notifyDataSetChanged()
    }

    /**
     * Each row's views are looked up once when the holder is created, so binding only sets text
     * and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mMainLay: LinearLayout = itemView.findViewById(R.id.mMainLay)
        val mText: TextView = itemView.findViewById(R.id.mText)
        val mMessageDetailText: TextView = itemView.findViewById(R.id.mMessageDetailText)
        val mDateText: TextView = itemView.findViewById(R.id.mDateText)
        val mTimeText: TextView = itemView.findViewById(R.id.mTimeText)
    }
}
