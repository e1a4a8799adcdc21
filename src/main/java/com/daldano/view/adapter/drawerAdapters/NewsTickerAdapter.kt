/*
 * Shows news items in a RecyclerView list. Each row gets an HTML-rendered title, a reformatted
 * date, an image fetched through the shared loader in Utils, a tap area that opens the detail
 * screen for the item's id, and a share area that shares a PDF link built from that id. Rows are
 * inflated once, bound per position from mArraylist, and updateArraylist swaps that list and
 * redraws every row.
 */
package com.daldano.view.adapter.drawerAdapters

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.newsModel.NewsListModel
import com.daldano.view.activities.drawer.newsTicker.NewsTickerDetailActivity

import java.util.ArrayList

class NewsTickerAdapter(private val mActivity: Activity, private var mArraylist: ArrayList<NewsListModel>) : RecyclerView.Adapter<NewsTickerAdapter.ViewHolder>() {

    /**
     * The views are looked up once when the row is created, so each rebind reuses them instead of
     * searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mTextDate: TextView = itemView.findViewById(R.id.mTextDate)
        var mTimeText: TextView = itemView.findViewById(R.id.mTimeText)
        var mDetailLay: LinearLayout = itemView.findViewById(R.id.mDetailLay)
        var mShareLay: LinearLayout = itemView.findViewById(R.id.mShareLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val mImage: ImageView = itemView.findViewById(R.id.mImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_news_ticker, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count always follows the current mArraylist, so after updateArraylist the new list's
     * size is used.
     */
    override fun getItemCount(): Int = mArraylist.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel:NewsListModel = mArraylist[position]
        // The name is parsed as HTML, so markup in it is rendered as styled text rather than shown
        // literally.
        holder.mText.text = Html.fromHtml(mModel.name)
        // The !! throws a NullPointerException for an item without a date, so every item bound
        // here must carry one.
        holder.mTextDate.text = Utils.convertDateToParticularFormat(mModel.date!!)
        // The listener captures the model from this bind, and each rebind replaces it, so a
        // recycled row opens the item it currently shows; the id is sent as text under the key
        // "id".
        holder.mDetailLay.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", mModel.id.toString())
            CommonUtils.performIntentWithBundle(mActivity, NewsTickerDetailActivity::class.java, bundle)
        }

        holder.mShareLay.setOnClickListener {
            // Any exception from building or sharing the link is caught and only logged, so a
            // share tap cannot crash the list.
            try {
                val mUrl = "https://portal.example/public/news-pdf/" + mModel.id
                Utils.shareUrl(mUrl, mActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With an image name the loader fetches it from the uploads path. Without one the
        // placeholder is shown at once and the progress layout hidden, which also resets a
        // recycled row left in the loading state.
        if (mModel.image != null) {
            getImageUrl(holder, "https://portal.example/public/uploads/news/" + mModel.image!!)
        } else {
            holder.mProgressLay.visibility = View.GONE
            holder.mImage.visibility = View.VISIBLE
            holder.mImage.setImageResource(R.drawable.no_file_found)
        }

    }

    /**
     * This does nothing when Utils.imageLoader is null, leaving the row's visibility as it was.
     * Otherwise the listener swaps between the progress layout and the image: the start shows only
     * the progress layout, while complete, failed and cancelled hide it and show either the bitmap
     * or the placeholder.
     */
    private fun getImageUrl(holder: NewsTickerAdapter.ViewHolder, url: String) {

        val imageLoader: ImageLoader? = Utils.imageLoader
        if (imageLoader != null) {
            imageLoader.displayImage(url, holder.mImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mImage.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageResource(R.drawable.no_file_found)
                }
            })
        }
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, which rebinds all visible rows
     * rather than animating single changes.
     */
    @Throws(Exception::class)
    fun updateArraylist(arraylist: ArrayList<NewsListModel>) {
        // Clearing the old list before replacing the reference also empties any other holder of
        // that list object; the same list passed in again is kept as it is.
        if (this.mArraylist.size > 0 && this.mArraylist !== arraylist) {
            this.mArraylist.clear()
        }
        this.mArraylist = arraylist
        notifyDataSetChanged()
    }

}
