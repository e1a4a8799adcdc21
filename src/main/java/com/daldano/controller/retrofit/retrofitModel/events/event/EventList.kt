package com.daldano.controller.retrofit.retrofitModel.events.event

import com.google.gson.annotations.SerializedName

/**
 * One event row. attendeesCnt is a var because the list screens write back the count that the
 * detail screen returns after the user attends.
 */
data class EventList(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("from_time")
    val fromTime: String? = null,
    @SerializedName("to_time")
    val toTime: String? = null,
    @SerializedName("attendees_cnt")
    var attendeesCnt: Int? = null
)
