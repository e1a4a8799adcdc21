package com.daldano.model.homeModel.newsModel

/**
 * One news item, from the list or the detail reply.
 */
data class NewsListModel(
    var createdAt: String? = null,
    var id: Int? = null,
    var description: String? = null,
    var name: String? = null,
    var image: String? = null,
    var date: String? = null,
    var fromTime: String? = null,
    var toTime: String? = null
)
