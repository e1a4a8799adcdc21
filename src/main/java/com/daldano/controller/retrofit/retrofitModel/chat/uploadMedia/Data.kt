package com.daldano.controller.retrofit.retrofitModel.chat.uploadMedia

import com.google.gson.annotations.SerializedName

/**
 * media is the stored file name, which the client then sends over the socket as the attachment.
 */
data class Data(
    @SerializedName("media")
    val media: String? = null
)
