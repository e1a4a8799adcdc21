package com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.markRead

import com.google.gson.annotations.SerializedName

/**
 * Envelope only: the caller ignores the result of marking a conversation read.
 */
data class MarkReadResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
