/*
 * Shows the privacy policy screen. It fills in the shared toolbar by showing its title text with
 * the privacy policy string and making the back image act as the back key. Both the toolbar and
 * the system back key route through CommonUtils.backPress, so the two exits always leave the
 * screen the same way.
 */
package com.daldano.view.activities.drawer.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.utils.CommonUtils

class PrivacyPolicyActivity : AppCompatActivity() ,View.OnClickListener{
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        // A failed view lookup or setup is only printed, so the layout still shows with whatever
        // part of the toolbar was wired before the error.
        try {
            initViews()
        }catch (ee:Exception){
            ee.printStackTrace()
        }
    }
    private fun initViews(){
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.privacy_policy)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@PrivacyPolicyActivity)
    }
}
