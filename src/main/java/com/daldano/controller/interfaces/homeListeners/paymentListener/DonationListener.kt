/*
 * Callback that hands a single donation-related message string to its implementer.
 */
package com.daldano.controller.interfaces.homeListeners.paymentListener

interface DonationListener {
    fun getDonationListener(message: String)
}
