/*
 * Home screen for guest users. It marks the session as guest in preferences, registers itself as
 * the GuestListener of a GuestServiceClass, and requests the feature list on a background thread.
 * The result comes back through guestListener, which rebuilds the list shown in a two-column grid.
 * Header actions lead to messages, to login, or back to GuestActivity, and the last two clear
 * stored preferences first.
 */
package com.daldano.view.activities.guest

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daldano.R
import com.daldano.controller.interfaces.guestListeners.GuestListener
import com.daldano.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.daldano.controller.retrofit.retrofitModel.guest.GuestHomeModel
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.guest.contactUs.ContactUsActivity
import com.daldano.view.activities.guest.message.GuestMessageActivity
import com.daldano.view.activities.userDetail.LoginActivity
import com.daldano.view.adapter.guestAdapter.GuestAdapter

import java.util.ArrayList

class GuestHomeActivity : AppCompatActivity(), GuestListener {
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: GuestAdapter? = null
    /**
     * Backing data for the adapter. It is only changed in place, by clearing and refilling, and
     * never reassigned, so notifying mAdapter is enough to redraw.
     */
    private val list = ArrayList<GuestHomeModel>()
    private var noDataFoundText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mMessageImg: ImageView? = null
    private var mContactUs: ImageView? = null
    private var mLoginRegisterLay: TextView? = null
    private var mGuestServiceClass: GuestServiceClass? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_home)
        try {
            mGuestServiceClass = GuestServiceClass(this)
            // The listener is registered before initViews starts the request, so the callback
            // target is already set when getGuestFeatureList can answer.
            mGuestServiceClass?.guestListener(this)
            PrefData.setBooleanPrefs(this, "key_is_guest", true)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mMessageImg = findViewById(R.id.mMessageImg)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mContactUs = findViewById(R.id.mContactUs)
        mContactUs?.visibility = View.GONE
        mLoginRegisterLay = findViewById(R.id.mLoginRegisterLay)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        // The adapter is attached before the request starts, so the grid exists, still empty,
        // while the progress dialog is up.
        setAdapter()

        Utils.showProgressDialog(this)
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                if (mGuestServiceClass != null) {
                    mGuestServiceClass?.getGuestFeatureList()
                }
            }.start()
        } else {
            NetworkConnectionUtil.showInternetDialog(this, false, false)
        }

        mContactUs?.setOnClickListener {
            CommonUtils.performIntent(this, ContactUsActivity::class.java)
        }
        mLoginRegisterLay?.setOnClickListener {
            // Both this action and the back icon clear preferences before navigating, while the
            // message icon keeps them and uses performIntent without finishing.
            PrefData.clearWholePreference(this)
            CommonUtils.performIntentFinish(this, LoginActivity::class.java)
        }

        mBackImg?.setOnClickListener {
            PrefData.clearWholePreference(this)
            CommonUtils.performIntentFinish(this, GuestActivity::class.java)
        }
        mMessageImg?.setOnClickListener {
            CommonUtils.performIntent(this, GuestMessageActivity::class.java)
        }
    }

    /**
     * An empty server list only shows the no-data text and hides the grid. It leaves any rows
     * already in list untouched.
     */
    override fun guestListener(mArraylist: ArrayList<GuestHomeModel>?) {
        Utils.hideProgressDialog()
        if (mArraylist!!.size > 0) {
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            if (list.size > 0) {
                list.clear()
            }
            // Two local entries with ids -1 and -2 go in at positions 0 and 1, ahead of the server
            // items. A response of 5 items therefore yields 7 rows, with the two local ones always
            // first.
            val model1 = GuestHomeModel()
            model1.id = -1
            model1.name = "Vip Partners"
            list.add(0, model1)

            val model2 = GuestHomeModel()
            model2.id = -2
            model2.name = "Contact Us"
            list.add(1, model2)
            list.addAll(mArraylist)
            mAdapter?.notifyDataSetChanged()
        } else {
            noDataFoundText?.visibility = View.VISIBLE
            mRecyclerview?.visibility = View.GONE
        }
    }

    private fun setAdapter() {
        mAdapter = GuestAdapter(this, list)
        mRecyclerview?.layoutManager = GridLayoutManager(this, 2)
        mRecyclerview?.adapter = mAdapter
    }
}
