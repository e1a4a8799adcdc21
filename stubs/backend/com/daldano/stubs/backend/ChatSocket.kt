/*
 * Stands in for the chat WebSocket server (Singleton's ws:// address): each JSON frame a client
 * sends (a group post, a reply or a one-to-one message) is stored in the Store with its id,
 * message_id and UTC time, and the stored message goes back to every connected socket, the
 * sender included, because the app shows its own messages only from that echo.
 */
package com.daldano.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ChatSocket(port: Int, private val mStore: Store, private val mVerbose: Boolean) :
    WebSocketServer(InetSocketAddress(Backend.HOST, port)) {

    private val mStarted = CountDownLatch(1)
    @Volatile
    private var mStartError: Exception? = null

    init {
        isReuseAddr = true
        // Its threads must not keep a test JVM alive after the test is done with it.
        isDaemon = true
    }

    /** start() binds on a thread of its own, so the port is known only once onStart has run. */
    fun startAndWait() {
        start()
        if (!mStarted.await(10, TimeUnit.SECONDS)) throw IllegalStateException("chat socket did not start")
        mStartError?.let { throw IllegalStateException("chat socket did not start", it) }
    }

    override fun onStart() {
        mStarted.countDown()
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        if (mVerbose) println("socket open " + conn.remoteSocketAddress)
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        if (mVerbose) println("socket closed " + conn.remoteSocketAddress)
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val mIncoming: JsonObject = try {
            JsonParser.parseString(message).asJsonObject
        } catch (e: Exception) {
            // A frame that isn't a JSON object is no message; the app never sends one.
            if (mVerbose) println("socket dropped frame: $message")
            return
        }
        // Stored and written out under the store's lock, so a reply arriving at the same moment
        // can't interleave its reply_count bump with this frame's text.
        val mFrame = synchronized(mStore) { Backend.GSON.toJson(mStore.addChat(mIncoming)) }
        if (mVerbose) println("socket message $mFrame")
        broadcast(mFrame)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        // With no connection the error is the server's own, e.g. the port is taken.
        if (conn == null) {
            mStartError = ex
            mStarted.countDown()
        } else if (mVerbose) {
            println("socket error " + ex.message)
        }
    }
}
