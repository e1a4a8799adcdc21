/*
 * One advertisement entry: optional image, name and url strings.
 */
package com.daldano.controller.retrofit.retrofitModel.advertisement

data class DataItem(
    val image: String? = null,
    val name: String? = null,
    val url: String? = null
)
