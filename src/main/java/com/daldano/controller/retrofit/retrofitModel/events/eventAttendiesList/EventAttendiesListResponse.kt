/*
 * One page of attendee rows for an event; each row nests the attending user, mapping only that
 * user's name and photo.
 */
package com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class EventAttendiesListResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<AttendiesList>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
