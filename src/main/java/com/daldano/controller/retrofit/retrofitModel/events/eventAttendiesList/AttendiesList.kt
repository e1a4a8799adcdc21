package com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList

import com.google.gson.annotations.SerializedName

/**
 * One attendee row; the adapters read only the attending member's name and photo.
 */
data class AttendiesList(
    @SerializedName("user")
    val user: User? = null
) {
    /**
     * Only the two fields the attendee lists show; profile_image keeps the snake_case name the
     * adapters read.
     */
    data class User(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("profile_image")
        val profile_image: String? = null
    )
}
