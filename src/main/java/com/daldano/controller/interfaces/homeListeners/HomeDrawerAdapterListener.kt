/*
 * Callback reporting a drawer item's position together with its name string.
 */
package com.daldano.controller.interfaces.homeListeners

interface HomeDrawerAdapterListener {
    fun homeDrawerAdapterListener(position: Int, name: String)
}
