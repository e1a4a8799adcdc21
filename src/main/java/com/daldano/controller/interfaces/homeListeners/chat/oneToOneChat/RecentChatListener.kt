/*
 * Callback delivering a non-null list of ChatModel entries, unlike OneToOneListener's nullable
 * list.
 */
package com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat

import com.daldano.model.chatModel.ChatModel

interface RecentChatListener {
    fun getRecentChatList(mArraylist: ArrayList<ChatModel>)
}
