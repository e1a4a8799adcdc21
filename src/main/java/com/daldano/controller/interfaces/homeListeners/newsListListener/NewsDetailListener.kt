/*
 * Callback pairing a message string with a single NewsListModel item.
 */
package com.daldano.controller.interfaces.homeListeners.newsListListener

import com.daldano.model.homeModel.newsModel.NewsListModel

interface NewsDetailListener {
    fun getNewsDetailListener(mMessage: String, mNewsListModel: NewsListModel)
}
