package com.daldano.controller.retrofit.retrofitModel.events.eventDetail

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default because the detail screen starts from EventDetail(). attendees tells
 * whether the user already attends; it is a var because attending sets it to true locally.
 */
data class EventDetail(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("from_time")
    val fromTime: String? = null,
    @SerializedName("to_time")
    val toTime: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("attendees")
    var attendees: Boolean? = null,
    @SerializedName("attendees_cnt")
    val attendeesCnt: Int? = null
)
