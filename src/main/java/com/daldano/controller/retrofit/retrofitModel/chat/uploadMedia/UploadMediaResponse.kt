/*
 * Upload reply whose data.media holds the stored file name; code and status report the outcome.
 */
package com.daldano.controller.retrofit.retrofitModel.chat.uploadMedia

import com.google.gson.annotations.SerializedName

data class UploadMediaResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
