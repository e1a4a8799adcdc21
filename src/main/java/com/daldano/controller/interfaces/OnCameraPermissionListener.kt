/*
 * Callback with three outcomes of a camera permission flow: request, grant and permanent denial.
 */
package com.daldano.controller.interfaces

interface OnCameraPermissionListener {
    fun onRequest()
    fun onGranted()
    fun onPermissionPermanentlyDenied()
}
