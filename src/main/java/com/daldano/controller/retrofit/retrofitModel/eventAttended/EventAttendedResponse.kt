package com.daldano.controller.retrofit.retrofitModel.eventAttended

import com.daldano.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * Success is code 201 with status true; otherwise error carries the text.
 */
data class EventAttendedResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("error")
    val error: Error? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
