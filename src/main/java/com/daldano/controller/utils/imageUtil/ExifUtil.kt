package com.daldano.controller.utils.imageUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import java.io.IOException

/**
 * Turns a decoded photo upright: cameras store the pixels as the sensor saw them and record the
 * way to turn them in the EXIF orientation tag.
 */
object ExifUtil {

    /**
     * The EXIF orientation of the image at uri (ExifInterface.ORIENTATION_*), or
     * ORIENTATION_NORMAL when the image has none.
     */
    @Throws(IOException::class)
    fun getExifOrientation(context: Context, uri: Uri): Int {
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Cannot open $uri")
        // use() closes the stream even when ExifInterface throws.
        inputStream.use {
            return ExifInterface(it).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        }
    }

    /**
     * The bitmap turned and mirrored as the orientation says; the same bitmap when there is
     * nothing to do, and null when memory runs out for the copy.
     */
    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()
        when (orientation) {
            // createBitmap moves the mapped bounds back to the origin, so turning or mirroring
            // about (0,0) needs no translate.
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                // postScale runs after the rotation: turning 180 and then mirroring left to right
                // gives a vertical flip.
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                // For the 90 and -90 cases the result has width and height swapped.
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        return try {
            // filter = true smooths the pixels when they are resampled.
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // The caller replaces its bitmap with the result, so the original can be freed.
            if (rotated !== bitmap) {
                bitmap.recycle()
            }
            rotated
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }
}
