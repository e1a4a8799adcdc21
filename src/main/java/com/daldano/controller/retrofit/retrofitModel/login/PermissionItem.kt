package com.daldano.controller.retrofit.retrofitModel.login

import com.google.gson.annotations.SerializedName

/**
 * One granted permission; id matches the permission_id_* string resources. isChecked is only the
 * drawer's selection state and is never sent by the server.
 */
data class PermissionItem(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("is_checked")
    var isChecked: Boolean = false
)
