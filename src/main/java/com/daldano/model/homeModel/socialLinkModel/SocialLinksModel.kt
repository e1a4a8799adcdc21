package com.daldano.model.homeModel.socialLinkModel

import com.google.gson.annotations.SerializedName

/**
 *
 * Class Name - SocialLinksModel
 *
 * Objective - Used to hold data of Social Links
 * */
data class SocialLinksModel(
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("id") val id: Int? = null
)
