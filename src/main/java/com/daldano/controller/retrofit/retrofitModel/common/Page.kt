package com.daldano.controller.retrofit.retrofitModel.common

import com.google.gson.annotations.SerializedName

/**
 * One page of a paginated list. data is an ArrayList because several callers assign it to
 * ArrayList variables; a null nextPageUrl means this is the last page.
 */
data class Page<T>(
    @SerializedName("current_page")
    val currentPage: Int? = null,
    @SerializedName("data")
    val data: ArrayList<T>? = null,
    @SerializedName("next_page_url")
    val nextPageUrl: String? = null
)
