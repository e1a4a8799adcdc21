package com.daldano.controller.retrofit.retrofitModel.payment.donation

import com.daldano.controller.retrofit.retrofitModel.common.Error
import com.daldano.controller.retrofit.retrofitModel.notification.Data
import com.google.gson.annotations.SerializedName

/**
 * data carries a single scalar text, the shape notification.Data already has.
 */
data class DonationResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("error")
    val error: Error? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
