/*
 * Two callbacks: isEventAttended receives two strings, and error receives one error string.
 */
package com.daldano.controller.interfaces.homeListeners.eventListener

interface IsEventAttendedListener {
    fun isEventAttended(s: String, id: String)
    fun error(error: String)
}
