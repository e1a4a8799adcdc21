/*
 * Wraps the runtime camera permission for one Activity and reports outcomes through the listener.
 * requestPermission either asks the system or, when a stored flag says the user refused for good,
 * calls onPermissionPermanentlyDenied straight away. The host Activity must forward its permission
 * result to onRequestPermissionsResult and its activity result to onActivityResult, since those
 * set the stored flag and fire onGranted. The flag sits in a private SharedPreferences file and is
 * keyed by the camera permission name.
 */
package com.daldano.controller.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.daldano.controller.interfaces.OnCameraPermissionListener

class CameraPermission(
    var activity: Activity,
    var onPermissionRequestListener: OnCameraPermissionListener
) {
    /**
     * Request code given to requestPermissions. onRequestPermissionsResult never checks it, so the
     * host must forward only this request's result.
     */
    private val permissionCallbackConstant = 100
    /**
     * onActivityResult acts only when the incoming request code equals this value (101). Any other
     * code is ignored.
     */
    private val requestPermissionSetting = 101
    /**
     * Name of the SharedPreferences file that holds the permanent-denial flag.
     */
    private val cameraConstant = "CAMERA"

    /**
     * Permissions are granted at install below API 23 (M), so this returns true there.
     */
    fun hasPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            true
        else
            ContextCompat.checkSelfPermission(
                activity,
                permissions()[0]
            ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Does nothing, and calls no listener method, below M or when the permission is already
     * granted. Callers wanting onGranted in that case should check hasPermissions first.
     */
    fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permissions()[0]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // A rationale is due when the user denied once without choosing "don't ask again".
                // The code simply asks again and shows no rationale itself.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permissions()[0]
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        activity,
                        permissions(),
                        permissionCallbackConstant
                    )
                } else if (permissionPermanentDenied()!!) {
                    // permission was stored as permanently denied
                    onPermissionRequestListener.onPermissionPermanentlyDenied()
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(
                        activity,
                        permissions(),
                        permissionCallbackConstant
                    )
                }
            }
        }
    }

    private fun permissions(): Array<String> {
        return arrayOf(Manifest.permission.CAMERA)
    }

    private fun storedPermanentDeniedData(): SharedPreferences {
        return activity.getSharedPreferences(cameraConstant, Context.MODE_PRIVATE)
    }

    /**
     * Returns false while no flag is stored. Only onRequestPermissionsResult writes it, and this
     * class never clears it.
     */
    private fun permissionPermanentDenied(): Boolean? {
        val preferences: SharedPreferences = storedPermanentDeniedData()
        return preferences.getBoolean(permissions()[0], false)
    }

    /**
     * Looks only at the first permission and the first grant result.
     */
    fun onRequestPermissionsResult(permission: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onPermissionRequestListener.onGranted()
        else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission[0]
            )
        ) {
            // A denial with no rationale due means the system will not show the dialog again.
            // Storing true makes later requestPermission calls report permanent denial without
            // asking.
            val preferences: SharedPreferences = storedPermanentDeniedData()
            val editor: SharedPreferences.Editor = preferences.edit()
            editor.putBoolean(permissions()[0], true)
            editor.apply()
            onPermissionRequestListener.onPermissionPermanentlyDenied()
        } else
            onPermissionRequestListener.onRequest()
    }

    /**
     * On return from the request-101 screen, reports onGranted if the camera is now allowed. A
     * still-denied permission produces no callback, and resultCode is never consulted.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == requestPermissionSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        permissions()[0]
                    ) == PackageManager.PERMISSION_GRANTED
                )
                    onPermissionRequestListener.onGranted()
            }
        }
    }
}
