/*
 * Callback delivering a message string, a non-null DocumentModel list and an isNextPageUrl paging
 * flag.
 */
package com.daldano.controller.interfaces.homeListeners.document

import com.daldano.model.homeModel.documentModel.DocumentModel

interface DocumentListener {
    fun getDocumentListener(
        mMessage: String,
        arraylist: ArrayList<DocumentModel>,
        isNextPageUrl: Boolean
    )
}
