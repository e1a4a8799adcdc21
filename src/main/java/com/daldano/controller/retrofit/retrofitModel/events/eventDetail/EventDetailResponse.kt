package com.daldano.controller.retrofit.retrofitModel.events.eventDetail

import com.google.gson.annotations.SerializedName

/**
 * data is non-null because EventServices hands it straight to a listener that takes Any.
 */
data class EventDetailResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: EventDetail = EventDetail(),

    @SerializedName("status")
    val status: Boolean? = null
)
