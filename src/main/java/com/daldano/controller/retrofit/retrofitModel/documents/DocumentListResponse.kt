package com.daldano.controller.retrofit.retrofitModel.documents

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

/**
 * Serves both documents and document/categories; a category row fills only id, name and created_at.
 */
data class DocumentListResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<DataItem?>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
