package com.daldano.model.homeModel.documentModel

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable document or document category, passed on as "model". A category fills only
 * createdAt, id and name.
 */
data class DocumentModel(
    var createdAt: String? = null,
    var id: Int? = null,
    var file: String? = null,
    var name: String? = null,
    var documentCategoryId: Int? = null
) : Parcelable {

    /**
     * Reads must follow the exact order of writeToParcel: 5 values, Ints at positions 2 and 5.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * Order must match the Parcel constructor. Both Ints use writeValue, at positions 2 and 5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        // writeValue keeps a null Int null.
        parcel.writeValue(id)
        parcel.writeString(file)
        parcel.writeString(name)
        // writeValue is used here as well, so a category without documentCategoryId reads back as
        // null.
        parcel.writeValue(documentCategoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion's name becomes the static CREATOR field Android uses to rebuild the model.
     */
    companion object CREATOR : Parcelable.Creator<DocumentModel> {
        override fun createFromParcel(parcel: Parcel): DocumentModel {
            return DocumentModel(parcel)
        }

        override fun newArray(size: Int): Array<DocumentModel?> {
            return arrayOfNulls(size)
        }
    }
}
