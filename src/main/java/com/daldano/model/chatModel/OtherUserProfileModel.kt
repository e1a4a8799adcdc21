package com.daldano.model.chatModel

import android.graphics.drawable.Drawable

/**
 * One row of another member's profile: icon, label and value (null when the member left it empty).
 */
data class OtherUserProfileModel(
    val image: Drawable?,
    val name: String,
    val nameDescription: String?
)
