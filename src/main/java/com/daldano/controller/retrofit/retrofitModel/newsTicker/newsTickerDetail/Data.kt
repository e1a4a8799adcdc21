/*
 * Holds one news item's fields, all nullable with null defaults, so absent values stay null.
 */
package com.daldano.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail

data class Data(
    val date: String? = null,
    val image: String? = null,
    val name: String? = null,
    val description: String? = null,
    val createdAt: String? = null,
    val id: Int? = null,
    val toTime: String? = null,
    val fromTime: String? = null
)
