/*
 * Callback that carries one Boolean flag, isEventClick, to its implementer.
 */
package com.daldano.controller.interfaces.networkListener

interface NetworkListener {
    fun getNetworkListener(isEventClick: Boolean)
}
