package com.daldano

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.controller.notification.MyFirebaseMessagingService
import com.daldano.stubs.backend.Backend
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.userDetail.LoginActivity
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.atomic.AtomicInteger
import androidx.core.content.FileProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric is the app's host here: this starts the backend replacement once per JVM, points the
 * app's settings at it, and lets tests wait for replies the way a user waits for a screen.
 */
object Host {
    /**
     * The backend starts once per JVM, on first use. The properties are set after start, from the
     * running backend's URLs.
     */
    val backend: Backend by lazy {
        Backend().also {
            it.start()
            System.setProperty("daldano.chapter.url", it.chapterUrl)
            System.setProperty("daldano.owner.url", it.ownerUrl)
            System.setProperty("daldano.socket.url", it.socketUrl)
        }
    }

    /** Starts the backend and makes Retrofit deliver replies on the main looper, as on Android. */
    fun start(): Backend {
        // Reading the property forces the lazy start.
        val b = backend
        // A device always has an Android ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        // Retrofit's Platform chooses its Android behaviour, including main-thread delivery, when
        // java.vm.name is "Dalvik". Loading the class with initialisation while the property is
        // set fixes that choice. This must happen before any other Retrofit use in the JVM.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, Host::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        return b
    }

    /**
     * Firebase keeps its apps in a static map, and FileProvider the storage roots it first saw;
     * each test's Application has its own of both.
     */
    fun reset() {
        FirebaseApp.clearInstancesForTest()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs the main looper until [cond] holds, for at most [seconds]. */
    fun waitUntil(what: String, seconds: Int = 15, cond: () -> Boolean) {
        // This uses wall-clock time, not the looper's clock, because replies come from real HTTP
        // threads.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            // Posted tasks, including delivered replies, run before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The short sleep gives the backend threads time to answer.
            Thread.sleep(20)
        }
    }

    /** Lets the main looper's clock run, e.g. past a splash delay. */
    fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** The activity that [from] last started, created and resumed like the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity consumes the intent, so the next call sees the activity started
        // after it.
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("no activity started from ${from.javaClass.simpleName}")
        if (intent.component?.className != type.name) {
            throw AssertionError("started ${intent.component?.className}, expected ${type.name}")
        }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

    /**
     * Logs in through the login screen as a user would and returns that screen once the token is
     * stored; the home it started is waiting in shadowOf(it).nextStartedActivity.
     */
    fun login(email: String = AVA, password: String = "officer123"): LoginActivity {
        val login = open(LoginActivity::class.java)
        type(login, R.id.mEmailEdit, email)
        type(login, R.id.mPwdEdit, password)
        // An earlier login in the same test tapped the same tag, so real time has to pass before
        // SClick accepts this tap.
        Thread.sleep(SCLICK_GAP)
        click(login, R.id.mLoginLay)
        // The token may already be stored from an earlier login in the same test: wait for the home.
        waitUntil("login") { shadowOf(login).peekNextStartedActivity() != null }
        return login
    }

    /** SClick refuses a second tap on a tag within half a second of real time. */
    const val SCLICK_GAP = 600L

    /** Seeded members (stubs/backend/seed.json): Ava has every permission, Ben a few, Carla a few. */
    const val AVA = "ava.marlowe@example.com"
    const val BEN = "ben.okoro@example.com"
    const val CARLA = "carla.nunez@example.com"

    fun type(activity: Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every text shown on the screen, in layout order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Hidden views are skipped together with everything inside them.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Logs in, drops the home the login started, and opens [type] as its own screen. */
    fun <T : Activity> openLoggedIn(type: Class<T>, email: String = AVA, password: String = "officer123"): T {
        // Only the started home is dropped. The stored token stays for the screen opened next.
        shadowOf(login(email, password)).clearNextStartedActivities()
        return open(type)
    }

    /** The home of a member logged in through the login screen. */
    fun home(email: String = AVA, password: String = "officer123"): HomeActivity = next(login(email, password), HomeActivity::class.java)

    /** The row at [position], scrolled into view and laid out at once (no looper turn in between). */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // The list is measured at its current size, so the row is bound and laid out before this
        // returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no row $position of ${list.adapter?.itemCount}")
    }

    /** The texts of every row of a list, one string a row. */
    fun rows(list: RecyclerView): List<String> =
        (0 until (list.adapter?.itemCount ?: 0)).map { texts(row(list, it)).joinToString(" ") }

