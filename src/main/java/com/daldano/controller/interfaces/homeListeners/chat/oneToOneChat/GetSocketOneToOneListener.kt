/*
 * Uses the same method name as the group variant but carries a single ChatModel.
 */
package com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat

import com.daldano.model.chatModel.ChatModel

interface GetSocketOneToOneListener {
    fun getGetSocketChatListener(chatModel : ChatModel)
}
