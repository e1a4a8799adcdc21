package com.daldano.controller.retrofit.retrofitModel.login

import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.Role
import com.google.gson.annotations.SerializedName

/**
 * The logged-in member, kept in preferences with Gson. Built empty and filled field by field from
 * the home reply, hence the no-arg constructor and vars.
 */
class User {
    /**
     * id is null until the login or home reply fills it, since the class is built empty.
     */
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("mobile")
    var mobile: String? = null
    @SerializedName("dob")
    var dob: String? = null
    @SerializedName("website")
    var website: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("state")
    var state: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("profile_image")
    var profileImage: String? = null
    @SerializedName("id_number")
    var idNumber: String? = null
    @SerializedName("lifetime_number")
    var lifetimeNumber: String? = null
    /**
     * The member's own status as an Int, distinct from the Boolean status of reply envelopes.
     */
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("alpha_id")
    var alphaId: String? = null
    @SerializedName("job_title")
    var jobTitle: String? = null
    @SerializedName("place_of_employment")
    var placeOfEmployment: String? = null
    @SerializedName("university_college_attended")
    var universityCollegeAttended: String? = null
    @SerializedName("created_at")
    var createdAt: String? = null
    @SerializedName("updated_at")
    var updatedAt: String? = null
    @SerializedName("email_verified_at")
    var emailVerifiedAt: String? = null
    /**
     * role.permission decides the home tiles and drawer rows.
     */
    @SerializedName("role")
    var role: Role? = null

    /** "1" or "0". Written as notify by HomeServiceClass. */
    @SerializedName("is_notify")
    var notify: String? = null

    /** "1" or "0". Written as login by HomeServiceClass. */
    @SerializedName("is_login")
    var login: String? = null

    // Read-only views of notify and login for readers that use the server's names. A var
    // isNotify would clash with notify's JVM setter setNotify.
    val isNotify: String?
        get() = notify

    /**
     * A getter with no backing field, so Gson ignores it; only login is stored, as is_login.
     */
    val isLogin: String?
        get() = login
}
