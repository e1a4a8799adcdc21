/*
 * One page of VipPartnersModel entries for the owner host's VIP partners; unlike most pages here,
 * the items are non-null.
 */
package com.daldano.controller.retrofit.retrofitModel.vipPartners

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

data class VipPartnerResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<VipPartnersModel>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
