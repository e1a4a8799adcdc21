/*
 * Gives each notification constant a label string held in a mutable targetType property.
 */
package com.daldano.controller.enumClasses

/**
 * Because targetType is a var, assigning it changes the label of that shared constant everywhere
 * in the process.
 */
enum class NotificationsEnum(var targetType: String = "") {
    ALPHA_LINK(targetType = "Alpha link"),
    NEWS(targetType = "News"),
    MESSAGE_ALERT("Message"),
    DOCUMENT("Document"),
    /**
     * DIRECTORY passes no argument, so it keeps the constructor default.
     */
    DIRECTORY,
    EVENT("Event"),
    CHAT("Chat"),
    CHAT_REPLY("Reply"),
    GUEST_MESSAGE("Guest_Message"),
    BIRTHDAY_MESSAGE("Birthday Message"),
    SCHEDULE_MESSAGE("Schedule Messages")
}
