/*
 * Reply for a one-to-one conversation; data is the group chat Data type, since both chats share
 * the same message fields.
 */
package com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat

import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.Data
import com.google.gson.annotations.SerializedName

data class OneToOneResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
