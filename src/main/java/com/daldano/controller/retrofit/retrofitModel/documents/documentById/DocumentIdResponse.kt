/*
 * Single-document reply: data is one documents DataItem rather than a Page, so it has no paging;
 * code and status accompany it.
 */
package com.daldano.controller.retrofit.retrofitModel.documents.documentById

import com.daldano.controller.retrofit.retrofitModel.documents.DataItem
import com.google.gson.annotations.SerializedName

data class DocumentIdResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: DataItem? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
