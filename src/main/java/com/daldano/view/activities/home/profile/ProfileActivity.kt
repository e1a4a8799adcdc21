/*
 * Shows the signed-in user's stored profile in an editable form and sends edits to the server as
 * multipart form fields, with or without a new photo. onCreate creates the service, binds the
 * views and fills them from the user model held in PrefData. The update button then calls
 * updateProfile or updateProfileWithoutImage, depending on whether a cropped bitmap is held. A new
 * photo goes through a permission check, a chooser sheet, the camera or gallery, a square crop and
 * an EXIF rotation, and the shared file field carries the working path between those steps. When
 * the service reports back through getProfileListener, the form is reloaded from preferences.
 */
package com.daldano.view.activities.home.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.interfaces.profileListener.GetProfileListener
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.Utils
import com.daldano.controller.utils.imageUtil.ExifUtil
import com.soundcloud.android.crop.Crop

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Acts as its own GetProfileListener, so the service it builds can call back into
 * getProfileListener after an update request.
 */
class ProfileActivity : AppCompatActivity(), GetProfileListener {

    private var mUserProfile: ImageView? = null
    /**
     * Snapshot of the stored user; it is replaced from PrefData on start and again after each
     * reported update.
     */
    private var userModel: User? = null
    private var userDetailService: UserDetailServices? = null
    private var mEditProfile: RelativeLayout? = null
    private var mName: EditText? = null
    private var mEmail: EditText? = null
    private var mDob: TextView? = null
    private var mPhone: EditText? = null
    private var mCity: EditText? = null
    private var mState: EditText? = null
    private var mWebsite: EditText? = null
    private var mUpdate: TextView? = null
    private var mDescription: EditText? = null
    private var mJobTitle: EditText? = null
    private var mPlacementEmployment: EditText? = null
    private var mLifeTimeLay: RelativeLayout? = null
    private var mLifeTimeText: TextView? = null
    private var mIdNoText: TextView? = null
    private var mCollegeAttended: EditText? = null
    private var mAlphaIDEdit: EditText? = null
    private var mQRCode: ImageView? = null
    private var mIdNoLay: RelativeLayout? = null
    private var mProgressLay: LinearLayout? = null
    /**
     * Working image path shared by makeDirectory, onActivityResult, beginCrop and handleCrop; each
     * step reads the value the step before it left here.
     */
    var file: File? = null
    /**
     * Cropped and rotated photo; while non-null, the update button sends it as the profile_image
     * part.
     */
    private var mBitmapImage: Bitmap? = null
    var uri: Uri? = null
    /**
     * Request code for the single permission request; onRequestPermissionsResult matches on it.
     */
    private val PERMISSION_ALL = 1
    /**
     * All three permissions must be granted before the chooser sheet opens directly from the
     * edit-photo click.
     */
    private val PERMISSIONS =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    private var destinationRoot: File? = null
    /**
     * File name given to the uploaded image part; it is set to a fresh timestamp name each time a
     * crop succeeds.
     */
    private var imageName = ""
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var mBack: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Any exception during setup is only printed, so the screen can stay up with some views
        // unfilled or click handlers missing.
        try {
            userDetailService = UserDetailServices(this)
            initView()
            onClickListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mQRCode = findViewById(R.id.mQRCode)
        mBack = findViewById(R.id.mBackImg)
        mUserProfile = findViewById(R.id.mUserProfile)
        mEditProfile = findViewById(R.id.mEditProfile)
        mProgressLay = findViewById(R.id.mProgressLay)
        mIdNoLay = findViewById(R.id.mIdNoLay)
        mLifeTimeLay = findViewById(R.id.mLifeTimeLay)
        mUpdate = findViewById(R.id.mUpdate)
        mIdNoText = findViewById(R.id.mIdNoText)
        mLifeTimeText = findViewById(R.id.mLifeTimeText)
        mName = findViewById(R.id.mName)
        mEmail = findViewById(R.id.mEmail)
        mDob = findViewById(R.id.mDob)
        mPhone = findViewById(R.id.mPhone)
        mCity = findViewById(R.id.mCity)
        mState = findViewById(R.id.mState)
        mWebsite = findViewById(R.id.mWebsite)
        mJobTitle = findViewById(R.id.mJobTitle)
        mPlacementEmployment = findViewById(R.id.mPlacementEmployment)
        mCollegeAttended = findViewById(R.id.mCollegeAttended)
        mDescription = findViewById(R.id.mDescription)
        mAlphaIDEdit = findViewById(R.id.mAlphaIDEdit)
        // Loads the user saved under the same preference key that getProfileListener reads again
        // after an update.
        userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
        setData()
    }

