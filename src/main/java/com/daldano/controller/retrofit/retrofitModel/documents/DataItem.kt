package com.daldano.controller.retrofit.retrofitModel.documents

import com.google.gson.annotations.SerializedName

/**
 * A document or a document category; the single-document reply (documentById) uses it too, and
 * only that one reads type.
 */
data class DataItem(
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("file")
    val file: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("document_category_id")
    val documentCategoryId: Int? = null
)
