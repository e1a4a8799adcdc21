package com.daldano.model.homeModel.alphaLinkModel

/**
 * One alpha link, filled field by field from the reply.
 */
data class AlphaLinkModel(
    var createdAt: String? = null,
    var id: Int? = null,
    var link: String? = null,
    var name: String? = null,
    var updatedAt: String? = null
)
