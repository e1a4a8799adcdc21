/*
 * Turns the user id passed in the intent into a QR code image and shows it, under a toolbar with a
 * title and a back arrow that finishes the activity. onCreate binds the toolbar first, then
 * getIntentData reads the id, encodes it through printQRCode and puts the bitmap into the image
 * view.
 */
package com.daldano.view.activities.home.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.daldano.R

class QrCodeGeneratorActivity : AppCompatActivity() {

    private var mUserId: String? = null

    private var mBack: ImageView? = null
    private var mToolbarText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_generator)

        initView()
        getIntentData()
    }

    private fun initView() {
        mBack = findViewById(R.id.mBackImg)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text = this.resources?.getString(R.string.qrcode)
        mBack?.setOnClickListener{
            finish()
        }
    }


    private fun getIntentData() {
        // The screen needs the "userId" extra; the non-null assertion on the next line throws when
        // it is absent.
        mUserId = intent.extras?.getString("userId")
        val bitmap = printQRCode(mUserId!!)
        val imageView = findViewById<ImageView>(R.id.imageView)
        imageView.setImageBitmap(bitmap)
    }

    /**
     * Encodes the text into a ZXing bit matrix and converts it with BarcodeEncoder. On a
     * WriterException it returns null, which leaves the image view empty.
     */
    private fun printQRCode(textToQR: String): Bitmap? {
        val multiFormatWriter = MultiFormatWriter()
        var bitmap: Bitmap? = null

        try {
            // The _200sdp dimension, converted to pixels and truncated to an Int, is used for both
            // width and height, so the code is square.
            val bitMatrix = multiFormatWriter.encode(
                textToQR, BarcodeFormat.QR_CODE,
                resources.getDimension(R.dimen._200sdp).toInt(),
                resources.getDimension(R.dimen._200sdp).toInt()
            )
            val barcodeEncoder = BarcodeEncoder()
            bitmap = barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        return bitmap
    }
}
