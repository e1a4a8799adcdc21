package com.daldano.controller.retrofit.retrofitModel.requestAccount

import com.daldano.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * Reply of register; on status false the caller compares error message[0] with fixed texts.
 */
data class RequestResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("error")
    val error: Error? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
