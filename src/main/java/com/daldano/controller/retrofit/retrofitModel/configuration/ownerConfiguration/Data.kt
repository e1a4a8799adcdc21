/*
 * Owner configuration payload; the only value it maps is the helpline.
 */
package com.daldano.controller.retrofit.retrofitModel.configuration.ownerConfiguration

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("helpline")
    val helpline: String? = null
)
