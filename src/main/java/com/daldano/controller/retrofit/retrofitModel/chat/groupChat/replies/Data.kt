package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.replies

import com.google.gson.annotations.SerializedName

/**
 * The parent message and one page of its replies.
 */
data class Data(
    @SerializedName("message")
    val message: DataItem? = null,
    @SerializedName("reply")
    val reply: com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.Data? = null
)
