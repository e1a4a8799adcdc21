/*
 * Callback delivering a non-null User model to the implementer.
 */
package com.daldano.controller.interfaces.homeListeners

import com.daldano.controller.retrofit.retrofitModel.login.User

interface HomeListener {
    fun getHomeListener(mModel: User)
}
