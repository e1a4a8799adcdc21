/*
 * Gson fills status, code and data from same-named JSON keys; absent keys leave null.
 */
package com.daldano.controller.retrofit.retrofitModel.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationResponse {
    @SerializedName("status")
    @Expose
    var status: Boolean? = null
    @SerializedName("code")
    @Expose
    var code: Int? = null
    /**
     * Nested object whose only field is scalar.
     */
    @SerializedName("data")
    @Expose
    var data: Data? = null

}
