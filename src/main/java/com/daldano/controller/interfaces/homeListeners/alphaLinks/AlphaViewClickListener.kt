/*
 * Click callback passing the clicked AlphaLinkModel item to the implementer.
 */
package com.daldano.controller.interfaces.homeListeners.alphaLinks

import com.daldano.model.homeModel.alphaLinkModel.AlphaLinkModel

interface AlphaViewClickListener {
    fun getAlphaClick(mAlphaModel: AlphaLinkModel)
}
