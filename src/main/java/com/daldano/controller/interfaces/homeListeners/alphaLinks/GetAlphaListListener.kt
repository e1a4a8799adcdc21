/*
 * Delivers a non-null list of AlphaLinkModel items together with a Boolean flag named
 * isNexPageUrl.
 */
package com.daldano.controller.interfaces.homeListeners.alphaLinks

import com.daldano.model.homeModel.alphaLinkModel.AlphaLinkModel

interface GetAlphaListListener {
    fun getAlphaLinks(mArraylist: ArrayList<AlphaLinkModel>, isNexPageUrl: Boolean)
}
