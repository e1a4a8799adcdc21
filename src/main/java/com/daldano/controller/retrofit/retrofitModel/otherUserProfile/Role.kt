package com.daldano.controller.retrofit.retrofitModel.otherUserProfile

import com.daldano.controller.retrofit.retrofitModel.login.PermissionItem
import com.google.gson.annotations.SerializedName

/**
 * The member's role; its permission list decides the home tiles and drawer rows.
 */
data class Role(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("permission")
    val permission: ArrayList<PermissionItem>? = null
)
