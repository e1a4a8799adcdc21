/*
 * Callback taking an untyped Any response that implementers must cast themselves.
 */
package com.daldano.controller.interfaces.homeListeners.eventListener

interface EventDetailListener {
    fun getDetailResponse(response:Any)
}
