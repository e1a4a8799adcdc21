/*
 * Checks, and if needed requests, camera, write-storage and read-storage permissions together for
 * one Activity, giving feedback only through toasts. askPermission must be the entry point,
 * because it loads the permissionStatus preferences that requestPermission dereferences. A boolean
 * in those preferences, keyed by the camera permission name, records that a request was made when
 * no rationale was due. On a later pass with no rationale due, the class then shows an "open
 * setting" toast instead of requesting again. The system's answer to the request is not handled in
 * this class.
 */
package com.daldano.controller.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker

class StoragePermission(var mActivity: Activity) {

    /**
     * Stays null until askPermission runs; requestPermission needs it to be set.
     */
    private var permissionStatus: SharedPreferences? = null
    /**
     * Checks use indexes 0 to 2, and index 0 (camera) doubles as the key of the stored flag, so
     * reordering changes both.
     */
    private val permissionsRequired: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Request code passed with every requestPermissions call here.
     */
    private val permissionCallbackConstant = 100
    private var sentToSettings = false


    // check the permissions and request them if any is missing
    fun askPermission() {
        // Reloaded on each call, so the flag always reflects the latest stored value.
        permissionStatus =
            mActivity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
        if (!hasPermissions()) {
            requestPermission()
        }
    }

    // check if permission is required or not
    fun hasPermissions(): Boolean {
        // && binds tighter than ||, so the result is true below M or when all three are granted.
        // For example, camera granted but read-storage denied on API 23 gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(
                    mActivity, permissionsRequired[0]
                ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
            mActivity, permissionsRequired[1]
        ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
            mActivity, permissionsRequired[2]
        ) == PackageManager.PERMISSION_GRANTED
    }

    // to request permission if required
    private fun requestPermission() {
        // Three branches: all granted shows a toast; no rationale due for any permission uses the
        // stored flag to choose between the settings toast and a request; otherwise it requests
        // directly. Below M nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // if permission is granted
            if (ActivityCompat.checkSelfPermission(
                    mActivity,
                    permissionsRequired[0]
                ) == PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(
                    mActivity,
                    permissionsRequired[1]
                ) == PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(
                    mActivity,
                    permissionsRequired[2]
                ) == PackageManager.PERMISSION_GRANTED
            )
            //  next activity
                Toast.makeText(mActivity, "proceedToNextActivity", Toast.LENGTH_SHORT)
                    .show()
            else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    permissionsRequired[0]
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    permissionsRequired[1]
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    permissionsRequired[2]
                )
            ) {
                // no rationale to show: ask the user to open settings if the stored flag is set
                if (permissionStatus!!.getBoolean(
                        permissionsRequired[0],
                        false
                    )
                ) {
                    // The flag was set by an earlier rationale-free request and still no rationale
                    // is due, so the dialog is taken as blocked and the user is pointed to
                    // settings.
                    Toast.makeText(mActivity, "open setting", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // request permission
                    ActivityCompat.requestPermissions(
                        mActivity,
                        permissionsRequired,
                        permissionCallbackConstant
                    )
                    // Asked once with no rationale: if none shows next time either, the user chose
                    // "don't ask again", so the settings hint above is due instead.
                    permissionStatus!!.edit().putBoolean(permissionsRequired[0], true).apply()
                }
            } else {
                // request permission
                ActivityCompat.requestPermissions(
                    mActivity,
                    permissionsRequired,
                    permissionCallbackConstant
                )
            }
        }
    }

}
