/*
 * Single callback with no arguments; implementers react to the call alone.
 */
package com.daldano.controller.interfaces.homeListeners.setting

interface OnNotificationChangeListener {
    fun getOnNotificationChangeListener()
}
