/*
 * JSON key names that the messaging service reads from the messageInfo payload.
 */
package com.daldano.controller.notification

object NotificationConstant {
    const val TITLE = "title"
    const val BODY = "body"
    const val TARGET_NAME = "target_name"
    const val TARGET_TYPE = "target_type"
    const val TARGET_ID = "target_id"
}
