/*
 * Offers a choice between picking a photo from the gallery and taking one with the camera,
 * launching either through startActivityForResult on the given activity. The activity's
 * onActivityResult must tell the two results apart by request code: 2 for gallery and 1 for
 * camera. On the camera path a new MediaStore image entry is inserted first, and its Uri is passed
 * as the capture target.
 */
package com.daldano.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

class dialogCameraGallery(var activity: Activity) {
    private val REQUEST_IMAGE_CAPTURE = 1
    private val RESULT_LOAD_IMAGE = 2
    // The camera app given an output location returns no data, so the activity reads the photo's
    // location here on the result for request code 1.
    var mCapturedImageURI: Uri? = null
    fun dialogImageChooser() {
        val dialog = Dialog(activity)
        // Back press and outside taps do nothing, so the dialog closes only through one of its
        // three text options.
        dialog.setCancelable(false)
        dialog.setTitle("Take Photo !")
        try {
            if (dialog.window != null) {
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
        }
        dialog.setContentView(com.daldano.R.layout.dialog_gallery_camera)
        val txt_gallery: TextView = dialog.findViewById(com.daldano.R.id.text_gallery)
        val txt_camra: TextView = dialog.findViewById(com.daldano.R.id.text_camra)
        val text_cancel1: TextView = dialog.findViewById(com.daldano.R.id.text_cancel1)
        val lay: LinearLayout = dialog.findViewById(com.daldano.R.id.lay)
        val params = lay.layoutParams
        // Sets the row to 80% of the screen width; for example, a 1080 px wide display gives 864
        // px.
        params.width = getWidth(activity)
        txt_gallery.setOnClickListener {
            activeGallery(activity)
            dialog.dismiss()
        }
        txt_camra.setOnClickListener {
            dialog.dismiss()
            openCamera(activity)
        }
        text_cancel1.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun getWidth(activity: Activity): Int {
        val size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        return (size.x * 0.8).toInt()
    }


    private fun activeGallery(activity: Activity) {
        val galleryIntent: Intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        activity.startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE)
    }

    private fun openCamera(activity: Activity) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // When no installed app can handle the capture intent, nothing happens and no MediaStore
        // entry is created.
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            mCapturedImageURI = captureImageUri()
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
            activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }


    /**
     * Each call inserts a new MediaStore row with the same title; ContentResolver.insert can
     * return null, and that null is what EXTRA_OUTPUT then receives.
     */
    fun captureImageUri(): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "Example Club.jpg")
        return activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
