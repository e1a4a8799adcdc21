package com.daldano

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.stubs.backend.Backend
import com.daldano.view.activities.userDetail.LoginActivity
import androidx.core.content.FileProvider
import com.google.firebase.FirebaseApp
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
        val b = backend
        // A device always has an Android ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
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
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets the main looper's clock run, e.g. past a splash delay. */
    fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** The activity that [from] last started, created and resumed like the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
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
        Thread.sleep(SCLICK_GAP)
        click(login, R.id.mLoginLay)
        waitUntil("login") { PrefData.getStringPrefs(login, "key_bearer_token", "") != "" }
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
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
