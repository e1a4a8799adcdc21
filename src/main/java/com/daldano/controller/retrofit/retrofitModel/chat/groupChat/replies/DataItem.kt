package com.daldano.controller.retrofit.retrofitModel.chat.groupChat.replies

/**
 * A reply is an ordinary chat message; ChatServicesClass names this package's DataItem, so it is
 * an alias of the group chat one rather than a copy.
 */
typealias DataItem = com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem
