package com.daldano.model.homeModel.messageModel

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable member or guest message, passed to the detail screen as "model".
 */
data class MessageAlertModel(
    var createdAt: String? = null,
    var id: Int? = null,
    var details: String? = null,
    var name: String? = null,
    var image: String? = null,
    var roles: String? = null
) : Parcelable {

    /**
     * Reads must follow the exact order of writeToParcel: 6 values, the only Int at position 2.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Order must match the Parcel constructor. A field added in one place and not the other shifts
     * every value after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        // writeValue keeps a null Int null.
        parcel.writeValue(id)
        parcel.writeString(details)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(roles)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion's name becomes the static CREATOR field Android uses to rebuild the model.
     */
    companion object CREATOR : Parcelable.Creator<MessageAlertModel> {
        override fun createFromParcel(parcel: Parcel): MessageAlertModel {
            return MessageAlertModel(parcel)
        }

        override fun newArray(size: Int): Array<MessageAlertModel?> {
            return arrayOfNulls(size)
        }
    }
}
