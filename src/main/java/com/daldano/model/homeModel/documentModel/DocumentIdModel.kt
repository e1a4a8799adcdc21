package com.daldano.model.homeModel.documentModel

/**
 * A document fetched by id (opened from a push); type "text" tells the viewer to pick by file
 * extension.
 */
data class DocumentIdModel(
    var createdAt: String? = null,
    var id: Int? = null,
    var name: String? = null,
    var file: String? = null,
    var type: String? = null,
    var documentCategoryId: Int? = null
)
