package com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat

/**
 * A one-to-one message has the group chat message's fields, so this is an alias, not a copy.
 */
typealias DataItem = com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem
