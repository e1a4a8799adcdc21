package com.daldano.controller.retrofit.retrofitModel.homeScreen.homeResponse

import com.daldano.controller.retrofit.retrofitModel.login.User
import com.google.gson.annotations.SerializedName

/**
 * GET user/get returns the member in the same shape as login's data.user, so data is a User.
 */
data class HomeResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: User? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
