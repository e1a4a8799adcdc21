/*
 * Argument-free callback for event attendance that carries no data to the implementer.
 */
package com.daldano.controller.interfaces.homeListeners.eventListener

interface EventAttendListener {
    fun onEventAttend()
}
