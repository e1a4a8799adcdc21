package com.daldano.model.homeModel.configurationModel

/**
 * The chapter's page contents, stored in preferences for the web view screens.
 */
data class ConfigurationModel(
    var privacyPolicy: String? = null,
    var tnc: String? = null,
    var voting: String? = null,
    var about: String? = null,
    var torch: String? = null
)
