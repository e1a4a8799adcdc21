package com.daldano.controller.retrofit.retrofitModel.socialLinks

import com.daldano.model.homeModel.socialLinkModel.SocialLinksModel
import com.google.gson.annotations.SerializedName

/**
 * data is a plain array, not a page.
 */
data class SocialLinksResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: ArrayList<SocialLinksModel>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
