/*
 * One page of donationNew link items; both the page and each item are nullable, so readers check
 * both before reading link.
 */
package com.daldano.controller.retrofit.retrofitModel.payment.donationNew

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class DonationNewResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<DataItem?>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
