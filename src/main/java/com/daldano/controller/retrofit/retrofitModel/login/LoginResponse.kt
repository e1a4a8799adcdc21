package com.daldano.controller.retrofit.retrofitModel.login

import com.daldano.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * Reply of login (success 200) and of user/update (success 201).
 */
data class LoginResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("error")
    val error: Error? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
