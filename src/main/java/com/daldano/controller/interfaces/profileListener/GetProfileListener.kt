/*
 * Callback that delivers a single message string to its implementer.
 */
package com.daldano.controller.interfaces.profileListener

interface GetProfileListener {
    fun getProfileListener(message: String)
}
