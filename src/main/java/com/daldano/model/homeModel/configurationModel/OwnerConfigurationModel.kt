package com.daldano.model.homeModel.configurationModel

/**
 * The owner host's helpline content, stored in preferences.
 */
data class OwnerConfigurationModel(
    var helpline: String? = null
)
