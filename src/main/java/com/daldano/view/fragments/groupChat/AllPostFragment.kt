/*
 * Shows a group chat wall and sends new posts to it, as text or as a cropped image. History is
 * fetched once through ChatServicesClass on a worker thread and handed to GroupChatAdapter. Later
 * messages pushed by Singleton's web socket are appended one by one. Outgoing posts are JSON
 * strings passed to Singleton.sendMessage. The image path runs through several steps: permission
 * check, bottom sheet, camera or gallery, square crop, then decoding and rotating into
 * mBitmapImage and showing it in AttachmentDialog. getUploadImageApi then uploads it, and its
 * success callback sends the attachment message. The refresh spinner doubles as a "history not
 * loaded yet" flag that blocks text sending.
 */
package com.daldano.view.fragments.groupChat

import android.app.Activity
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.daldano.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.daldano.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.singleton.Singleton
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.controller.utils.imageUtil.ExifUtil
import com.daldano.model.chatModel.GroupChatModel
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.daldano.view.dialogs.chat.AttachmentDialog
import com.soundcloud.android.crop.Crop

import hk.ids.gws.android.sclick.SClick

import java.io.File
import java.io.IOException

import org.json.JSONObject

/**
 * The fragment registers itself as the listener for network state, history, socket pushes and
 * media uploads, all inside onCreateView.
 */
