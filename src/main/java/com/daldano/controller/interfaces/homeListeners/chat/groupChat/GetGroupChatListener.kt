/*
 * Callback delivering a nullable list of GroupChatModel entries, so null must be handled.
 */
package com.daldano.controller.interfaces.homeListeners.chat.groupChat

import com.daldano.model.chatModel.GroupChatModel

interface GetGroupChatListener {
    fun getGroupChatListener(dataList: ArrayList<GroupChatModel>?)
}
