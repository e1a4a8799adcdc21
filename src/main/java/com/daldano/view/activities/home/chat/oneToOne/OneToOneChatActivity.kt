/*
 * Runs a one-to-one chat screen with a single peer whose id and name come from the launching
 * intent. On creation it passes itself to ChatServicesClass, NetworkConnectionUtil and the shared
 * websocket. It then requests the conversation history and the read-notification call, each on a
 * background thread. Typed text goes out as a JSON object through Singleton.sendMessage, and
 * socket messages are filtered to this peer before being appended to the shared list. Images are
 * taken from the camera or the gallery, square-cropped with Crop, shown in AttachmentDialog,
 * uploaded, and sent as an attachment message once the upload reports success; leaving either
 * returns a result to the caller or opens HomeActivity.
 */
package com.daldano.view.activities.home.chat.oneToOne

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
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
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.OneToOneListener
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
import com.daldano.model.chatModel.ChatModel
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.OneToOneChatAdapter
import com.daldano.view.dialogs.chat.AttachmentDialog
import com.soundcloud.android.crop.Crop

import hk.ids.gws.android.sclick.SClick

import java.io.File
import java.io.IOException
import java.io.Serializable

import org.json.JSONObject

class OneToOneChatActivity : AppCompatActivity(), View.OnClickListener, NetworkListener, OneToOneListener, GetSocketOneToOneListener, UploadMediaListener {

