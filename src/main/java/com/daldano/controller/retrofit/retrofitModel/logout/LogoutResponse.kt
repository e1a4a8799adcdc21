package com.daldano.controller.retrofit.retrofitModel.logout

import com.google.gson.annotations.SerializedName

/**
 * Envelope only.
 */
data class LogoutResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
