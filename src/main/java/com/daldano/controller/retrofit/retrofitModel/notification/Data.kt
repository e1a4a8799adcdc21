/*
 * Holds one nullable string that Gson maps from the JSON key scalar.
 */
package com.daldano.controller.retrofit.retrofitModel.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("scalar")
    @Expose
    var scalar: String? = null

}