    /**
     * Holds the intent's "type" extra; "notificationService" changes both launch (socket connect)
     * and back navigation, and any other value, including the text "null" from a missing extra,
     * takes the default paths.
     */
    private var mScreenType: String = ""
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mArrayList: ArrayList<ChatModel>? = null
    private var mRecyclerview: RecyclerView? = null
    private var mOneToOneChatAdapter: OneToOneChatAdapter? = null
    private var mSendLay: LinearLayout? = null
    private var mAttachment: ImageView? = null
    private var mMessageEdit: EditText? = null
    private var mChatServicesClass: ChatServicesClass? = null
    /**
     * Holds the peer's id as a string, or the text "null" when the extra is missing, because
     * toString is called on a null String?; it is used as receiver_id and to filter socket
     * messages.
     */
    private var id: String = ""
    private var name: String = ""
    /**
     * Page size and page number passed to getOneToOneChatList; page stays 1 in this class, so only
     * one page of up to 50 messages is requested.
     */
    private var limit: Int = 50
    private var page: Int = 1
    /**
     * Names the call that last failed offline so getNetworkListener can retry it; a later offline
     * failure overwrites an earlier one.
     */
    private var mApiType: String = ""
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var destinationRoot: File? = null
    private var file: File? = null
    private var uri: Uri? = null
    private val PERMISSION_ALL = 1
    /**
     * Camera and both storage permissions are checked together before the attachment sheet opens.
     */
    private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Holds the cropped, rotation-corrected image until it is uploaded; imageName is the
     * millisecond-timestamp file name sent with it.
     */
    private var mBitmapImage: Bitmap? = null
    private var imageName: String = ""
    private var attachmentDialog: AttachmentDialog? = null
    /**
     * Caption stored by getUploadImageApi and sent as the message text once the upload reports
     * success.
     */
    private var mMessage: String = ""
    private var userModel: User? = null
    private var mChatModel: ChatModel? = null
    /**
     * Set once any socket message for this chat is shown; onBackPressed then returns mChatModel,
     * the latest such message, to the caller.
     */
    private var isMessageActive: Boolean = false
    /**
     * List position from the caller's extras, null unless the default branch of getIntentData ran;
     * it is echoed back in the result.
     */
    private var position: Int? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Order matters: getIntentData must set id before initViews, whose setAdapter starts the
     * history and read requests, and this activity is handed to ChatServicesClass and the socket
     * before those requests start, so their replies have a receiver. Any exception is printed and
     * the screen stays as far as it got.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_to_one_chat)
        try {
            PrefData.setBooleanPrefs(this, "key_is_notification", false)
            attachmentDialog = AttachmentDialog(this)
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            getIntentData()
            mChatServicesClass = ChatServicesClass(this)
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass?.getOneToOneListener(this)
            mChatServicesClass?.getUploadMediaListener(this)
            Singleton.webSocketClass?.getOneToOneChatListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For a notification launch the socket is connected unless Singleton reports it already open;
     * the early return only skips that connect call, since nothing follows it in this branch.
     */
    private fun getIntentData() {
        if (this@OneToOneChatActivity.intent?.extras != null) {
            mScreenType = intent?.extras?.getString("type").toString()
            if (mScreenType == "notificationService") {
                id = intent?.extras?.getString("target_id").toString()
                name = (intent?.extras?.getString("target_name")).toString()
                if (Singleton.isSocketOpen() == true) return
                Singleton.connectSocket()
            } else if (mScreenType == "chat") {
                id = intent?.extras?.getString("target_id").toString()
                name = (intent?.extras?.getString("target_name")).toString()
            } else {
                val bundle = intent?.extras
                name = bundle?.getString("target_name").toString()
                id = bundle?.getString("target_id").toString()
                if (bundle != null) position = bundle.getInt("position")
            }
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mAttachment = findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.setVisibility(View.VISIBLE)
        // Compares against the literal "null" that getIntentData produces when no name was passed.
        if (name == "null") {
            mToolbarText?.setText(getString(R.string.wboro_brother_str))
        } else {
            mToolbarText?.setText(name)
        }
        mToolbarText?.setAllCaps(false)
        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner stays on until the first history reply, and onClick refuses to send text
        // while it is showing.
        mRefreshLayout?.setRefreshing(true)
        setRefreshListener()
        mMessageEdit = findViewById(R.id.mEdit)
        mSendLay = findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    /**
     * The adapter wraps the same list object that the listeners later clear and fill, so they only
     * need notifyDataSetChanged; the list must exist before getChatList can reply.
     */
    private fun setAdapter() {
        mArrayList = ArrayList()
        mOneToOneChatAdapter = OneToOneChatAdapter(this, mArrayList!!, attachmentDialog)
        val mLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = mLayoutManager
        mRecyclerview!!.adapter = mOneToOneChatAdapter
        getChatList()
        getReadNotification()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
            R.id.mAttachment -> {
                try {
                    // Below Android M, hasPermissions returns true, so the sheet opens directly.
                    if ((!hasPermissions(this, *PERMISSIONS))) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL)
                    } else {
                        bottomSheetDialog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mSendLay -> {
                // The click is ignored whenever SClick.check returns false for this tag.
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                val text = mMessageEdit?.text.toString()
                // Only an exactly empty field is skipped; text made of spaces is sent as it is.
                if (text != "") {
                    mMessageEdit?.setText("")
                    if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                        if (mArrayList!!.size > 0) {
                            // Scrolls to the last existing row; the sent text is not added to the
                            // list here, because rows are only appended by getOneToOneListener and
                            // getGetSocketChatListener.
                            mRecyclerview!!.smoothScrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                        }
                    }
                    // isRefreshing stays true until getOneToOneListener runs, so text entered
                    // before the history arrives is cleared from the field but not sent, and a
                    // toast explains the wait.
                    if (!mRefreshLayout!!.isRefreshing()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("sender_name", userModel?.name)
                        jsonObject.put("sender_id", userModel?.id)
                        jsonObject.put("device_type", "android")
                        jsonObject.put("type", "text")
                        jsonObject.put("attachment", "")
                        jsonObject.put("receiver_id", id)
                        // The current time in milliseconds serves as a client-side id for this
                        // message.
                        jsonObject.put("local_message_id", System.currentTimeMillis())
                        jsonObject.put("message", text)
                        Singleton.sendMessage(jsonObject.toString())
                    } else {
                        Utils.showToast(this, "Please wait chat data is fetching")
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh sheet on each call and keeps it in mBottomSheetDialog, which handleCrop
     * dismisses with !!, so this must have run before a crop result arrives.
     */
    private fun bottomSheetDialog() {
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog!!.setContentView(sheetView)
        val mCancelClick = mBottomSheetDialog!!.findViewById<TextView>(R.id.mCancelClick)
        val mCameraLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mCameraLay)
        val mGalleryLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mGalleryLay)
        mCameraLay?.setOnClickListener {
            try {
                // The sheet is dismissed only if openCamera does not throw.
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
        mBottomSheetDialog!!.show()
    }

    private fun openGallery() {
        // Request code 2 marks gallery results in onActivityResult.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 2)
    }

    /**
     * makeDirectory sets file first, and the camera writes to it. On API 23 and later it goes
     * through a FileProvider URI whose authority is the package name plus ".provider"; earlier
     * versions use a raw file URI. Request code 1 marks camera results, and nothing starts when no
     * camera app resolves the intent.
     */
    private fun openCamera() {
        makeDirectory()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file!!))
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Picks a timestamp-named .jpg under an XAL folder of external storage. If that path is not an
     * existing file, it switches to a path built from the app-specific external files directory,
     * creating the folder and, when write permission is granted, the empty file.
     */
    private fun makeDirectory() {
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        } else file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        // Fall back to app-specific storage when the public file is not usable
        if (!file!!.isFile) {
            val baseDirectory = getExternalFilesDir(null)
            if (baseDirectory != null) {
                val localRoot = baseDirectory.absolutePath + "/XAL"
                val localName = System.currentTimeMillis().toString() + ".jpg"
                val directory = File(localRoot)
                // mkdirs returns false when the folder already exists; that case is only logged.
                if (!directory.mkdirs()) Log.i("Test", "This path is already exist: " + directory.absolutePath)
                val localFile = File(localRoot + localName)
                try {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        if (!localFile.createNewFile()) Log.i("Test", "This file is already exist: " + localFile.absolutePath)
                    }
                    // file is switched to the local path even when the permission check skips
                    // creating the file.
                    file = localFile
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // For a camera result, the photo was written to file, so that file's URI becomes the
            // crop source.
            requestCode == 1 && resultCode == AppCompatActivity.RESULT_OK -> {
                try {
                    uri = Uri.fromFile(file)
                    beginCrop(uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A gallery result is used whenever data is present, without checking resultCode; the
            // picked content URI becomes the crop source.
            requestCode == 2 -> {
                if (data != null) {
                    uri = data.data
                    beginCrop(uri)
                }
            }
            requestCode == Crop.REQUEST_CROP -> handleCrop(resultCode, data)
        }
    }

    /**
     * Chooses the crop output by the same rules as makeDirectory and overwrites file with it. The
     * square crop writes there and reports back under Crop.REQUEST_CROP, which handleCrop reads
     * from file.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/XAL")
        if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        } else file = File(destinationRoot.toString() + "/" + System.currentTimeMillis().toString() + ".jpg")
        if (file!!.isFile) {
            Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
        } else {
            val baseDirectory = getExternalFilesDir(null)
            if (baseDirectory != null) {
                val localRoot = baseDirectory.absolutePath + "/XAL"
                val localName = System.currentTimeMillis().toString() + ".jpg"
                val directory = File(localRoot)
                if (!directory.mkdirs()) Log.i("Test", "This path is already exist: " + directory.absolutePath)
                val localFile = File(localRoot + localName)
                try {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        if (!localFile.createNewFile()) Log.i("Test", "This file is already exist: " + localFile.absolutePath)
                    }
                    file = localFile
                    Crop.of(source, Uri.fromFile(localFile)).asSquare().start(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Loads the cropped output into mBitmapImage and rotates it by its EXIF orientation; on an
     * IOException, mBitmapImage keeps whatever it held before.
     */
    private fun cropImage(imageViewUri: String) {
        try {
            mBitmapImage = MediaStore.Images.Media.getBitmap(this.contentResolver, Uri.parse(imageViewUri))
            val orientation = ExifUtil.getExifOrientation(this, Uri.parse(imageViewUri))
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, orientation)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * On success the cropped file is decoded and then deleted, so the bitmap in memory is the only
     * copy. A new timestamp name is then set for the upload, and AttachmentDialog shows the
     * bitmap. A result code other than RESULT_OK or Crop.RESULT_ERROR matches neither branch and
     * does nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        when {
            resultCode == RESULT_OK -> {
                mBottomSheetDialog!!.dismiss()
                cropImage(Uri.fromFile(file).toString())
                if (file!!.exists()) file!!.delete()
                imageName = System.currentTimeMillis().toString() + ".jpg"
                attachmentDialog?.attachmentDialog(mBitmapImage!!)
            }
            resultCode == Crop.RESULT_ERROR -> {
                // result must be non-null here, since it is passed to Crop.getError with !!.
                Toast.makeText(this, Crop.getError(result!!).message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * For a PERMISSION_ALL result the sheet opens whatever grantResults contains.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_ALL -> {
                try {
                    bottomSheetDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    /**
     * Returns true on pre-M devices or with a null context; otherwise it returns false as soon as
     * one permission is not granted.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Saves the caption for getUploadMediaListener, then uploads the current mBitmapImage under
     * imageName. A crop must have completed first, because mBitmapImage is dereferenced with !!.
     */
    fun getUploadImageApi(mMessage: String) {
        this.mMessage = mMessage
        mChatServicesClass?.uploadMediaApi(mBitmapImage!!, imageName)
    }

    /**
     * Runs the request on a new thread, and the history arrives in getOneToOneListener. Offline,
     * it records "list" for getNetworkListener and shows the internet dialog.
     */
    private fun getChatList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread { mChatServicesClass?.getOneToOneChatList(id, limit, page) }.start()
        } else {
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Follows the same pattern as getChatList; offline it records "readNotification", which on
     * retry reruns both calls.
     */
    private fun getReadNotification() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread { mChatServicesClass?.getReadChatNotification(id) }.start()
        } else {
            mApiType = "readNotification"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Retries the call named in mApiType. When both calls fail offline from setAdapter, mApiType
     * ends as "readNotification", so the list is asked for again with it.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "list") {
                getChatList()
            } else if (mApiType == "readNotification") {
                getChatList()
                getReadNotification()
            }
        }
    }

    /**
     * Replaces the rows with the history only when the reply is non-empty; an empty reply just
     * stops and disables the refresh layout and keeps any earlier rows. A null reply throws at the
     * !!.
     */
    override fun getOneToOneListener(dataList: ArrayList<ChatModel>?) {
        mRefreshLayout?.setRefreshing(false)
        mRefreshLayout?.setEnabled(false)
        if (dataList!!.size > 0) {
            if (mArrayList!!.size > 0) mArrayList?.clear()
            mArrayList?.addAll(dataList)
            mOneToOneChatAdapter?.notifyDataSetChanged()
            if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                if (mArrayList!!.size > 0) {
                    mRecyclerview!!.scrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                }
            }
        }
    }

    /**
     * Moves to the UI thread before touching the list, the adapter and the RecyclerView.
     */
    override fun getGetSocketChatListener(chatModel: ChatModel) {
        runOnUiThread {
            if (mArrayList != null) {
                // Socket messages in which the current user is neither sender nor receiver are
                // dropped, and so are those of the user's other chats, which don't involve the
                // open conversation's peer.
                if ((chatModel.receiverId != userModel?.id) && (chatModel.senderId != userModel?.id)) return@runOnUiThread
                // Second filter: the peer, compared as the string id, must be the sender or the
                // receiver. With id "42", a message from 42 to the user passes, and so does the
                // user's own message to 42, but one from 7 to the user is dropped.
                if ((chatModel.receiverId.toString() != id) && (chatModel.senderId.toString() != id)) return@runOnUiThread
                isMessageActive = true
                mChatModel = chatModel
                mArrayList?.add(chatModel)
                mOneToOneChatAdapter?.notifyDataSetChanged()
                if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                    if (mArrayList!!.size > 0) {
                        mRecyclerview!!.scrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                    }
                }
                // Only messages from the peer trigger another read call; the user's own messages
                // do not.
                if (chatModel.senderId.toString() == id) getReadNotification()
            }
        }
    }

    /**
     * Any msg other than "success" is ignored. On success, mMediaName goes into attachment and the
     * caption saved by getUploadImageApi goes into message, using the same fields as a text
     * message but with type "attachment".
     */
    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        if (msg == "success") {
            if (mRecyclerview != null && mOneToOneChatAdapter != null) {
                if (mArrayList!!.size > 0) {
                    mRecyclerview!!.smoothScrollToPosition(mOneToOneChatAdapter!!.itemCount - 1)
                }
            }
            val jsonObject = JSONObject()
            jsonObject.put("sender_name", userModel?.name)
            jsonObject.put("sender_id", userModel?.id)
            jsonObject.put("device_type", "android")
            jsonObject.put("type", "attachment")
            jsonObject.put("attachment", mMediaName)
            jsonObject.put("receiver_id", id)
            jsonObject.put("local_message_id", System.currentTimeMillis())
            jsonObject.put("message", mMessage)
            Singleton.sendMessage(jsonObject.toString())
        }
    }

    override fun onBackPressed() {
        when {
            // A notification launch opens HomeActivity instead of returning a result, and
            // reconnects the socket.
            mScreenType == "notificationService" -> {
                CommonUtils.performIntentFinish(this, HomeActivity::class.java)
                Singleton.reConnectSocket()
            }
            else -> {
                // Result code 3 carries isMessageActive and, when a socket message arrived, the
                // last one with read set to "1". It also carries the caller's position, which is
                // null if none was given.
                val returnIntent = Intent()
                returnIntent.putExtra("isMessageActive", isMessageActive)
                if (isMessageActive) {
                    mChatModel?.read = "1"
                    returnIntent.putExtra("model", mChatModel as Parcelable?)
                }
                returnIntent.putExtra("position", position as Serializable?)
                setResult(3, returnIntent)
                CommonUtils.backPress(this)
            }
        }
    }

    private fun setRefreshListener() {
    }
}
