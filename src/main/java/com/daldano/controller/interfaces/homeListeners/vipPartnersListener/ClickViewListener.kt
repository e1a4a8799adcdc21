/*
 * Callback that passes one type string, tied to a click, to its implementer.
 */
package com.daldano.controller.interfaces.homeListeners.vipPartnersListener

interface ClickViewListener {
    fun getClickViewListener(type: String)
}
