/*
 * Envelope for the owner host's configuration; data holds just the helpline, and code, status or
 * data may be null.
 */
package com.daldano.controller.retrofit.retrofitModel.configuration.ownerConfiguration

import com.google.gson.annotations.SerializedName

data class OwnerConfigurationResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
