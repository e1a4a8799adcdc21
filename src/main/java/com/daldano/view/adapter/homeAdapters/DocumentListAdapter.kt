/*
 * Lists documents by name, using the same list_item_document layout and holder shape as the
 * document adapter. A tapped card instead opens DocumentCustomChromeActivity, passing the
 * document's model under the key "model". Each bind sets the title and a click handler tied to
 * that row's model. updateArraylist swaps the backing list and redraws every row.
 */
package com.daldano.view.adapter.homeAdapters

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.utils.CommonUtils
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.activities.home.documents.DocumentCustomChromeActivity

import java.util.ArrayList

//Assigned to Document for the User
class DocumentListAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<DocumentModel>
) : RecyclerView.Adapter<DocumentListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_document,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The index stays inside the list because RecyclerView only asks for positions below
        // getItemCount.
        val model: DocumentModel = mArrayList[position]

        holder.mText.text = model.name

        // The handler is replaced on each bind, so a recycled card opens the document it currently
        // shows.
        holder.mCardViewClick.setOnClickListener {
            val mBundle = Bundle()
            mBundle.putParcelable("model", model)
            CommonUtils.performIntentWithBundle(mActivity, DocumentCustomChromeActivity::class.java, mBundle)
        }
    }

    //Update Array List
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<DocumentModel>) {
        // This clears the old list in place; the same list object passed in again keeps its rows.
        if (mArrayList.size > 0 && mArrayList !== mArraylist) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        // No per-item change is reported, so all visible rows are rebound without item animations.
        notifyDataSetChanged()
    }

    /**
     * The view ids must exist in list_item_document, or findViewById fails when the holder is
     * built.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    }
}
