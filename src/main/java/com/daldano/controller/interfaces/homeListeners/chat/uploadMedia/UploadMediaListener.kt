/*
 * Callback reporting a media name together with an accompanying message string.
 */
package com.daldano.controller.interfaces.homeListeners.chat.uploadMedia

interface UploadMediaListener {
    fun getUploadMediaListener(mMediaName: String, msg :String)
}
