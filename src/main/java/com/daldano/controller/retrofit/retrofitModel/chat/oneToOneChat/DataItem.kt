package com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat

/**
 * One inbox row is the last chat message of a conversation, so it is the group chat DataItem.
 */
typealias DataItem = com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem
