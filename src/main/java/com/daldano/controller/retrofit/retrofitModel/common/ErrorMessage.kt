package com.daldano.controller.retrofit.retrofitModel.common

import com.google.gson.annotations.SerializedName

/**
 * The server's messages; callers compare message[0] with fixed server texts, so order matters.
 */
data class ErrorMessage(
    @SerializedName("message")
    val message: List<String>? = null
)
