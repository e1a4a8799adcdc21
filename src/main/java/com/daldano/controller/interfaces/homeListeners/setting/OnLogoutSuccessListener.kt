/*
 * Single callback with no arguments, fired as a signal that carries no data.
 */
package com.daldano.controller.interfaces.homeListeners.setting

interface OnLogoutSuccessListener {
    fun getOnLogout()
}
