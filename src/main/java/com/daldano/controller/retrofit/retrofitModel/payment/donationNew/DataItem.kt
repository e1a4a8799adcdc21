package com.daldano.controller.retrofit.retrofitModel.payment.donationNew

import com.google.gson.annotations.SerializedName

/**
 * A donation link; tapping the row opens link.
 */
data class DataItem(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("link")
    val link: String? = null
)
