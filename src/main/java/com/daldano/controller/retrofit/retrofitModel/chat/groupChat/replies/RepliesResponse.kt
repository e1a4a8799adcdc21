/*
 * Envelope for the replies Data, which pairs the parent message with a page of replies, plus code
 * and status.
 */
package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.replies

import com.google.gson.annotations.SerializedName

data class RepliesResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
