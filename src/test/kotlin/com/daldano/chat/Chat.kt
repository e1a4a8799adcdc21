package com.daldano.chat

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.controller.singleton.Singleton
import com.daldano.view.activities.home.HomeActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/** Screen helpers for the chat tests. */
object Chat {
    /**
     * Starts the backend. The one socket outlives the tests and screens of earlier tests are still
     * its listeners (a left chat would mark new messages read): a test starts without them.
     */
    fun start() {
        Host.start()
        // Unhooks listeners left from earlier screens. A left chat screen would otherwise mark new
        // messages read.
        Singleton.webSocketClass?.apply {
            getGroupChatListener(null); getReplyChatListener(null); getOneToOneChatListener(null); getRecentChatListener(null)
        }
    }

    /** The home of a member logged in through the login screen, once it has connected the chat socket. */
    fun home(email: String, password: String): HomeActivity {
        val home = Host.home(email, password)
        // Waits for the socket to open. Frames sent before then would not reach this member.
        Host.waitUntil("the home's chat socket") { Singleton.webSocketClass?.isOpen == true }
        return home
    }

    fun list(root: View, id: Int = R.id.mRecyclerview): RecyclerView = root.findViewById(id)

    fun list(activity: Activity): RecyclerView = list(activity.window.decorView)

    /** The last row showing [text]. */
    fun rowWith(list: RecyclerView, text: String): View {
        // indexOfLast picks the newest matching row.
        val at = Host.rows(list).indexOfLast { it.contains(text) }
        if (at < 0) throw AssertionError("no row with '$text' in ${Host.rows(list)}")
        return Host.row(list, at)
    }

    /** Types [text] in the screen's message box and taps send. */
    fun send(activity: Activity, text: String) {
        Host.type(activity, R.id.mEdit, text)
        Thread.sleep(Host.SCLICK_GAP)
        Host.click(activity, R.id.mSendLay)
    }

    /** Waits until a row of the screen's list shows [text]. */
    fun shows(activity: Activity, text: String) =
        Host.waitUntil("'$text' on screen") { Host.rows(list(activity)).any { it.contains(text) } }

    /**
     * Plays the device in sending a photo from [activity]: the permissions are granted, the sheet's
     * camera or gallery hands back a picture, the crop screen writes it, the preview is sent.
     */
    fun sendPhoto(activity: Activity, attach: View, caption: String, camera: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the app does not stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (camera) {
            // Registers an activity for the capture intent, so it resolves as on a device with a
            // camera.
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        }
        attach.performClick()
        // Runs the main looper so the attach sheet is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(if (camera) R.id.mCameraLay else R.id.mGalleryLay).performClick()
        val source = shadowOf(activity).nextStartedActivityForResult
        assertEquals(if (camera) MediaStore.ACTION_IMAGE_CAPTURE else Intent.ACTION_PICK, source.intent.action)
        val picked = photo("picked")
        // The camera result carries no data. The gallery result carries the picked file's Uri.
        shadowOf(activity).receiveResult(source.intent, Activity.RESULT_OK,
            if (camera) null else Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The app must hand the picture to the crop library's screen.
        assertEquals(ComponentName(app, "com.soundcloud.android.crop.CropImageActivity"), crop.intent.component)
        val output = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the picture to the output Uri the crop intent names, doing the crop screen's
        // work.
        picked.copyTo(File(output.path!!), overwrite = true)
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))
        shadowOf(Looper.getMainLooper()).idle()
        val preview = ShadowDialog.getLatestDialog()
        preview.findViewById<EditText>(R.id.mEdit).setText(caption)
        preview.findViewById<View>(R.id.mSendLay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun photo(name: String): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg")
        // A small 8×8 red JPEG is still a real image that decoders accept.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** The attachment names the rows of [list] were bound from (the adapters keep their rows private). */
    fun attachments(list: RecyclerView): List<String?> {
        val adapter = list.adapter!!
        // The first List field of the adapter is taken as its rows. Each row must have a
        // getAttachment getter.
        val rows = adapter.javaClass.declaredFields.first { List::class.java.isAssignableFrom(it.type) }
        rows.isAccessible = true
        return (rows.get(adapter) as List<*>).map { it!!.javaClass.getMethod("getAttachment").invoke(it) as String? }
    }

    /** The newest stored chat message, as the replacement keeps it. */
    fun lastStored(): JsonObject = synchronized(Host.backend.store) { Host.backend.store.chat.last().deepCopy() }

    /**
     * The nanoTime suffix keeps the text apart from messages that earlier tests sent on the shared
     * socket.
     */
    fun unique(what: String) = "$what " + System.nanoTime()
}

/** Another member's device on the chat socket: what the server sends it, and what it sends. */
class Peer : WebSocketClient(URI(Host.backend.socketUrl)) {
    /**
     * onMessage runs on the client's own thread while tests read frames, hence a thread-safe list.
     */
    val frames = CopyOnWriteArrayList<JsonObject>()

    init {
        // Connects blocking, so say and saw can be used as soon as the peer is built.
        connectBlocking()
    }

    fun saw(text: String) = frames.any { it.get("message")?.asString == text }

    /** Sends a message as member [from] ([name]); receiver 0 and reply 0 make a group post. */
    fun say(from: Int, name: String, text: String, receiver: Int = 0, reply: Int = 0) =
        send(JsonObject().apply {
            addProperty("sender_name", name)
            addProperty("sender_id", from)
            addProperty("device_type", "android")
            addProperty("type", "text")
            addProperty("attachment", "")
            addProperty("receiver_id", receiver)
            addProperty("reply_id", reply)
            // The current clock time serves as the local message id.
            addProperty("local_message_id", System.currentTimeMillis())
            addProperty("message", text)
        }.toString())

    override fun onOpen(handshake: ServerHandshake?) {}
    override fun onMessage(message: String) { frames.add(JsonParser.parseString(message).asJsonObject) }
    override fun onClose(code: Int, reason: String?, remote: Boolean) {}
    override fun onError(ex: Exception?) {}
}
