/*
 * Single callback that hands a nullable list of gallery AttachmentModel entries to the
 * implementer, which must handle null.
 */
package com.daldano.controller.interfaces.homeListeners.chat.groupChat

import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel

interface GetGalleryAttachmentListener {
    fun getAttachmentListener(dataList: ArrayList<AttachmentModel>?)
}
