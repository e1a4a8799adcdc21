/*
 * Shows a group chat's shared attachments as a three-column grid. The view is inflated once and
 * cached, and that first inflation also builds the attachment dialog, wires the adapter and asks
 * the chat service for the "attachment" list. The service answers through getAttachmentListener,
 * which hands the list to the adapter.
 */
package com.daldano.view.fragments.groupChat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.chat.groupChat.GetGalleryAttachmentListener
import com.daldano.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GalleryAdapter
import com.daldano.view.dialogs.chat.AttachmentDialog

class GalleryFragment : Fragment(), GetGalleryAttachmentListener {

    private var mRootView: View? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: GalleryAdapter? = null
    private var attachmentDialog: AttachmentDialog? = null

    private var chatServiceClass: ChatServicesClass? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The cached root view means a second onCreateView reuses the same views and does not
        // fetch the attachments again.
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_gallery, container, false)
            try {
                // The host must be a GroupChatActivity, or the cast throws and the catch below
                // only logs it. The dialog is built before initViews so that the adapter receives
                // it non-null.
                attachmentDialog = AttachmentDialog(activity as GroupChatActivity)
                initViews()
                // The service class takes the internet dialog's OK, which has no retry for the
                // attachments; the wall tab, created first, gets it back.
                val wall = NetworkConnectionUtil.mNetworkListener
                chatServiceClass = ChatServicesClass(activity!!).apply {
                    getAttachmentsList("attachment", this@GalleryFragment)
                }
                wall?.let { NetworkConnectionUtil.getNetworkListener(it) }
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
        return mRootView
    }

    private fun initViews() {

        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        setupAdapter()
    }

    private fun setupAdapter() {
        mAdapter = GalleryAdapter(activity as Activity, attachmentDialog)
        mRecyclerview?.apply {
            // The span count of 3 gives three thumbnails per row.
            layoutManager = GridLayoutManager(activity as Context, 3)
            adapter = mAdapter
        }
    }

    /**
     * The chat service calls this with the fetched list, and a null list throws here.
     */
    override fun getAttachmentListener(dataList: ArrayList<AttachmentModel>?) {
        mAdapter?.notifyArraylist(dataList!!)
    }
}
