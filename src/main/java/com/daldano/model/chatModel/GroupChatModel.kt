package com.daldano.model.chatModel

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable group chat message or reply, passed to the replies screen as "model". Same fields and
 * defaults as ChatModel, which the socket code fills the same way.
 */
data class GroupChatModel(
    var receiverId: Int? = 0,
    var localMessageId: String? = "",
    var createdAt: String? = "",
    var messageId: String? = "",
    var senderName: String? = "",
    var receiverImage: String? = "",
    var message: String? = "",
    var type: String? = "",
    var replyCount: Int? = 0,
    var senderId: Int? = 0,
    var isRead: String? = "",
    var replyId: Int? = 0,
    var attachment: String? = "",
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
     * Reads must follow the exact order of writeToParcel: 16 values, with Ints at positions 1, 9,
     * 10, 12 and 16.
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
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null Int null.
        parcel.writeValue(receiverId)
        parcel.writeString(localMessageId)
        parcel.writeString(createdAt)
        parcel.writeString(messageId)
        parcel.writeString(senderName)
        parcel.writeString(receiverImage)
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeValue(replyCount)
        parcel.writeValue(senderId)
        parcel.writeString(isRead)
        parcel.writeValue(replyId)
        parcel.writeString(attachment)
        parcel.writeString(senderImage)
        parcel.writeString(receiverName)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupChatModel> {
        override fun createFromParcel(parcel: Parcel): GroupChatModel {
            return GroupChatModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupChatModel?> {
            return arrayOfNulls(size)
        }
    }
}
