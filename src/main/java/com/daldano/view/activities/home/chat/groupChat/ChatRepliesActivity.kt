/*
 * Shows the replies to one group chat message and lets the user post text or image replies to that
 * thread. The thread id comes from the launching intent, either directly from a notification extra
 * or from a parcelled message model. That id drives the first list fetch through ChatServicesClass
 * and filters the live messages that arrive from the socket. A fetched list replaces the adapter's
 * backing list, while socket callbacks append to it. Text replies go out as JSON over the socket.
 * Image replies pass through camera or gallery, a square crop, EXIF rotation, the attachment
 * dialog and a media upload whose success callback sends the attachment message.
 */
package com.daldano.view.activities.home.chat.groupChat

import android.Manifest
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
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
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
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.controller.utils.imageUtil.ExifUtil
import com.daldano.model.chatModel.GroupChatModel
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.RepliesChatAdapter
import com.daldano.view.dialogs.chat.AttachmentDialog
import com.soundcloud.android.crop.Crop
import hk.ids.gws.android.sclick.SClick
import java.io.File
import java.io.IOException
import org.json.JSONObject

class ChatRepliesActivity : AppCompatActivity(), View.OnClickListener, GetGroupChatListener, NetworkListener, GetSocketChatListener, UploadMediaListener {
    private var mRecyclerview: RecyclerView? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    /**
     * Set only when the screen is not opened from a notification; the send paths read its id in
     * that case.
     */
    private var model: GroupChatModel? = null
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by a
     * notify call for the view to update.
     */
    private var mArraylist = ArrayList<GroupChatModel>()
    private var mAdapter: RepliesChatAdapter? = null
    private var mMessageEdit: EditText? = null
    private var mSendLay: LinearLayout? = null
    private var mChatServicesClass: ChatServicesClass? = null
    private var isMessageActive: Boolean = false
    private var mAttachment: ImageView? = null
    private var attachmentDialog: AttachmentDialog? = null
    /**
     * Records which request was blocked by a missing connection so getNetworkListener can retry
     * it; "list" is the only value set.
     */
    private var mApiType = ""
    /**
     * Reply thread id used for the list request, the socket filter and the reply_id of outgoing
     * messages.
     */
    private var id = ""
    private var userModel: User? = null
    /**
     * The value "notificationService" changes where id comes from and what the back action does.
     */
    private var mScreenType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_replies)
        // getIntentData must run before initViews, because initViews ends in setAdapter, which
        // starts the list fetch with id. Any exception is only printed, which can leave the screen
        // half set up.
        try {
            attachmentDialog = AttachmentDialog(this)
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            getIntentData()
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass!!.getGroupChatListener(this)
            mChatServicesClass!!.getUploadMediaListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
            // The safe call means that if no socket object exists yet, no reply listener is
            // registered and live replies are not shown.
            Singleton.webSocketClass?.getReplyChatListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getIntentData() {
        if (intent != null && intent.extras != null) {
            // toString on a missing extra yields the text "null", so a missing type falls through
            // to the model branch.
            mScreenType = intent.extras?.getString("type").toString()
            if (mScreenType == "notificationService") {
                id = intent.extras!!.getString("target_id").toString()
                // The early return only skips connectSocket, so an already open socket is reused
                // rather than reconnected.
                if (Singleton.isSocketOpen() == true) {
                    return
                }
                Singleton.connectSocket()
            } else {
                model = intent.extras?.getParcelable("model")
                // If the model extra is missing, id becomes the text "null".
                id = model?.id.toString()
            }
        }
    }


    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mAttachment = findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.setText(R.string.Replies)
        mMessageEdit = findViewById(R.id.mEdit)
        mSendLay = findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The refresh indicator also serves as a loading flag: onClick refuses to send while it is
        // on. It is cleared only in getGroupChatListener, and only when a non-empty list arrives.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }


    private fun setRefreshListener() {
        mRefreshLayout?.setOnRefreshListener {}
    }


    private fun setAdapter() {
        // Relies on onCreate having created attachmentDialog first; the adapter receives the
        // shared list and the dialog.
        mAdapter = RepliesChatAdapter(this, mArraylist, attachmentDialog!!)
        val manager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = manager
        mRecyclerview!!.adapter = mAdapter
        // The fetch starts after the adapter is attached, so the result callback already has a
        // view to update.
        getGroupChatList()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mAttachment -> {
                try {
                    // The permission array is spread into the vararg parameter; the sheet opens
                    // only when every permission is already granted.
                    if (!hasPermissions(this, *PERMISSIONS)) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL)
                    } else {
                        bottomSheetDialog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mSendLay -> {
                // The send is dropped whenever SClick.check returns false for this key.
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                val mMessage = mMessageEdit?.text.toString()

                // Only an empty string is ignored; text made only of spaces is still sent.
                if (mMessage != "") {
                    mMessageEdit?.setText("")
                    if (mRecyclerview != null && mAdapter != null) {
                        if (mArraylist.size > 0) {
                            // Scrolls to the current last item; the new message itself is added
                            // later, when the socket delivers it.
                            mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }
                    // While the first list is still loading, the send is refused with a toast, and
                    // the text the user typed has already been cleared from the field.
                    if (!mRefreshLayout!!.isRefreshing) {

                        /*--send socket message--*/
                        val message = JSONObject()
                        message.put("sender_name", userModel?.name)
                        message.put("sender_id", userModel?.id)
                        message.put("device_type", "android")
                        message.put("type", "text")
                        message.put("attachment", "")
                        message.put("receiver_id", "")
                        // The local_message_id is the current time in milliseconds, for example
                        // 1234 for a send made at that millisecond.
                        message.put("local_message_id", System.currentTimeMillis())
                        // Both branches resolve to the same thread id that getIntentData stored,
                        // taken from the notification extra or from the model.
                        if (mScreenType == "notificationService") {
                            message.put("reply_id",  id)
                        } else {
                            message.put("reply_id", model?.id.toString())
                        }
                        message.put("message", mMessage)
                        val msgString = message.toString()
                        // Nothing is added to the list here. The reply appears only when the
                        // socket sends it back and getGetSocketChatListener matches its replyId.
                        Singleton.sendMessage(msgString)


                    } else {
                        Utils.showToast(this, "Please wait chat data is fetching")
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // When launched from a notification, leaving goes through CommonUtils to HomeActivity and
        // then asks Singleton to reconnect the socket.
        if (mScreenType=="notificationService"){
            CommonUtils.performIntentFinish(this,HomeActivity::class.java)
            Singleton.reConnectSocket()
        }else{
            CommonUtils.backPress(this)
        }
    }

    fun getGroupChatList() {
        // checkConnection refreshes isConnected before it is read on the next line.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected) {
            // The reply list request runs on a separate thread, and its result arrives through
            // getGroupChatListener.
            Thread {
                mChatServicesClass?.getChatReplyList(id)
            }.start()
        } else {
            // Remembers the blocked request so that a click in the internet dialog can retry it
            // through getNetworkListener.
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this, isInternetConnected = false, isListenerActivated = true)
        }
    }


    override fun getNetworkListener(isEventClick: Boolean) {
        // A retry happens only when the dialog reports a click and the pending request is "list".
        if (isEventClick) {
            when (mApiType) {
                "list" -> {
                    getGroupChatList()
                }
            }
        }
    }

    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>?) {
        // A null list throws here. An empty list changes nothing, which leaves the loading
        // indicator on and sending blocked.
        if (dataList!!.size > 0) {
            mRefreshLayout?.isRefreshing = false
            mRefreshLayout?.isEnabled = false
            if (mArraylist.size > 0) {
                // The old content is replaced rather than appended, so a repeated fetch does not
                // duplicate messages.
                mArraylist.clear()
            }
            mArraylist.addAll(dataList)
            mAdapter?.notifyDataSetChanged()

            if (mRecyclerview != null) {
                if (mArraylist.size > 0) {
                    // Jumps straight to the newest message without animation, so the thread opens
                    // at its bottom.
                    mRecyclerview!!.scrollToPosition(mAdapter!!.itemCount - 1)
                }
            }
        }
    }

    override fun getGetSocketChatListener(groupChatModel: GroupChatModel) {
        // The list change and the notify call are posted to the main thread whatever thread the
        // socket calls from.
        runOnUiThread {
            // Compares as strings. For example, a replyId of 42 becomes "42" and matches an id of
            // "42"; messages from other threads are dropped.
            if (groupChatModel.replyId.toString() == id) {
                mArraylist.add(groupChatModel)
                mAdapter?.notifyDataSetChanged()
                if (mRecyclerview != null && mAdapter != null) {
                    if (mArraylist.size > 0) {
                        mRecyclerview!!.scrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }
            }
        }
    }



    /*---------------------------------------Attachment Work Start--------------------------------------------*/

    private var mBitmapImage: Bitmap? = null
    /**
     * Kept as a field so handleCrop can dismiss the sheet after the crop returns.
     */
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var destinationRoot: File? = null
    /**
     * Shared across the camera and crop steps: makeDirectory sets the capture target, beginCrop
     * replaces it with the crop output, and handleCrop reads and then deletes it.
     */
    private var file: File? = null
    private var uri: Uri? = null
    /**
     * Upload name created after cropping; it is separate from the name of the temporary file.
     */
    private var imageName: String = ""
    /**
     * Caption saved by getUploadImageApi and sent only later, in the upload success callback.
     */
    private var mMessage: String = ""
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private val PERMISSION_ALL = 1
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )


    /**
     * A new sheet is built on every open and replaces the previous reference.
     */
    private fun bottomSheetDialog() {
        mBottomSheetDialog = BottomSheetDialog(this)
        val view: View = layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog!!.setContentView(view)

        val mCancelClick = mBottomSheetDialog!!.findViewById<TextView>(R.id.mCancelClick)
        val mCameraLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mCameraLay)
        val mGalleryLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mGalleryLay)

        mCameraLay?.setOnClickListener {
            try {
                openCamera()
                // The sheet is dismissed only if openCamera did not throw; otherwise it stays
                // open.
                mBottomSheetDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mGalleryLay?.setOnClickListener {
            openGallery()
            mBottomSheetDialog!!.dismiss()
        }

        mCancelClick?.setOnClickListener {
            mBottomSheetDialog!!.dismiss()
        }

        mBottomSheetDialog!!.show()

    }


    private fun openGallery() {
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2)
    }


    /*---------------------- Camera work start----------------------*/
    @Throws(IOException::class)
    private fun openCamera() {
        // makeDirectory must set file before the capture URI is built from it.
        makeDirectory()
        val mCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, nothing happens and no result comes back.
        if (mCaptureIntent.resolveActivity(packageManager) != null) {
            // Above API 22 a FileProvider content URI is passed, using the authority of the
            // package name plus ".provider"; older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                val mAuthority = applicationContext.packageName + ".provider"
                val mImageUri = FileProvider.getUriForFile(this, mAuthority, file!!)
                mCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
            } else {
                mCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            // Request code 1 marks a camera capture in onActivityResult.
            startActivityForResult(mCaptureIntent, 1)
        }
    }

    private fun makeDirectory() {
        // The first choice is an "XAL" folder on shared external storage. The file name is the
        // current time in milliseconds, for example "XAL/1234.jpg".
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        } else {
            file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        }
        // Creating a File object does not create the file on disk, so a new timestamped path is
        // normally not a file yet and this fallback to the app's own external files directory
        // runs.
        if (!file!!.isFile) {
            // If the app directory is unavailable, the method returns and file keeps the
            // shared-storage path.
            val root: File = this@ChatRepliesActivity.getExternalFilesDir(null) ?: return
            val parent = root.absolutePath + "/XAL"
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val mainFileDirectory = File(parent)
            val success = mainFileDirectory.mkdirs()
            if (!success) {
                Log.i("Test", "This path is already exist: " + mainFileDirectory.absolutePath)
            }

            val myFile = File(parent + fileName)
            try {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The file is created only with write permission, but file is reassigned
                    // whether or not it was created.
                    val myFileCreated = myFile.createNewFile()
                    if (!myFileCreated) {
                        Log.i("Test", "This file is already exist: " + myFile.absolutePath)
                    }
                }
                file = myFile
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // The camera wrote to the file that makeDirectory chose, so its URI becomes the
                // crop source.
                uri = Uri.fromFile(file)
                beginCrop(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 2) {
            // The gallery result code is not checked; a cancel that returns no data is ignored.
            if (data != null) {
                uri = data.data
                beginCrop(uri)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // The crop library reports through its own request code, and handleCrop receives the
            // result code.
            handleCrop(resultCode, data)
        }

    }

    /*-------------Crop image from device/Camera--------------*/
    private fun beginCrop(source: Uri?) {
        // The source URI was captured before this reassignment of file, so the crop reads the
        // original image and writes to a new file.
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        } else {
            file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        }
        // As in makeDirectory, the shared-storage path is used as crop output only if that exact
        // file already exists.
        if (file!!.isFile) {
            Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
        } else {
            val root: File = this@ChatRepliesActivity.getExternalFilesDir(null) ?: return
            val parent = root.absolutePath + "/XAL"
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val mainFileDirectory = File(parent)
            val success = mainFileDirectory.mkdirs()
            if (!success) {
                Log.i("Test", "This path is already exist: " + mainFileDirectory.absolutePath)
            }

            val myFile = File(parent + fileName)
            try {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val myFileCreated = myFile.createNewFile()
                    if (!myFileCreated) {
                        Log.i("Test", "This file is already exist: " + myFile.absolutePath)
                    }
                }
                file = myFile
                val uri = Uri.fromFile(file)
                // Starts a square crop whose result returns with Crop.REQUEST_CROP.
                Crop.of(source, uri).asSquare().start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Decodes the image at the given URI into mBitmapImage and rotates it to match its EXIF
     * orientation. On an IOException the previous bitmap is kept.
     */
    private fun cropImage(cameraPath: String) {
        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(this.contentResolver, Uri.parse(cameraPath))
            val uri: Uri = Uri.parse(cameraPath)
            val exifOrientation = ExifUtil.getExifOrientation(this, uri)
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, exifOrientation)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun handleCrop(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // mBottomSheetDialog is non-null here because the image flow always begins from the
            // sheet.
            mBottomSheetDialog!!.dismiss()
            val cameraPath = Uri.fromFile(file).toString()
            cropImage(cameraPath)
            // The bitmap is decoded before the crop file is deleted, so only the in-memory copy
            // remains for upload.
            if (file!!.exists()) {
                file!!.delete()
            }
            imageName = System.currentTimeMillis().toString() + ".jpg"

            // Shows the cropped bitmap in the attachment dialog; the upload itself runs through
            // getUploadImageApi.
            attachmentDialog?.attachmentDialog(mBitmapImage!!)
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop library's error message; data is required in this case.
            Toast.makeText(this, Crop.getError(data!!).message, Toast.LENGTH_SHORT).show()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The sheet is shown once the request returns, without reading grantResults.
            PERMISSION_ALL -> {
                try {
                    bottomSheetDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }


    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // Below API 23 permissions are granted at install, so the method returns true; a null
        // context also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /*-----------Camera/Gallery-----------*/

    fun getUploadImageApi(mMessage: String) {
        // The caption is stored because the upload result arrives later through
        // getUploadMediaListener.
        this.mMessage = mMessage
        if (mChatServicesClass != null) {
            // Requires mBitmapImage, set by handleCrop; nothing is uploaded without the service.
            mChatServicesClass!!.uploadMediaApi(mBitmapImage!!, imageName)
        }
    }

    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        // Only the result "success" sends the attachment message; any other result is ignored.
        if (msg == "success") {
            if (mRecyclerview != null && mAdapter != null) {
                if (mArraylist.size > 0) {
                    mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                }
            }
            /*--send socket message--*/
            val message = JSONObject()
            message.put("sender_name", userModel?.name)
            message.put("sender_id", userModel?.id)
            message.put("device_type", "android")
            message.put("type", "attachment")
            // The uploaded media name returned by the service becomes the attachment value, and
            // the stored caption becomes the message text.
            message.put("attachment", mMediaName)
            message.put("receiver_id", 0)
            message.put("local_message_id", System.currentTimeMillis())
            if (mScreenType == "notificationService") {
                message.put("reply_id", id)
            } else {
                message.put("reply_id", model?.id.toString())
            }
            message.put("message", mMessage)
            val msgString = message.toString()
            Singleton.sendMessage(msgString)

        }

    }


}
