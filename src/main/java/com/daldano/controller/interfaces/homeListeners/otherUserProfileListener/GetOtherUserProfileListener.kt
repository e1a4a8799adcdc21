/*
 * Callback that receives another user's profile Data, which may be null.
 */
package com.daldano.controller.interfaces.homeListeners.otherUserProfileListener

import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.Data

interface GetOtherUserProfileListener {
    fun getOtherUserProfileListener(mModel: Data?)
}
