package com.daldano.controller.retrofit.retrofitModel.guest.guestToken

import com.google.gson.annotations.SerializedName

/**
 * Envelope only: guest mode keeps no token, so data is never read.
 */
data class GuestTokenResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
