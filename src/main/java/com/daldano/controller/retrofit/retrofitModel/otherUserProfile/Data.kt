/*
 * Models a user profile as Gson reads it: each property is bound by SerializedName to a JSON key,
 * often snake_case such as id_number, and every property is nullable with a null default, so a
 * missing key leaves null.
 */
package com.daldano.controller.retrofit.retrofitModel.otherUserProfile

import com.google.gson.annotations.SerializedName

/**
 * Flags such as isNotify and isLogin arrive as strings while id and status are Ints; description
 * and emailVerifiedAt are typed Any?, so Gson keeps whatever JSON value comes, for example a
 * string as String or an object as a map.
 */
data class Data(
    @SerializedName("website")
    val website: String? = null,
    @SerializedName("id_number")
    val idNumber: String? = null,
    @SerializedName("role")
    val role: Role? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("description")
    val description: Any? = null,
    @SerializedName("lifetime_number")
    val lifetimeNumber: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("email_verified_at")
    val emailVerifiedAt: Any? = null,
    @SerializedName("is_notify")
    val isNotify: String? = null,
    @SerializedName("profile_image")
    val profileImage: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("dob")
    val dob: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("university")
    val university: String? = null,
    @SerializedName("job ")
    val job: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("is_login")
    val isLogin: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("place_of_employment")
    val placeOfEmployment: String? = null
)
