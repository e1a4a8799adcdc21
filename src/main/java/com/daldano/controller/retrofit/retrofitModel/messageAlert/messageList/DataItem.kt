package com.daldano.controller.retrofit.retrofitModel.messageAlert.messageList

import com.google.gson.annotations.SerializedName

/**
 * One member or guest message; the detail replies use it too. roles is only turned into text, so
 * any JSON value is accepted.
 */
data class DataItem(
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("details")
    val details: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("roles")
    val roles: Any? = null
)
