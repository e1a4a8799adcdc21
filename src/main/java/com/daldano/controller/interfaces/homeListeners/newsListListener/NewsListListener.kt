/*
 * Callback delivering a message string, a non-null NewsListModel list and an isNextPageUrl flag,
 * the same shape as DocumentListener.
 */
package com.daldano.controller.interfaces.homeListeners.newsListListener

import com.daldano.model.homeModel.newsModel.NewsListModel

interface NewsListListener {
    fun getNewsListListener(
        mMessage: String,
        mNewsArraylist: ArrayList<NewsListModel>,
        isNextPageUrl: Boolean
    )
}