class AllPostFragment : Fragment(), View.OnClickListener, NetworkListener,
    GetGroupChatListener, GetSocketChatListener, UploadMediaListener {

    /**
     * Cached so that repeated onCreateView calls reuse one view and do not register the listeners
     * or start the fetch again.
     */
    private var mRootView: View? = null
    private var mSendLay: LinearLayout? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var userModel: User? = null
    private var mChatServiceClass: ChatServicesClass? = null
    private var mAdapter: GroupChatAdapter? = null
    /**
     * Starts as the list given to the adapter's constructor. getGroupChatListener swaps in the
     * fetched list, and socket messages are appended to whichever list is current.
     */
    private var mArraylist: ArrayList<GroupChatModel>? = null
    private var mRecyclerview: RecyclerView? = null
    private var mRefreshLayout:  SwipeRefreshLayout? = null
    /**
     * Remembers which request could not run offline so getNetworkListener can repeat it; only
     * "groupChatList" is handled.
     */
    private var mApiType = ""
    /**
     * Caption kept between getUploadImageApi and the upload callback, which puts it in the
     * attachment message.
     */
    private var mMessage = ""
    private var mEdit: EditText? = null
    private var mAttachment: ImageView? = null


    /**
     * Set by cropImage and read by getUploadImageApi and handleCrop.
     */
    private var mBitmapImage: Bitmap? = null
    private var attachmentDialog: AttachmentDialog? = null

    /**
     * Request code matched in onRequestPermissionsResult to reopen the chooser sheet.
     */
    private val PERMISSION_ALL = 1
    private val PERMISSIONS = arrayOf(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    // Crop variables

    private var destinationRoot: File? = null
    /**
     * Given a fresh "<millis>.jpg" value in handleCrop and sent as the upload's file name.
     */
    private var imageName = ""
    /**
     * Target of the camera capture, then of the crop output; handleCrop decodes this file and
     * deletes it.
     */
    var file: File? = null
    var uri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_all_post, container, false)
            try {
                // Setup requires the host to be GroupChatActivity. Any exception here is printed
                // and swallowed, and the inflated view is still returned.
                val activity = activity as GroupChatActivity
                attachmentDialog =  AttachmentDialog(activity)
                userModel = PrefData.getUserDetailModel(activity, "key_user_detail_model")
                // Must exist before initViews, because initViews leads through setAdapter to
                // getGroupChatList, which calls this service.
                mChatServiceClass = ChatServicesClass(activity)
                NetworkConnectionUtil.getNetworkListener(this)
                mChatServiceClass?.getGroupChatListener(this)
                mChatServiceClass?.getUploadMediaListener(this)
                initViews()
                // Socket pushes arrive in getGetSocketChatListener.
                Singleton.webSocketClass?.getGroupChatListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        return mRootView
    }

    private fun initViews() {
        // Tapping the send layout and the attachment icon both route to onClick, split by view id.
        mSendLay = mRootView?.findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)

        mEdit = mRootView?.findViewById(R.id.mEdit)
        mAttachment = mRootView?.findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)

        mRefreshLayout = mRootView?.findViewById(R.id.mRefreshLayout)
        // The spinner stays on until the history arrives, even an empty one, and onClick refuses
        // to send text while it is spinning.
        mRefreshLayout?.isRefreshing  = true
        setRefreshListener()

        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    private fun setRefreshListener() {
        mRefreshLayout?.setOnRefreshListener {

        } }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSendLay -> {
                // A false result from SClick.check for this key drops the tap, so quick repeated
                // taps do not send twice.
                if (!SClick.check("sclick:button-click")) return
                val message = mEdit?.text.toString()
                // Only an exactly empty string is skipped; spaces alone are sent.
                if (message != "") {
                    // The field is cleared before the spinner check, so text typed while history
                    // loads is dropped with just the toast.
                    mEdit?.setText("")
                    if (mRecyclerview != null && mAdapter != null) {
                        // The double-bang throws if setAdapter has not run yet; with an empty list
                        // no scroll is attempted.
                        if (mArraylist?.size!! > 0) {
                            mRecyclerview?.smoothScrollToPosition(mAdapter?.itemCount!! - 1)
                        }
                    }
                    // While the spinner runs, getGroupChatListener has not answered yet, so the
                    // post is refused.
                    if(!mRefreshLayout?.isRefreshing!!) {
                        val jsonObject = JSONObject()
                        jsonObject.put("sender_name", userModel?.name)
                        jsonObject.put("sender_id", userModel?.id)
                        jsonObject.put("device_type", "android")
                        jsonObject.put("type", "text")
                        jsonObject.put("attachment", "")
                        jsonObject.put("receiver_id", 0)
                        // Current time in milliseconds, so two sends within the same millisecond
                        // share this value.
                        jsonObject.put("local_message_id", System.currentTimeMillis())
                        jsonObject.put("reply_id", "0")
                        jsonObject.put("message", message)
                        val json = jsonObject.toString()
                        Singleton.sendMessage(json)
                    }else{
                        Utils.showToast(activity as GroupChatActivity, "Please wait chat data is fetching")
                    }
                }
            }

            R.id.mAttachment -> {
                try {
                    val mContext: Context =
                        activity as GroupChatActivity
                    // Without all three permissions, the request goes out and
                    // onRequestPermissionsResult opens the sheet; with them, the sheet opens
                    // directly.
                    if (!hasPermissions(mContext, *PERMISSIONS)) {
                        ActivityCompat.requestPermissions(
                            activity as GroupChatActivity,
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
        }
    }

    /**
     * Builds the adapter around a fresh empty list, then starts the history fetch at the end.
     */
    private fun setAdapter() {
        mArraylist = ArrayList()
        mAdapter = GroupChatAdapter(
            activity as GroupChatActivity,
            mArraylist!!, attachmentDialog
        )
        val layoutManager =
            LinearLayoutManager(activity as GroupChatActivity)
        mRecyclerview!!.layoutManager = layoutManager
        mRecyclerview!!.adapter = mAdapter

        // Keep the last message visible when the list shrinks, e.g. when the keyboard opens
        mRecyclerview?.addOnLayoutChangeListener(View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (mArraylist?.size!! > 0 && bottom < oldBottom) {
                // The 100 ms delay lets the shrunken layout settle before the scroll. A bottom
                // edge moving from 1800 to 1100, for example, triggers it.
                mRecyclerview!!.postDelayed(
                    { mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1) },
                    100
                )
            }
        })
        getGroupChatList()
    }

    /**
     * Starts a plain Thread for the request, whose answer comes back through getGroupChatListener.
     * Offline, it shows the internet dialog instead.
     */
    fun getGroupChatList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mChatServiceClass?.getGroupChatList()
            }.start()

        } else {
            // Stored so that getNetworkListener(true) can call this method again.
            mApiType = "groupChatList"
            NetworkConnectionUtil.showInternetDialog(activity as GroupChatActivity, false, true)
        }
    }

    /**
     * Throws on the double-bang if no image has been decoded yet; the upload answer reaches
     * getUploadMediaListener.
     */
    fun getUploadImageApi(mMessage: String) {
        this.mMessage = mMessage
        mChatServiceClass?.uploadMediaApi(mBitmapImage!!, imageName)
    }

    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        // Only the exact string "success" sends the message; any other result is ignored without
        // feedback.
        if (msg.equals("success")){
            if (mRecyclerview != null && mAdapter != null) {
                if (mArraylist?.size!! > 0) {
                    mRecyclerview?.smoothScrollToPosition(mAdapter?.itemCount!! - 1)
                }
            }
            val jsonObject = JSONObject()
            jsonObject.put("sender_name", userModel?.name)
            jsonObject.put("sender_id", userModel?.id)
            jsonObject.put("device_type", "android")
            jsonObject.put("type", "attachment")
            // The name returned by the upload, not imageName, is what goes into the message.
            jsonObject.put("attachment", mMediaName)
            jsonObject.put("receiver_id", "")
            jsonObject.put("reply_id", "0")
            jsonObject.put("local_message_id", System.currentTimeMillis())
            jsonObject.put("message", mMessage)
            val json = jsonObject.toString()
            Singleton.sendMessage(json)
        }

    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Retries only for an event click; otherwise the call does nothing.
        if(isEventClick){
            when(mApiType){
                "groupChatList"->{
                    getGroupChatList()
                }
            }
        }
    }

    /**
     * Once a non-empty history is shown, pull-to-refresh is switched off, so this happens at most
     * once per view.
     */
    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>?) {
        // Any answer, an empty or failed history too, stops the spinner so that sending is allowed.
        mRefreshLayout?.isRefreshing  = false
        // A null dataList throws here. An empty list leaves the wall as it is.
        if(dataList!!.size > 0){
            mRefreshLayout?.isEnabled = false

            // The old list is the object given to the adapter's constructor, so it is emptied
            // before the reference moves to dataList.
            if(mArraylist?.size!! > 0){
                mArraylist?.clear()
            }
            mArraylist = dataList
            mAdapter?.updateArraylist(dataList, mRecyclerview)
        }

    }

    override fun getGetSocketChatListener(groupChatModel: GroupChatModel) {
        // Posting to the UI thread lets the socket deliver from any thread; without an attached
        // activity the message is dropped.
        activity?.runOnUiThread {
            // False only while mArraylist is still null, which is before setAdapter has run.
            if (mArraylist?.size != null) {
                mArraylist?.add(groupChatModel)
                // Rebinds every row for one added item; the scroll below then jumps without
                // animation, unlike the send path.
                mAdapter?.notifyDataSetChanged()
                if (mRecyclerview != null && mAdapter != null) {
                    if (mArraylist?.size!! > 0) {
                        mRecyclerview?.scrollToPosition(mAdapter?.itemCount!! - 1)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // For this request code the sheet opens whatever grantResults holds.
        when (requestCode) {
            PERMISSION_ALL -> {
                try {
                    bottomSheetDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns true below API 23 or for a null context. Otherwise it returns false at the first
     * permission not granted, so CAMERA alone missing gives false.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun bottomSheetDialog() {
        // A new dialog is built on each call; the field keeps it so handleCrop can dismiss it
        // again.
        mBottomSheetDialog = BottomSheetDialog(
            activity as GroupChatActivity
        )
        val sheetView: View = layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog?.setContentView(sheetView)
        val mCancelClick = mBottomSheetDialog?.findViewById<TextView>(R.id.mCancelClick)
        val mCameraLay = mBottomSheetDialog?.findViewById<LinearLayout>(R.id.mCameraLay)
        val mGalleryLay = mBottomSheetDialog?.findViewById<LinearLayout>(R.id.mGalleryLay)

        // The sheet is dismissed only after the camera launch returns without throwing.
        mCameraLay?.setOnClickListener {
            try {
                openCamera()
                mBottomSheetDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mGalleryLay?.setOnClickListener {
            openGallery()
            mBottomSheetDialog!!.dismiss()
        }
        mCancelClick?.setOnClickListener { mBottomSheetDialog!!.dismiss() }
        mBottomSheetDialog?.show()
    }

    private fun openGallery() {
        // Request code 2 is matched in onActivityResult, which starts the crop from the picked
        // URI.
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ), 2
        )
    }

    /**
     * makeDirectory sets file first. Above API 22 the output goes through a FileProvider with
     * authority packageName + ".provider"; otherwise it is a plain file URI. Without a camera app
     * nothing starts.
     */
    private fun openCamera() {
        makeDirectory()
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(requireActivity().packageManager) != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                cameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        requireActivity(), requireActivity().packageName + ".provider", file!!
                    )
                )
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            startActivityForResult(cameraIntent, 1)
        }
    }

    private fun makeDirectory() {
        // Picks a timestamp-named file in an "XAL" folder at the root of external storage.
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot?.mkdirs()
            val currentTime = System.currentTimeMillis().toString()
            file = File("$destinationRoot/$currentTime.jpg")
        } else {
            val currentTime = System.currentTimeMillis().toString()
            file = File("$destinationRoot/$currentTime.jpg")
        }
        // A new File object is usually not an existing file, so this fallback to the app's
        // external files directory normally runs.
        if (!file?.isFile!!) {
            val mFile: File? = requireActivity().getExternalFilesDir(null)
            if (mFile == null) {
                return
            }
            val path: String = mFile.absolutePath + "/XAL"
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val dir = File(path)
            if (!dir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + dir.absolutePath)
            }
            // No separator is added, so the name becomes path + "<millis>.jpg", which is
            // "…/XAL<millis>.jpg", next to the XAL folder.
            val outFile = File(path + fileName)
            try {
                // createNewFile is only attempted when write permission is granted, because the &&
                // short-circuits.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && !outFile.createNewFile()
                ) {
                    Log.i("Test", "This file is already exist: " + outFile.absolutePath)
                }
                // Assigned whether or not the file was created.
                file = outFile
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 is the camera and needs RESULT_OK. Code 2 is the gallery and needs only non-null
        // data. Crop results go to handleCrop.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // The camera wrote into file, so its file URI is the crop source even when a
                // content URI was passed as the output.
                uri = Uri.fromFile(file)
                beginCrop(uri)
            } catch (ex: Exception) {
                ex.printStackTrace()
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
     * Chooses the crop output the same way makeDirectory chooses the camera file, replacing file.
     * The capture stays reachable only through source.
     */
    private fun beginCrop(source: Uri?) {

        //Getting Main directory
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/XAL")
        //Create the directory if it is missing and pick a new output file in it
        if (!destinationRoot!!.exists()) {
            destinationRoot?.mkdirs()
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            file = File(destinationRoot.toString() + "/" + fileName)
        } else {
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            file = File(destinationRoot.toString() + "/" + fileName)
        }
        // When the public-storage file already exists, it is the crop target; otherwise the
        // app-directory fallback below is used.
        if (file?.isFile!!) {
            startActivityForResult(Crop.of(source, (Uri.fromFile(file)))
                .asSquare()
                .getIntent(context), Crop.REQUEST_CROP)
        } else {
            val mFile: File? = requireActivity().getExternalFilesDir(null)
            if (mFile == null) {
                return
            }
            val path: String = mFile.absolutePath + "/XAL"
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val dir = File(path)
            if (!dir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + dir.absolutePath)
            }
            val outFile = File(path + fileName)
            try {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && !outFile.createNewFile()
                ) {
                    Log.i("Test", "This file is already exist: " + outFile.absolutePath)
                }
                file = outFile
                // asSquare asks the cropper for a 1:1 result; the outcome returns with
                // Crop.REQUEST_CROP.
                startActivityForResult(Crop.of(source, Uri.fromFile(outFile))
                    .asSquare()
                    .getIntent(context), Crop.REQUEST_CROP)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decodes the URI into mBitmapImage and rotates it by its Exif orientation. On IOException
     * mBitmapImage keeps its earlier value.
     */
    @Throws(Exception::class)
    private fun cropImage(selectedImageURI: String) {
        try {
            mBitmapImage =
                MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), Uri.parse(selectedImageURI))
            val exifOrientation = ExifUtil.getExifOrientation(
                requireContext(),
                Uri.parse(selectedImageURI)
            )
            // Rotate Bitmap by its Exif orientation
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, exifOrientation)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Throws if the sheet was never built, since the result is only reached through it.
            mBottomSheetDialog!!.dismiss()
            val filePath = Uri.fromFile(file).toString()
            cropImage(filePath)
            // The decoded bitmap is held in memory, so the crop file is removed right after
            // decoding.
            if (file?.exists()!!) {
                file?.delete()
            }
            imageName = "" + System.currentTimeMillis() + ".jpg"
            // The dialog gets the bitmap for preview; the upload starts later through
            // getUploadImageApi.
            attachmentDialog?.attachmentDialog(mBitmapImage!!)
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the failure from the result intent, which the double-bang
            // requires to be non-null.
            Toast.makeText(requireActivity(), Crop.getError(result!!).message, Toast.LENGTH_SHORT).show()
        }
    }

}
