package com.daldano.controller.retrofit.retrofitModel.login

import com.google.gson.annotations.SerializedName

/**
 * token is the bearer token for every later call; user is stored in preferences as it comes.
 */
data class Data(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("user")
    val user: User? = null
)
