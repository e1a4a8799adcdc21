package com.daldano.controller.retrofit.retrofitModel.guest.contactUs

import com.google.gson.annotations.SerializedName

/**
 * data is only shown as text on failure, so any JSON value is accepted.
 */
data class ContactUsResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Any? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
