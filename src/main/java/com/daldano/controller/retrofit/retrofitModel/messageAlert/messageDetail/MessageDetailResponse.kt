/*
 * Detail of one message: data is a single message-list DataItem rather than a page, so list and
 * detail share one shape.
 */
package com.daldano.controller.retrofit.retrofitModel.messageAlert.messageDetail

import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageList.DataItem
import com.google.gson.annotations.SerializedName

data class MessageDetailResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: DataItem? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
