package com.daldano.controller.retrofit.retrofitModel.guest

import com.google.gson.annotations.SerializedName

/**
 * A guest feature tile. id and name are vars because the guest home adds two local tiles
 * (ids -1 and -2) built with GuestHomeModel().
 */
data class GuestHomeModel(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("media")
    val media: String? = null,
    @SerializedName("link")
    val link: String? = null
)
