/*
 * Shows the splash layout with the status bar hidden, fades the logo in or out using the fade_out
 * animation, and requests the device ID. After a fixed delay it picks the next screen from two
 * stored flags and finishes itself. All of this starts in onCreate. The routing lambda is posted
 * to the main looper, so it runs on the UI thread 2550 ms later.
 */
package com.daldano.view.activities.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.guest.GuestActivity
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.home.HomeActivity

class SplashActivity : AppCompatActivity() {

    // declaration

    private var mLogoLay: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.hideStatusBar(this)
        setContentView(R.layout.activity_splash)

        mLogoLay = findViewById(R.id.mLogoLay)

        val animFadeOut: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)
        mLogoLay?.startAnimation(animFadeOut)

        Utils.getDeviceID(this@SplashActivity)

        Handler(Looper.getMainLooper()).postDelayed(
            {
                val mLoginTag = PrefData.getBooleanPrefs(this@SplashActivity, "key_is_login", false)
                val mGuestTag = PrefData.getBooleanPrefs(this@SplashActivity, "key_is_guest", false)
                // The login flag is checked before the guest flag. If both are true, the user goes
                // to HomeActivity. If neither is set, GuestActivity opens.
                if (mLoginTag) {
                    CommonUtils.performIntentFinish(this@SplashActivity, HomeActivity::class.java)
                } else if(mGuestTag){
                    CommonUtils.performIntentFinish(this@SplashActivity, GuestHomeActivity::class.java)
                } else {
                    CommonUtils.performIntentFinish(this@SplashActivity, GuestActivity::class.java)
                }
            }, 2550)
    }
}
