/*
 * One page of group chat messages, with its number from current_page.
 */
package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("data")
    val data: List<DataItem?>? = null,
    @SerializedName("current_page")
    val currentPage: Int? = null
)
