/*
 * Callback that delivers a list of PaymentModel entries to its implementer in one call.
 */
package com.daldano.controller.interfaces.homeListeners.paymentListener

import com.daldano.model.homeModel.donationPaymentModel.PaymentModel

interface PaymentListListener {
    fun paymentListener(mList: ArrayList<PaymentModel>)
}
