package com.daldano.view.activities.home.scan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.interfaces.OnCameraPermissionListener
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.controller.utils.permissions.CameraPermission
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans a member's QR code, which holds the plain member id (see QrCodeGeneratorActivity), and
 * hands the text back to HomeActivity (request 400) under "scan_result".
 */
class ScannerActivity : AppCompatActivity(), View.OnClickListener, OnCameraPermissionListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mBarcodeView: DecoratedBarcodeView? = null
    private var mCameraPermission: CameraPermission? = null

    // The camera reports through this callback; it only hands the text on, so a test can play the
    // camera's part by calling it or onScanResult.
    private val mBarcodeCallback = BarcodeCallback { result ->
        onScanResult(result?.text)
    }

    /**
     * The permission helper is built before the views so that onResume, which runs after onCreate,
     * can ask it whether the preview may open. A failure here leaves a screen that does not scan
     * instead of crashing it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        try {
            mCameraPermission = CameraPermission(this, this)
            initViews()
            // Without the camera permission the preview stays closed until onGranted opens it.
            if (mCameraPermission?.hasPermissions() != true) {
                mCameraPermission?.requestPermission()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.scan)
        mBarcodeView = findViewById(R.id.mBarcodeView)
        // One code is enough: decodeSingle stops decoding after the first result.
        mBarcodeView?.decodeSingle(mBarcodeCallback)
    }

    /**
     * Returns the scanned text to the caller and closes; an empty read is ignored so the scanner
     * keeps waiting.
     */
    fun onScanResult(mText: String?) {
        if (mText.isNullOrEmpty()) return
        setResult(RESULT_OK, Intent().putExtra("scan_result", mText))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The camera opens only while the screen is in front and the permission is held.
        if (mCameraPermission?.hasPermissions() == true) {
            mBarcodeView?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // The preview is paused whether or not the permission is held, so the camera is let go
        // whenever the screen leaves the front.
        mBarcodeView?.pause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        // No setResult has run on this path, so the caller receives RESULT_CANCELED and no
        // "scan_result".
        CommonUtils.backPress(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // CameraPermission asks with request code 100.
        if (requestCode == 100 && permissions.isNotEmpty()) {
            // CameraPermission reads the answer and reports back through this activity's listener
            // methods.
            mCameraPermission?.onRequestPermissionsResult(permissions, grantResults)
        }
    }

    override fun onGranted() {
        // This opens the preview that onResume held back while the permission was missing.
        mBarcodeView?.resume()
    }

    // Denied: nothing can be scanned, so the screen closes without a result.
    override fun onRequest() {
        Utils.showToast(this, "Camera permission is needed to scan")
        onBackPressed()
    }

    /**
     * This ends the same way as a denial. The hint points to settings because the system no longer
     * shows the request.
     */
    override fun onPermissionPermanentlyDenied() {
        Utils.showToast(this, "Please allow the camera permission in the app settings")
        onBackPressed()
    }
}
