/*
 * Delivers a non-null DirectoryModel list together with an isNextPageUrl flag for paging
 * decisions.
 */
package com.daldano.controller.interfaces.homeListeners.directory

import com.daldano.model.homeModel.directoryModel.DirectoryModel

interface GetDirectoryListListener {
    fun getDirectoryList(arraylist: ArrayList<DirectoryModel>, isNextPageUrl: Boolean)
}
