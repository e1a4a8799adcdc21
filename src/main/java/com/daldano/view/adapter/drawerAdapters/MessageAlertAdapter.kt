/*
 * Lists message alerts, showing each model's name rendered from HTML together with a date and a
 * time that both come from its createdAt value. Tapping a row opens MessageAlertDetailActivity and
 * passes that model along as a Parcelable. updateArraylist swaps in a new list and redraws every
 * row.
 */
package com.daldano.view.adapter.drawerAdapters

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
import com.daldano.view.activities.drawer.messageAlert.MessageAlertDetailActivity

class MessageAlertAdapter(private val mActivity: Activity,private var mArrayList: ArrayList<MessageAlertModel>) :
    RecyclerView.Adapter<MessageAlertAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mMainLay: LinearLayout = view.findViewById(R.id.mMainLay)
        val mText: TextView = view.findViewById(R.id.mText)
        val mMessageDetailText: TextView = view.findViewById(R.id.mMessageDetailText)
        val mDateText: TextView = view.findViewById(R.id.mDateText)
        val mTimeText: TextView = view.findViewById(R.id.mTimeText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageAlertAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_message_alert, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]
        holder.mText.text = Html.fromHtml(model.name)
        // createdAt is turned into text first, and that same string feeds both the date field and
        // the time field.
        holder.mDateText.text = Utils.convertDateTime(model.createdAt.toString())
        holder.mTimeText.text = Utils.getTime(model.createdAt.toString())

        holder.mMainLay.setOnClickListener {
            val bundle = Bundle()
            // The model goes into the bundle under the key "model", so anything reading the bundle
            // must use that same key.
            bundle.putParcelable("model",model)
            CommonUtils.performIntentWithBundle(mActivity,MessageAlertDetailActivity::class.java,bundle)
        }
    }

    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<MessageAlertModel>) {
        // This clears the list the adapter held before, which also empties that list for any other
        // code holding it; the same list passed in again is kept as it is.
        if (mArrayList.size > 0 && mArrayList !== mArraylist){
            mArrayList.clear()
        }
        // From here on the adapter holds the caller's list itself, so later changes to it appear
        // after the next notify call.
        this.mArrayList = mArraylist
        // Redraws all rows, because the old and new lists are never compared item by item.
        notifyDataSetChanged()
    }

}
