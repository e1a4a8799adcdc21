/*
 * Holds one group chat message as Gson reads it, with SerializedName mapping each snake_case JSON
 * key to a camelCase property.
 */
package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null when its key is missing. Fields typed Any take whatever JSON shape
 * arrives, such as a string, number, map or null, so callers must check the runtime type. isRead
 * is a string, not a boolean, and messageId is a string while id is an integer.
 */
data class DataItem(

    @SerializedName("receiver_id")
    val receiverId: Int? = null,

    @SerializedName("local_message_id")
    val localMessageId: Any? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("message_id")
    val messageId: String? = null,

    @SerializedName("sender_name")
    val senderName: String? = null,

    @SerializedName("receiver_image")
    val receiverImage: Any? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("reply_count")
    val replyCount: Int? = null,

    @SerializedName("sender_id")
    val senderId: Int? = null,

    @SerializedName("is_read")
    val isRead: String? = null,

    @SerializedName("reply_id")
    val replyId: Int? = null,

    @SerializedName("attachment")
    val attachment: Any? = null,

    @SerializedName("sender_image")
    val senderImage: Any? = null,

    @SerializedName("receiver_name")
    val receiverName: Any? = null,

    @SerializedName("id")
    val id: Int? = null
)
