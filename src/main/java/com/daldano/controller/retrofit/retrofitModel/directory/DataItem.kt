package com.daldano.controller.retrofit.retrofitModel.directory

import com.google.gson.annotations.SerializedName

/**
 * One member in the directory. The snake_case property names are the ones HomeServiceClass reads.
 * userId is the member's user id (null when there is none): the detail screen compares it with
 * the logged-in user's id and opens a chat with it, so it is an Int, which prints without ".0".
 */
data class DataItem(
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("dob")
    val dob: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("website")
    val website: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("website_pre")
    val websitePre: String? = null,
    @SerializedName("is_exist")
    val userId: Int? = null,
    @SerializedName("place_of_employment")
    val place_of_employment: String? = null,
    @SerializedName("university_college_attended")
    val university_college_attended: String? = null,
    @SerializedName("job_title")
    val job_title: String? = null
)
