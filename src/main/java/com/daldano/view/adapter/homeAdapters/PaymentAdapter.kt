/*
 * Lists payment options by name and opens each option's link when its card is tapped. The adapter
 * reads straight from whatever list it currently references, and updateArraylist swaps that
 * reference to a new list before redrawing.
 */
package com.daldano.view.adapter.homeAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.donationPaymentModel.PaymentModel

class PaymentAdapter(
    private val mActivity: Activity,
    private var mArraylist: ArrayList<PaymentModel>
) : RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_payment, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mArraylist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model: PaymentModel = mArraylist[position]
        holder.mText.text = model.name

        // The link goes through a string template, so a null link reaches Utils.openUrl as the
        // text "null".
        holder.mCardViewClick.setOnClickListener {
            Utils.openUrl("${model.link}", mActivity)
        }
    }

    /**
     * If the adapter already holds items and list is a different object, the old list is emptied
     * first, which also empties it for anyone else holding it. list itself is then kept, not
     * copied, so later changes to it show up on the next redraw.
     */
    @Throws(Exception::class)
    fun updateArraylist(list: ArrayList<PaymentModel>) {
        // The same list passed in again is kept, not emptied.
        if (mArraylist.size > 0 && mArraylist !== list)
            mArraylist.clear()

        mArraylist = list
        notifyDataSetChanged()
    }
}
