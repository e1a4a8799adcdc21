/*
 * Envelope for another member's profile; data uses this package's Data type and may be null.
 */
package com.daldano.controller.retrofit.retrofitModel.otherUserProfile

import com.google.gson.annotations.SerializedName

data class OtherUserProfileResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
