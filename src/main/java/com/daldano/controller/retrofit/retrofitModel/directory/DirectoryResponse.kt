/*
 * One page of directory members; the page and each DataItem in it are nullable, so both need a
 * null check.
 */
package com.daldano.controller.retrofit.retrofitModel.directory

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class DirectoryResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<DataItem?>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
