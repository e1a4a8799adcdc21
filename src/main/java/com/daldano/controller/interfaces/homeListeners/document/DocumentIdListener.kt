/*
 * Callback pairing a message string with a single DocumentIdModel result.
 */
package com.daldano.controller.interfaces.homeListeners.document

import com.daldano.model.homeModel.documentModel.DocumentIdModel

interface DocumentIdListener {
    fun getDocumentListener(mMessage: String, mDocumentIdModel: DocumentIdModel)
}
