package com.daldano.model.homeModel.donationPaymentModel

/**
 * One donation row for both donation lists: donations fill accountId and price, donation links
 * fill link.
 */
data class PaymentModel(
    var accountId: String? = null,
    var id: Int? = null,
    var name: String? = null,
    var description: String? = null,
    var price: String? = null,
    var link: String? = null
)
