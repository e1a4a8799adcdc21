package com.daldano.controller.retrofit.retrofitModel.vipPartners

import com.google.gson.annotations.SerializedName

/**
 * One partner; description is HTML and images are file names under the owner's partner uploads.
 */
data class VipPartnersModel(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("images")
    val images: ArrayList<String>? = null
)
