/*
 * Holds the four views of one social media row: the clickable card, the name, the icon and the
 * progress layout. They are looked up once so SocialLinkAdapter can rebind recycled rows, and
 * internal keeps them within this module.
 */
package com.daldano.view.adapter.drawerAdapters.socialLinkAdapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.daldano.R

class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    internal var mSocialText: TextView = itemView.findViewById(R.id.mSocialText)
    internal var mSocialImg: ImageView = itemView.findViewById(R.id.mSocialImg)
    internal var mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)

}
