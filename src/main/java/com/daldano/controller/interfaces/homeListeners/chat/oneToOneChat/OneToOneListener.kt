/*
 * Callback delivering a nullable list of ChatModel entries to the implementer.
 */
package com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat

import com.daldano.model.chatModel.ChatModel

interface OneToOneListener {
    fun getOneToOneListener(dataList: ArrayList<ChatModel>?)
}