    /**
     * Fills every field from userModel. Null values leave a field unchanged rather than clearing
     * it, so calling this again after an update only overwrites fields that have values.
     */
    private fun setData() {
        val mImagePath =
            "https://profiles.example/public/uploads/user/profile_image/${userModel?.profileImage}"
        // The image name is compared with the text "null", not with a null reference; only that
        // exact text shows the placeholder without a network load.
        if (userModel?.profileImage == "null") {
            mUserProfile?.setImageResource(R.drawable.dummy_user)
            mUserProfile?.visibility = View.VISIBLE
            mProgressLay?.visibility = View.GONE
        } else {
            // The loader callbacks swap the progress layout and the image view, so only one of
            // them is visible at a time; every outcome except success shows the placeholder
            // drawable.
            Utils.getImageLoader()?.displayImage(
                mImagePath,
                mUserProfile,
                Utils.imgDisplayOptions,
                object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mUserProfile?.visibility = View.GONE
                        mUserProfile?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mUserProfile?.visibility = View.VISIBLE
                        mUserProfile?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mUserProfile?.visibility = View.VISIBLE
                        mUserProfile?.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mUserProfile?.setImageResource(R.drawable.dummy_user)
                        mUserProfile?.visibility = View.VISIBLE
                        mProgressLay?.visibility = View.GONE
                    }

                }
            )
        }
        if (userModel?.alphaId != null) {
            mAlphaIDEdit?.setText(userModel?.alphaId)
        }
        if (userModel?.name != null) {
            mName?.setText(userModel?.name)
        }
        // Puts the cursor after the last character of the name so that typing continues the
        // existing text.
        mName?.text?.toString()?.let { mName?.setSelection(it.length) }
        if (userModel?.email != null) {
            mEmail?.setText(userModel?.email)
        }
        // Email is shown but can't be edited, and neither update method reads it.
        mEmail?.isEnabled = false
        // Both null and empty DOB skip conversion, so Utils.convertDob only receives a non-empty
        // value.
        if (!(userModel?.dob == null || userModel?.dob == "")) {
            val post_dob = Utils.convertDob(userModel?.dob.toString())
            mDob?.text = post_dob
        }
        if (userModel?.mobile != null) {
            mPhone?.setText(userModel?.mobile)
        }
        if (userModel?.city != null) {
            mCity?.setText(userModel?.city)
        }
        if (userModel?.state != null) {
            mState?.setText(userModel?.state)
        }
        if (userModel?.website != null) {
            mWebsite?.setText(userModel?.website)
        }
        if (userModel?.description != null) {
            mDescription?.setText("" + userModel?.description)
        }
        if (userModel?.jobTitle != null) {
            mJobTitle?.setText("" + userModel?.jobTitle)
        }
        if (userModel?.universityCollegeAttended != null) {
            mCollegeAttended?.setText("" + userModel?.universityCollegeAttended)
        }
        if (userModel?.placeOfEmployment != null) {
            mPlacementEmployment?.setText("" + userModel?.placeOfEmployment)
        }
        // The lifetime and ID rows are hidden entirely when their value is null instead of showing
        // an empty row.
        if (userModel?.lifetimeNumber != null) {
            mLifeTimeLay?.visibility = View.VISIBLE
            mLifeTimeText?.text = userModel?.lifetimeNumber
        } else {
            mLifeTimeLay?.visibility = View.GONE
        }
        if (userModel?.idNumber != null) {
            mIdNoLay?.visibility = View.VISIBLE
            mIdNoText?.text = userModel?.idNumber
        } else {
            mIdNoLay?.visibility = View.GONE
        }
    }

    private fun onClickListener() {
        // A cropped image means the profile is sent with the photo; a pick whose crop was
        // cancelled leaves no image to send.
        mUpdate?.setOnClickListener {
            if (mBitmapImage != null) {
                updateProfile()
            } else {
                updateProfileWithoutImage()
            }
        }
        // Leaves the screen without saving; unsent edits are lost.
        mBack?.setOnClickListener {
            finish()
        }
        mEditProfile?.setOnClickListener {
            try {
                // With every permission granted, the sheet opens at once; otherwise the system
                // prompt is shown first and onRequestPermissionsResult opens the sheet.
                if (!hasPermissions(this@ProfileActivity, *PERMISSIONS)) {
                    ActivityCompat.requestPermissions(
                        this@ProfileActivity,
                        PERMISSIONS,
                        PERMISSION_ALL
                    )
                } else {
                    bottomSheetDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mQRCode?.setOnClickListener {
            val mIntent = Intent(this, QrCodeGeneratorActivity::class.java)
            // Passes the user id as a string extra; a null id becomes the text "null" through
            // toString.
            mIntent.putExtra("userId", userModel?.id.toString())
            startActivity(mIntent)
        }
        mDob?.setOnClickListener {
            // The picker starts on today's date, not on the DOB already shown.
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(
                this,
                { view, year, monthOfYear, dayOfMonth ->
                    val date =
                        Utils.convertDob("" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
                    mDob?.text = date
                }, year, month, day
            )
            datePickerDialog.show()
        }

    }

    /**
     * Sends the same text fields as updateProfile but without an image part. Each value is
     * trimmed, turned into a String by the "" + prefix, and wrapped as a multipart/form-data body.
     */
    private fun updateProfileWithoutImage() {
        val mName: RequestBody = ("" + mName?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        // The DOB is shown in display form, so it is converted back with Utils.convertDobToServer
        // before sending; an empty DOB view still goes through the conversion.
        val dob = "" + mDob?.text?.toString()?.trim()
        val post_dob = Utils.convertDobToServer(dob)
        val mDob: RequestBody =
            post_dob.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val mNumber: RequestBody = ("" + mPhone?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mCity: RequestBody = ("" + mCity?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mState: RequestBody = ("" + mState?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mWebsite: RequestBody = ("" + mWebsite?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mDescription: RequestBody = ("" + mDescription?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mAlphaId: RequestBody = ("" + mAlphaIDEdit?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mJobTitle: RequestBody = ("" + mJobTitle?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mEmployment: RequestBody = ("" + mPlacementEmployment?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mCollegeAttended: RequestBody = ("" + mCollegeAttended?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        // The progress dialog is shown before the request; this activity is passed as the listener
        // that receives the result.
        Utils.showProgressDialog(this)
        userDetailService?.getUpdateProfileWithoutImageApi(
            mName,
            mDob,
            mAlphaId,
            mNumber,
            mCity,
            mState,
            this,
            mWebsite,
            mDescription,
            mJobTitle,
            mCollegeAttended,
            mEmployment
        )
    }

    /**
     * Builds the photo part first, then the same text parts as updateProfileWithoutImage, and
     * sends both through getUpdateProfileApi.
     */
    private fun updateProfile() {
        val stream = ByteArrayOutputStream()
        // The bitmap is re-encoded as JPEG at quality 100, so the upload holds the cropped and
        // rotated pixels, not the original file bytes.
        mBitmapImage?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray: ByteArray = stream.toByteArray()
        val reqFile: RequestBody =
            byteArray.toRequestBody("image/jpg".toMediaTypeOrNull(), 0, byteArray.size)
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("profile_image", imageName, reqFile)
        val mName: RequestBody = ("" + mName?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val dob = "" + mDob?.text?.toString()?.trim()
        val post_dob = Utils.convertDobToServer(dob)
        val mDob: RequestBody =
            post_dob.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val mNumber: RequestBody = ("" + mPhone?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mCity: RequestBody = ("" + mCity?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mState: RequestBody = ("" + mState?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mWebsite: RequestBody = ("" + mWebsite?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mDescription: RequestBody = ("" + mDescription?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mAlphaId: RequestBody = ("" + mAlphaIDEdit?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mJobTitle: RequestBody = ("" + mJobTitle?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mEmployment: RequestBody = ("" + mPlacementEmployment?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val mCollegeAttended: RequestBody = ("" + mCollegeAttended?.text?.trim()).toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        Utils.showProgressDialog(this)
        userDetailService?.getUpdateProfileApi(
            body,
            mName,
            mDob,
            mAlphaId,
            mNumber,
            mCity,
            mState,
            this,
            mWebsite,
            mDescription,
            mJobTitle,
            mCollegeAttended,
            mEmployment
        )
    }

    /**
     * Reloads the stored model and redraws the form, then shows the success toast; the message
     * argument isn't used.
     */
    override fun getProfileListener(message: String) {
        userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
        setData()
        Utils.showToast(this, "Your profile has been successfully updated")
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun bottomSheetDialog() {
        // A new sheet is built on each call and kept in the field so later callbacks, including
        // handleCrop, can dismiss it.
        mBottomSheetDialog = BottomSheetDialog(this)
        val dialogView: View =
            layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog?.setContentView(dialogView)
        val mCancel: TextView? = mBottomSheetDialog?.findViewById(R.id.mCancelClick)
        val mCameraLay: LinearLayout? = mBottomSheetDialog?.findViewById(R.id.mCameraLay)
        val mGalleryLay: LinearLayout? = mBottomSheetDialog?.findViewById(R.id.mGalleryLay)
        // Both choices dismiss the sheet before starting the external activity.
        mCameraLay?.setOnClickListener {
            try {
                mBottomSheetDialog?.dismiss()
                openCamera()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mGalleryLay?.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            openGallery()
        }

        mCancel?.setOnClickListener {
            mBottomSheetDialog?.dismiss()

        }
        mBottomSheetDialog?.show()
    }

    /**
     * Request code 2 marks a gallery pick in onActivityResult.
     */
    private fun openGallery() {
        startActivityForResult(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2
        )
    }

    /**
     * makeDirectory must run first because the capture intent needs file as its output target.
     */
    private fun openCamera() {
        makeDirectory()
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle image capture, nothing happens and no result is delivered.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            // From API 23 up, the path is shared through FileProvider, whose authority string must
            // match a provider declaration; older releases take a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                val authorities = applicationContext?.packageName + ".provider"
                val imageUri = FileProvider.getUriForFile(this, authorities, file!!)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            // Request code 1 marks a camera result; the photo is written to file, not returned in
            // the intent.
            startActivityForResult(cameraIntent, 1)
        }
    }

    /**
     * Chooses a timestamp-named .jpg path under an XAL folder on external storage and stores it in
     * file.
     */
    private fun makeDirectory() {
        destinationRoot =
            File(Environment.getExternalStorageDirectory().toString() + "/" + "XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(
                "$destinationRoot/" + System.currentTimeMillis().toString() + ".jpg"
            )
        } else {
            file = File(
                "$destinationRoot/" + System.currentTimeMillis().toString() + ".jpg"
            )
        }
        // Fall back to the app's own external files directory
        if (!file!!.isFile) {
            // With no app external directory available, the method returns early and file keeps
            // the path chosen above.
            val imageRoot = getExternalFilesDir(null) ?: return
            val path_name =
                "${imageRoot.absolutePath}/" + "XAL"
            val file_name = "${System.currentTimeMillis()}.jpg"
            val dest = File(path_name)
            if (!dest.mkdirs()) {
                Log.i("Test", "This path is already exist: ${dest.absolutePath}")
            }
            try {
                val image = File(path_name + file_name)
                val permissionCheck: Int = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // The empty file is only created when write permission is granted, but file is
                // reassigned in either case.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    if (!image.createNewFile()) {
                        Log.i("Test", "This file is already exist: ${image.absolutePath}")
                    }
                }
                file = image
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A camera result is used only on RESULT_OK; file still holds the path set by
        // makeDirectory, which becomes the crop source.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                uri = Uri.fromFile(this.file)
                beginCrop(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 2) {
            if (data != null) {
                uri = data.data
                beginCrop(uri)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data)
        }
    }

    /**
     * Repeats the path choice of makeDirectory to pick a new crop output path. The source URI was
     * captured beforehand, so overwriting file here doesn't lose the camera image.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot =
            File(Environment.getExternalStorageDirectory().absolutePath + "/" + "XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(
                "$destinationRoot/" + System.currentTimeMillis() + ".jpg"
            )
        } else {
            file = File(
                "$destinationRoot/" + System.currentTimeMillis() + ".jpg"
            )
        }
        // Fall back to the app's own external files directory
        if (!file!!.isFile) {
            val imageRoot = getExternalFilesDir(null) ?: return
            val path_name =
                "${imageRoot.absolutePath}/" + "XAL"
            val file_name = "${System.currentTimeMillis()}.jpg"
            val dest = File(path_name)
            if (!dest.mkdirs()) {
                Log.i("Test", "This path is already exist: ${dest.absolutePath}")
            }
            try {
                val image = File(path_name + file_name)
                val permissionCheck: Int = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    if (!image.createNewFile()) {
                        Log.i("Test", "This file is already exist: ${image.absolutePath}")
                    }
                }
                file = image
                // Starts a square crop writing to the new file; its result comes back under
                // Crop.REQUEST_CROP.
                Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Reached only when the first path already exists as a file, in which case the crop
            // writes to it directly.
            Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
        }
    }

    /**
     * Decodes the cropped image, then rotates it by its EXIF orientation so the preview and upload
     * appear upright.
     */
    private fun cropImage(cropImagePath: String) {
        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(
                this.contentResolver,
                Uri.parse(cropImagePath)
            )
            val imageUri = Uri.parse(cropImagePath)
            val exifOrientation = ExifUtil.getExifOrientation(this, imageUri)
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, exifOrientation)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Only success and Crop.RESULT_ERROR are handled; any other result code, such as a cancelled
     * crop, leaves the previous state untouched.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                mBottomSheetDialog?.dismiss()
                val imageUri: Uri? = Uri.fromFile(file)
                // The bitmap is decoded before the file is deleted, so the in-memory copy is all
                // that remains for the preview and upload.
                cropImage(imageUri.toString())
                if (this.file?.exists() == true) {
                    this.file?.delete()
                }
                // The upload name is a new timestamp, not the name of the deleted crop file.
                imageName = "${System.currentTimeMillis()}.jpg"
                mUserProfile?.setImageBitmap(mBitmapImage)
            }
            Crop.RESULT_ERROR -> {
                // Assumes the crop library returns an intent with the error; a null result would
                // throw here.
                val mError = Crop.getError(result!!).message
                Toast.makeText(this, mError, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            when (requestCode) {
                // Opens the chooser sheet after the request returns under PERMISSION_ALL;
                // grantResults are not read.
                PERMISSION_ALL -> bottomSheetDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true below API 23 or when context is null. Otherwise it stops at the first
     * permission not granted, e.g. camera granted but storage denied returns false.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
}
