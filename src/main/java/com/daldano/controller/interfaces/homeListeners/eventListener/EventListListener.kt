/*
 * Delivers a nullable EventList list and an isNextPageUrl flag, so null must be handled.
 */
package com.daldano.controller.interfaces.homeListeners.eventListener

import com.daldano.controller.retrofit.retrofitModel.events.event.EventList

interface EventListListener {
    fun getEventListListener(listModel: ArrayList<EventList>?, isNextPageUrl: Boolean)
}
