/*
 * Stands in for the app's whole backend: the chapter API, the chapter-owner API and the chat
 * WebSocket, served from one process on 127.0.0.1 (HTTP on one port with both APIs under their
 * base paths, the socket on a second port), with its data in memory from seed.json.
 */
package com.daldano.stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * seed is the seed JSON itself, a path to a seed file, or null for the shipped seed.json (from
 * the classpath, else from stubs/backend/seed.json under the working directory).
 */
class Backend(seed: String? = null) {

    val store: Store = Store.load(seedText(seed))

    /** Prints every request and socket frame; the start command turns it on. */
    var verbose = false

    private var mHttp: HttpServer? = null
    private var mExecutor: ExecutorService? = null
    private var mSocket: ChatSocket? = null
    private val mApi = Api(store) { "http://$HOST:$httpPort/" }

    var httpPort: Int = 0
        private set
    var wsPort: Int = 0
        private set

    val chapterUrl: String get() = "http://$HOST:$httpPort/public/api/"
    val ownerUrl: String get() = "http://$HOST:$httpPort/api/"
    val socketUrl: String get() = "ws://$HOST:$wsPort"

    /** Port 0 picks a free port; the chosen ports are then in httpPort and wsPort. */
    fun start(httpPort: Int = 0, wsPort: Int = 0) {
        val mServer = HttpServer.create(InetSocketAddress(HOST, httpPort), 0)
        mServer.createContext("/") { exchange -> serve(exchange) }
        // Daemon threads, so a test JVM can end without calling stop().
        val mPool = Executors.newCachedThreadPool { r -> Thread(r, "backend-http").apply { isDaemon = true } }
        mServer.executor = mPool
        mServer.start()
        mHttp = mServer
        mExecutor = mPool
        this.httpPort = mServer.address.port
        val mChat = ChatSocket(wsPort, store, verbose)
        try {
            mChat.startAndWait()
        } catch (e: Exception) {
            stop()
            throw e
        }
        mSocket = mChat
        this.wsPort = mChat.port
    }

    fun stop() {
        try {
            mSocket?.stop(1000)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        mSocket = null
        mHttp?.stop(0)
        mHttp = null
        mExecutor?.shutdownNow()
        mExecutor = null
    }

    private fun serve(exchange: HttpExchange) {
        val mReply: JsonObject = try {
            val mRequest = Request.read(exchange, exchange.requestURI.path)
            synchronized(store) { mApi.handle(mRequest) }
        } catch (e: Exception) {
            // Still a JSON body with HTTP 200: the app reads only the body, and a non-JSON reply
            // would send it into its retry loop.
            Api.fail(500, "Server error: " + e)
        }
        val mText = synchronized(store) { GSON.toJson(mReply) }
        if (verbose) println(exchange.requestMethod + " " + exchange.requestURI + " -> " + mText)
        val mBytes = mText.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, mBytes.size.toLong())
        exchange.responseBody.use { it.write(mBytes) }
        exchange.close()
    }

    companion object {
        const val HOST = "127.0.0.1"
        const val DEFAULT_HTTP_PORT = 8090
        const val DEFAULT_WS_PORT = 8093
        const val SEED_FILE = "stubs/backend/seed.json"

        /** Nulls are written out so the paginator's "next_page_url": null is there on the last page. */
        val GSON: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        fun seedText(seed: String?): String {
            if (seed != null) return if (seed.trimStart().startsWith("{")) seed else File(seed).readText()
            Backend::class.java.getResourceAsStream("/seed.json")?.use { return String(it.readBytes(), StandardCharsets.UTF_8) }
            return File(SEED_FILE).readText()
        }
    }
}

/**
 * Starts the backend and keeps it running: args are [httpPort] [wsPort] [seed path], with
 * DEFAULT_HTTP_PORT, DEFAULT_WS_PORT and the shipped seed when left out.
 */
fun main(args: Array<String>) {
    val mBackend = Backend(args.getOrNull(2))
    mBackend.verbose = System.getProperty("daldano.backend.verbose") == "true"
    mBackend.start(args.getOrNull(0)?.toInt() ?: Backend.DEFAULT_HTTP_PORT, args.getOrNull(1)?.toInt() ?: Backend.DEFAULT_WS_PORT)
    Runtime.getRuntime().addShutdownHook(Thread { mBackend.stop() })
    println("chapter API: " + mBackend.chapterUrl)
    println("owner API:   " + mBackend.ownerUrl)
    println("chat socket: " + mBackend.socketUrl)
    Thread.currentThread().join()
}
