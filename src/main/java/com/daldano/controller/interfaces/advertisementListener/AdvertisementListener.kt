/*
 * Single callback delivering a nullable list of advertisement DataItem results, so implementers
 * must handle null.
 */
package com.daldano.controller.interfaces.advertisementListener

import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem

interface AdvertisementListener {
    fun advertisementListener(arraylist: ArrayList<DataItem>?)
}
