/*
 * Callback delivering one GroupChatModel at a time rather than a whole list.
 */
package com.daldano.controller.interfaces.homeListeners.chat.groupChat

import com.daldano.model.chatModel.GroupChatModel

interface GetSocketChatListener {
    fun getGetSocketChatListener(groupChatModel : GroupChatModel)
}
