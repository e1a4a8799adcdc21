package com.daldano.controller.constants

/**
 * Values shared by the screens and the services.
 */
object AppConstant {
    /**
     * Sent as "key" to the owner host (adverts, VIP partners); it names this chapter there.
     */
    const val ADVERTISEMENT_KEY = "daldano-chapter"

    /**
     * Sent as "order_by" to the events list, and passed to the event detail as its "Event_type".
     */
    const val ORDER_BY_UPCOMING = "upcoming"
    /**
     * Sent the same way as ORDER_BY_UPCOMING; changing either text changes both the server query
     * and the detail's Event_type.
     */
    const val ORDER_BY_PAST = "past"

    /**
     * Intent extra carrying the new attendee count back from the event detail.
     */
    const val COUNT = "count"

    /**
     * Result code of the event detail when the attendee count changed.
     */
    const val RESULT_CODE = 101
}
