/*
 * Wraps the chapter configuration Data, such as the about and tnc texts, with the reply's code and
 * status.
 */
package com.daldano.controller.retrofit.retrofitModel.configuration

import com.google.gson.annotations.SerializedName

data class ConfigurationResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
