/*
 * Wraps a status flag, numeric code and one news Data item, each nullable.
 */
package com.daldano.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail

data class NewsDetailResponse(
    val code: Int? = null,
    val data: Data? = null,
    val status: Boolean? = null
)
