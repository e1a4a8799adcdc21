package com.daldano.model.chatModel

/**
 * A group chat message or reply, passed to the replies screen as "model": the same fields and
 * parcel form as ChatModel, which the socket code fills the same way.
 */
typealias GroupChatModel = ChatModel
