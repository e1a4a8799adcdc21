/*
 * Shows the events screen: a toolbar with a back button, two tabs backed by a ViewPager holding an
 * upcoming-events fragment and a past-events fragment, and a horizontal advertisement strip.
 * onCreate builds the advertisement service and then wires all views. The ad list starts empty and
 * is filled when the service calls back advertisementListener. The page-change listener records
 * which fragment is showing, so onActivityResult can pass matching results only to the upcoming
 * fragment.
 */
package com.daldano.view.activities.home.events

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.daldano.R
import com.daldano.controller.constants.AppConstant
import com.daldano.controller.interfaces.advertisementListener.AdvertisementListener
import com.daldano.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.utils.CommonUtils
import com.daldano.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.daldano.view.adapter.eventsAdapters.EventsViewPager
import com.daldano.view.fragments.events.PastFragment
import com.daldano.view.fragments.events.UpcomingFragment

class EventsActivity : AppCompatActivity(), View.OnClickListener,
    AdvertisementListener {

    // CLASS REFERENCES
    private var mAdvertisementService: AdvertisementServiceClass? = null

    // TOOLBAR
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null

    //TAB LAYOUT
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mViewPagerAdapter: EventsViewPager? = null
    /**
     * Updated only from onPageSelected, so it stays null until the user first changes tabs.
     */
    private var mCurrentFragment: Fragment? = null

    //ADVERTISEMENT
    private var mArrayList: ArrayList<DataItem>? = null
    private var mAdapter: AdvertisementAdapter? = null
    private var mRecyclerview: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)

        // Any exception while creating the service or wiring views is printed and swallowed,
        // leaving the screen with whatever views were set up before it.
        try {
            mAdvertisementService = AdvertisementServiceClass(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.events)

        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        // The tabs follow the pager's adapter, which setUpViewAdapter attaches on the next call.
        mTabLayout?.setupWithViewPager(mViewPager)
        setUpViewAdapter()

        //ADVERTISEMENT
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setRecyclerView()
    }

    private fun setUpViewAdapter() {
        val fragmentManager = supportFragmentManager
        mViewPagerAdapter = EventsViewPager(fragmentManager)
        // Position 0 is the upcoming tab and position 1 is the past tab; onActivityResult tells
        // these fragments apart by type.
        mViewPagerAdapter?.addFragment(0, UpcomingFragment())
        mViewPagerAdapter?.addFragment(1, PastFragment())

        mViewPager?.adapter = mViewPagerAdapter

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mViewPager?.currentItem = position
                // Keeps mCurrentFragment pointing at the fragment of the selected page for
                // onActivityResult.
                mCurrentFragment = mViewPagerAdapter?.getFragment(position)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation from both the toolbar image and the system back button goes through
        // CommonUtils.backPress.
        CommonUtils.backPress(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the fragment only when the upcoming tab was last selected and resultCode
        // equals AppConstant.RESULT_CODE; all other results stop here.
        if (mCurrentFragment is UpcomingFragment) {
            if (resultCode == AppConstant.RESULT_CODE) {
                mCurrentFragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun setRecyclerView(){
        mArrayList = ArrayList()
        // The adapter starts with this empty list; the advertisement call at the end of this
        // method fills it later through advertisementListener.
        mAdapter = AdvertisementAdapter(this , mArrayList!!)
        val manager = LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL, false)
        mRecyclerview?.layoutManager = manager
        mRecyclerview?.adapter = mAdapter
        // Passes this activity as the AdvertisementListener that receives the ad list.
        mAdvertisementService?.getAdvertisementApi(this)
    }

    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        // Drops the old items, keeps the callback's list as the stored one and hands that list to
        // the adapter.
        if (mArrayList!!.size > 0) mArrayList?.clear()
        mArrayList = arraylist
        mAdapter?.updateArraylist(arraylist!!)
    }
}
