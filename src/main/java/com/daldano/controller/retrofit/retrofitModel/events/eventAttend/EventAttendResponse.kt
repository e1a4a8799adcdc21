package com.daldano.controller.retrofit.retrofitModel.events.eventAttend

import com.google.gson.annotations.SerializedName

/**
 * Envelope only; success is code 201 with status true.
 */
data class EventAttendResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
