/*
 * Wraps one page of gallery attachments, each a chat DataItem, with the reply's code and status;
 * any field may be null.
 */
package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class AttachmentsResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<AttachmentModel>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
