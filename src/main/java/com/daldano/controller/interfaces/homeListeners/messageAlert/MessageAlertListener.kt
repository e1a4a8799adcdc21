/*
 * Callback delivering a message string, a non-null MessageAlertModel list and an isNextPageUrl
 * flag for paging.
 */
package com.daldano.controller.interfaces.homeListeners.messageAlert

import com.daldano.model.homeModel.messageModel.MessageAlertModel

interface MessageAlertListener {
    fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isNextPageUrl: Boolean
    )
}
