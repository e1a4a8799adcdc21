/*
 * Checks where the splash screen sends the user once its wait is over. With no flags set it goes
 * to the guest choice, with key_is_guest set to the guest home, and with key_is_login set as well
 * to the home.
 */
package com.daldano.start

import com.daldano.Host
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.guest.GuestActivity
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun routeAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves 2600 ms on before asking what the splash started. A null means it started nothing
        // in that time.
        Host.advance(2600)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test fun firstTimeUserGoesToTheGuestChoice() {
        assertEquals(GuestActivity::class.java.name, routeAfterSplash())
    }

    @Test fun guestGoesToTheGuestHomeAndMemberToTheHome() {
        val app = RuntimeEnvironment.getApplication()
        PrefData.setBooleanPrefs(app, "key_is_guest", true)
        assertEquals(GuestHomeActivity::class.java.name, routeAfterSplash())
        // key_is_guest is still set here, so with both flags set the member home must win.
        PrefData.setBooleanPrefs(app, "key_is_login", true)
        assertEquals(HomeActivity::class.java.name, routeAfterSplash())
    }
}
