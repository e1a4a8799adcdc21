/*
 * Carries a directory entry between screens as a Parcel. writeToParcel writes the 18 fields in
 * declaration order, and the secondary constructor reads them back in that same order. Android
 * reaches that constructor through CREATOR. Every field is a nullable var that defaults to null,
 * so an entry can be built empty and filled in one field at a time.
 */
package com.daldano.model.homeModel.directoryModel

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable directory entry, passed to the detail screen as "model". The snake_case names are
 * the ones the directory screens use; userId holds the member's user id as text.
 */
data class DirectoryModel(
    var createdAt: String? = null,
    var id: Int? = null,
    var name: String? = null,
    var updatedAt: String? = null,
    var description: String? = null,
    var dob: String? = null,
    var email: String? = null,
    var image: String? = null,
    var location: String? = null,
    var phone: String? = null,
    var website: String? = null,
    var city: String? = null,
    var state: String? = null,
    var website_pre: String? = null,
    var userId: String? = null,
    var place_of_employment: String? = null,
    var university_college_attended: String? = null,
    var job_title: String? = null
) : Parcelable {

    /**
     * Reads must follow the exact order of writeToParcel: 18 values, the only Int at position 2.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor. A
     * mismatch shifts every later value: dropping the dob write would make email arrive in dob,
     * image arrive in email, and so on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        // writeValue keeps a null Int null.
        parcel.writeValue(id)
        // writeString keeps a null String null, so absent text fields survive the trip unchanged.
        parcel.writeString(name)
        parcel.writeString(updatedAt)
        parcel.writeString(description)
        parcel.writeString(dob)
        parcel.writeString(email)
        parcel.writeString(image)
        parcel.writeString(location)
        parcel.writeString(phone)
        parcel.writeString(website)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(website_pre)
        parcel.writeString(userId)
        parcel.writeString(place_of_employment)
        parcel.writeString(university_college_attended)
        parcel.writeString(job_title)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<DirectoryModel> {
        override fun createFromParcel(parcel: Parcel): DirectoryModel {
            return DirectoryModel(parcel)
        }

        /**
         * The slots start null; the framework fills them with createFromParcel.
         */
        override fun newArray(size: Int): Array<DirectoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
