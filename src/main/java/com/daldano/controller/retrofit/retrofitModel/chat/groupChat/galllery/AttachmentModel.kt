package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery

import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem

/**
 * A gallery item is a chat message that carries an attachment (user/chat with type=attachment),
 * so it is the chat DataItem itself rather than a copy of it.
 */
typealias AttachmentModel = DataItem
