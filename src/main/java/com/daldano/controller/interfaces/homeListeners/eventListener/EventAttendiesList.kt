/*
 * Callback taking an untyped Any response, so implementers must cast it themselves.
 */
package com.daldano.controller.interfaces.homeListeners.eventListener

interface EventAttendiesList {
    fun getEventAttendiesList(response:Any)
}
