/*
 * Payload of the attend reply, carrying only a server message text.
 */
package com.daldano.controller.retrofit.retrofitModel.eventAttended

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("message")
    val message: String? = null
)
