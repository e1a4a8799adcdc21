package com.daldano.controller.retrofit.retrofitModel.common

import com.google.gson.annotations.SerializedName

/**
 * The "error" block every reply may carry; one shape for all responses, so callers read
 * error?.errorMessage?.message?.get(0) the same way everywhere.
 */
data class Error(
    @SerializedName("error_message")
    val errorMessage: ErrorMessage? = null
)