    /** The [id] texts of the rows [list] has laid out. */
    fun names(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** The laid-out row of [list] whose [id] text is [name]. */
    fun rowNamed(list: RecyclerView, id: Int, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(id).text == name }

    /** Taps [view] and lets the main looper run what the tap posted. */
    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A push as Firebase delivers it to the app's service: a data message with its "messageInfo" JSON. */
    fun push(type: String, id: String = "", name: String = "", title: String = "Title", body: String = "Body") {
        val info = JSONObject().put("title", title).put("body", body).put("target_type", type)
            .put("target_id", id).put("target_name", name)
        // Each push goes to a newly created service, as a separate delivery would.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").addData("messageInfo", info.toString()).build())
        // Advancing by zero runs whatever the service posted to the main looper.
        advance(0)
    }

    /** The notifications the app has posted. */
    fun notifications(): List<Notification> =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    /** What a tap on [notification] (by default the last one posted) starts. */
    fun tapOf(notification: Notification = notifications().last()): Intent = shadowOf(notification.contentIntent).savedIntent

    /** A pull on the list: SwipeRefreshLayout tells its listener once the user lets go. */
    fun pull(layout: SwipeRefreshLayout) {
        // The listener is called directly, as on release. The layout's refreshing state is left
        // unchanged.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Runs [block] with backend table [name] holding [rows] instead of its seed, then puts the seed back. */
    fun <T> withTable(name: String, rows: List<JsonObject>, block: () -> T): T {
        val store = backend.store
        // The copy and the swap happen under the store's lock, so backend threads never see a
        // half-filled table.
        val saved = synchronized(store) { ArrayList(store.table(name)).also { store.table(name).clear(); store.table(name).addAll(rows) } }
        try {
            return block()
        } finally {
            // The seed is restored even when the block fails, so later tests start from it.
            synchronized(store) { store.table(name).clear(); store.table(name).addAll(saved) }
        }
    }

    /** Runs [block] with [rows] added to backend table [name], then takes them out again. */
    fun <T> added(name: String, rows: List<JsonObject>, block: () -> T): T {
        val store = backend.store
        synchronized(store) { store.table(name).addAll(rows) }
        try {
            return block()
        } finally {
            // Rows are removed by identity, so equal rows that were already in the table stay.
            synchronized(store) { store.table(name).removeIf { row -> rows.any { it === row } } }
        }
    }

    /** Runs [block] while [handler] answers [path] in the backend's place, counting the requests that reach it. */
    private fun <T> handled(path: String, handler: (HttpExchange, Int) -> Unit, block: (hits: AtomicInteger) -> T): T {
        // The server is private to Backend and is reached by reflection.
        val server = Backend::class.java.getDeclaredField("mHttp").apply { isAccessible = true }.get(backend) as HttpServer
        val hits = AtomicInteger()
        // HttpServer sends a request to the context with the longest matching path, so this one
        // takes over from the backend's. Hits are numbered from 1.
        server.createContext(path) { exchange -> handler(exchange, hits.incrementAndGet()) }
        try {
            return block(hits)
        } finally {
            // Once the context is removed, the backend answers the path again.
            server.removeContext(path)
        }
    }

    /** Runs [block] while the backend answers [path] with [body], a reply the replacement itself never gives. */
    fun <T> answered(path: String, body: String, block: (hits: AtomicInteger) -> T): T = handled(path, { exchange, _ ->
        val bytes = body.toByteArray()
        // The content length is the byte count, which differs from the character count for
        // non-ASCII bodies.
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }, block)

    /** Runs [block] while the backend answers [path] with a body that is not JSON (a failure other than an unknown host). */
    fun <T> garbled(path: String, block: (hits: AtomicInteger) -> T): T = answered(path, "not json", block)

    /** Runs [block] while the backend answers the first request to [path] [ms] late, after the ones that follow it. */
    fun <T> slowFirst(path: String, ms: Long, block: (hits: AtomicInteger) -> T): T {
        val serve = Backend::class.java.getDeclaredMethod("serve", HttpExchange::class.java).apply { isAccessible = true }
        return handled(path, { exchange, hit ->
            if (hit == 1) Thread.sleep(ms)
            // The reply still comes from the backend's own serve method, reached by reflection.
            serve.invoke(backend, exchange)
        }, block)
    }

    /** Hands [list] again to the adapter [adapter] built on it: the adapter and the caller's list keep their rows. */
    fun <T, A : RecyclerView.Adapter<*>> keepsOwnList(list: ArrayList<T>, adapter: (Activity, ArrayList<T>) -> A, update: A.(ArrayList<T>) -> Unit) {
        val rows = list.size
        // A new activity hosts the adapter, and update receives the very list the adapter holds.
        // An adapter that clears its list and then adds the argument would turn 3 rows into 0, and
        // this assertion catches that.
        val made = adapter(Robolectric.buildActivity(Activity::class.java).setup().get(), list).apply { update(list) }
        assertEquals(listOf(rows, rows), listOf(made.itemCount, list.size))
    }
}
