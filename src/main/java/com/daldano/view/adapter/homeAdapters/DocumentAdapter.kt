/*
 * Lists documents by name. Tapping a card opens DocumentListActivity, with that document's model
 * in the bundle under the key "model". Rows are inflated from list_item_document. Each bind sets
 * the title text and a fresh click handler tied to the row's model. updateArraylist replaces the
 * backing list and redraws all rows.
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
import com.daldano.view.activities.home.documents.DocumentListActivity

import java.util.ArrayList

//Assigned to Document for the User
class DocumentAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<DocumentModel>
) : RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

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

        // The position given by RecyclerView is always below getItemCount, that is, the current
        // list size.
        val model: DocumentModel = mArrayList[position]

        holder.mText.text = model.name

        // The lambda captures the model, not the position, so a click opens the document shown
        // when this row was last bound.
        holder.mCardViewClick.setOnClickListener {
            val mBundle = Bundle()
            // The next screen receives the whole model, not an index into this list.
            mBundle.putParcelable("model", model)
            CommonUtils.performIntentWithBundle(mActivity, DocumentListActivity::class.java, mBundle)
        }
    }

    //Update Array List
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<DocumentModel>) {
        // This empties the previously held list in place, unless the new list is that same object,
        // which is kept with its rows.
        if (mArrayList.size > 0 && mArrayList !== mArraylist) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        // Without this call RecyclerView would keep drawing rows for the old list size.
        notifyDataSetChanged()
    }

    /**
     * Both views are found once per holder; nothing here reassigns these var fields.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    }
}
