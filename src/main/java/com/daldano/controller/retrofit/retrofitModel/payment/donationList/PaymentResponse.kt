/*
 * One page of donation options; each item may be null, and a non-null nextPageUrl signals that
 * another page exists.
 */
package com.daldano.controller.retrofit.retrofitModel.payment.donationList

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class PaymentResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<DataItem?>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
