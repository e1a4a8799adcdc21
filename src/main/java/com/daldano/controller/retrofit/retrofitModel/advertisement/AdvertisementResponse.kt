/*
 * Advertisement reply holding a code, a status flag and nullable items.
 */
package com.daldano.controller.retrofit.retrofitModel.advertisement

data class AdvertisementResponse(
    val code: Int? = null,
    val data: List<DataItem?>? = null,
    val status: Boolean? = null
)
