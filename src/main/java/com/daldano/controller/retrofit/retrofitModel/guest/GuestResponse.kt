/*
 * One page of server guest tiles; the two local tiles with ids -1 and -2 are built with
 * GuestHomeModel(), not parsed here.
 */
package com.daldano.controller.retrofit.retrofitModel.guest

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class GuestResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<GuestHomeModel>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
