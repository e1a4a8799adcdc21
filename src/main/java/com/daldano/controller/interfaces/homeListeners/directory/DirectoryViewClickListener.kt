/*
 * Click callback passing the selected DirectoryModel item to the implementer.
 */
package com.daldano.controller.interfaces.homeListeners.directory

import com.daldano.model.homeModel.directoryModel.DirectoryModel

interface DirectoryViewClickListener {
    fun getDirectoryClick(mDirectoryModel: DirectoryModel)
}
