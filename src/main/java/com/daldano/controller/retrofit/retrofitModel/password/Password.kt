package com.daldano.controller.retrofit.retrofitModel.password

import com.daldano.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * Reply of forget-password and user/update/password: success is code 201; 422 means an unknown email.
 */
data class Password(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("error")
    val error: Error? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
