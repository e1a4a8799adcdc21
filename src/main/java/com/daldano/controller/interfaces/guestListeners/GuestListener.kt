/*
 * Single callback handing back a nullable list of GuestHomeModel items.
 */
package com.daldano.controller.interfaces.guestListeners

import com.daldano.controller.retrofit.retrofitModel.guest.GuestHomeModel

interface GuestListener {
    fun guestListener(mArraylist: ArrayList<GuestHomeModel>?)
}
