/*
 * One donation option; price and accountId are kept as the strings sent, so arithmetic needs
 * parsing first, and any field may be null.
 */
package com.daldano.controller.retrofit.retrofitModel.payment.donationList

import com.google.gson.annotations.SerializedName

data class DataItem(
    @SerializedName("account_id")
    val accountId: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("price")
    val price: String? = null
)
