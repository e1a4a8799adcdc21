/*
 * One page of EventList rows, whose attendeesCnt the list screens may overwrite; code and status
 * describe the reply itself.
 */
package com.daldano.controller.retrofit.retrofitModel.events.event

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class EventListResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<EventList>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
