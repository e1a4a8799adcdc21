package com.daldano

import android.app.Activity
import com.daldano.view.activities.splash.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * The start command: Robolectric stands in for the Android device. It starts the backend
 * replacement on 127.0.0.1, launches SplashActivity as the launcher would, lets the splash pass
 * and prints the screen that came up with the texts it shows.
 */
fun main() {
    // Launch runs under JUnit so that RobolectricTestRunner can load the app in its Android
    // sandbox. The process exits with 1 when any failure trace was printed.
    val result = JUnitCore.runClasses(Launch::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val backend = Host.start()
        println("backend: ${backend.chapterUrl} ${backend.ownerUrl} ${backend.socketUrl}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the looper clock 3000 ms so the splash's wait passes and it starts its next
        // screen.
        Host.advance(3000)
        // The next screen is whichever one the splash started, built from that same intent so its
        // extras arrive.
        val intent = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        // Give the screen's first calls to the backend time to come back.
        val end = System.currentTimeMillis() + 3000
        // Steps the clock 50 ms at a time for 3 s of real time, so replies from the backend thread
        // get run on the main looper.
        while (System.currentTimeMillis() < end) Host.advance(50)
        println("screen: ${screen.javaClass.simpleName}")
        Host.texts(screen).forEach { println("  $it") }
    }
}
