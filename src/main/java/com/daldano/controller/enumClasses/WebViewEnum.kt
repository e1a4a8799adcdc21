/*
 * Pairs each constant with a short key string held in a mutable webViewType property, and every
 * constant passes its own key.
 */
package com.daldano.controller.enumClasses

enum class WebViewEnum(var webViewType: String = "") {
    GUEST_FEATURE(webViewType = "guestFeature"),
    TERMS_CONDITION(webViewType = "tnc"),
    TORCH(webViewType = "torch"),
    ABOUT("about"),
    VOTING("voting"),
    PRIVACY("privacy_policy"),
    HELPDESK("helpline"),
    SOCIALMEDIA("socialMedia"),
    VIP_PARTNERS("vipPartners")
}
