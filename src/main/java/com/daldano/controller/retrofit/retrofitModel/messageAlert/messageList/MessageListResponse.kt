/*
 * One page of member or guest messages; entries are nullable, so each one needs a null check
 * before its fields are read.
 */
package com.daldano.controller.retrofit.retrofitModel.messageAlert.messageList

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class MessageListResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<DataItem?>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
