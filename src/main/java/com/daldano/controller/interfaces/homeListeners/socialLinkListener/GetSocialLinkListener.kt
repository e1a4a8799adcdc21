/*
 * Callback that delivers a message string together with a list of SocialLinksModel entries in one
 * call.
 */
package com.daldano.controller.interfaces.homeListeners.socialLinkListener

import com.daldano.model.homeModel.socialLinkModel.SocialLinksModel

interface GetSocialLinkListener {
    fun getSocialLinkListener(
        message: String,
        arraylist: java.util.ArrayList<SocialLinksModel>
    )
}
