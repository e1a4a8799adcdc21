/*
 * Holds one chat message, with sender and receiver ids, names and images, text, type, attachment,
 * reply data and timestamps. Every field is nullable and defaults to 0 or "". It is Parcelable so
 * it can be passed between Android components. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.daldano.model.chatModel

import android.os.Parcel
import android.os.Parcelable

data class ChatModel(
    var receiverId: Int? = 0,
    var localMessageId: String? = "",
    var createdAt: String? = "",
    var messageId: String? = "",
    var senderName: String? = "",
    var receiverImage: String? = "",
    var message: String? = "",
    var type: String? = "",
    var replyCount: Int? = 0,
    var deletedAt: String? = "",
    var senderId: Int? = 0,
    var isRead: String? = "",
    var replyId: Int? = 0,
    var attachment: String? = "",
    var updatedAt: String? = "",
    var senderImage: String? = "",
    var receiverName: String? = "",
    var id: Int? = 0
) : Parcelable {

    /**
     * The socket code writes the read flag as read, the REST code as isRead; both are one value.
     * The setter needs another JVM name because isRead's setter is already setRead.
     */
    var read: String?
        get() = isRead
        @JvmName("setReadFlag")
        set(value) {
            isRead = value
        }
	/**
	 * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
	 * field. Int fields use readValue plus as? Int so a written null comes back as null rather
	 * than 0.
	 */
	constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int
    ) {}


	/**
	 * Writes the primary-constructor fields in declaration order. read has no slot of its own
	 * because it is backed by isRead. A new field needs a matching entry at the same position in
	 * the Parcel constructor.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue is used for Int? fields because writeInt cannot carry null.
        parcel.writeValue(receiverId)
        parcel.writeString(localMessageId)
        parcel.writeString(createdAt)
        parcel.writeString(messageId)
        parcel.writeString(senderName)
        parcel.writeString(receiverImage)
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeValue(replyCount)
        parcel.writeString(deletedAt)
        parcel.writeValue(senderId)
        parcel.writeString(isRead)
        parcel.writeValue(replyId)
        parcel.writeString(attachment)
        parcel.writeString(updatedAt)
        parcel.writeString(senderImage)
        parcel.writeString(receiverName)
        parcel.writeValue(id)
    }

	/**
	 * 0 means no file descriptors are held in the parcelled data.
	 */
	override fun describeContents(): Int {
        return 0
    }

	/**
	 * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
	 * unmarshalling looks up.
	 */
	companion object CREATOR : Parcelable.Creator<ChatModel> {
        override fun createFromParcel(parcel: Parcel): ChatModel {
            return ChatModel(parcel)
        }

		/**
		 * Returns an array of the requested size with every slot null, to be filled by the caller.
		 */
		override fun newArray(size: Int): Array<ChatModel?> {
            return arrayOfNulls(size)
        }
    }
}
