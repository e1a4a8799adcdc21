/*
 * Shows a two-tab group chat screen with a toolbar title, a back button, and a TabLayout bound to
 * a ViewPager. onCreate inflates the layout and runs initViews, which wires the views and then
 * calls setUpViewAdapter; any exception during setup is only printed. The adapter holds
 * AllPostFragment at index 0 and GalleryFragment at index 1. sendDataToAllPostFragment relies on
 * that order and does nothing until the adapter exists. Both the toolbar back image and the system
 * back key go through CommonUtils.backPress.
 */
package com.daldano.view.activities.home.chat.groupChat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.daldano.R
import com.daldano.controller.utils.CommonUtils
import com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.ViewPagerAdapter
import com.daldano.view.fragments.groupChat.AllPostFragment
import com.daldano.view.fragments.groupChat.GalleryFragment

class GroupChatActivity : AppCompatActivity(), View.OnClickListener {

    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mViewPagerAdapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        try{
            initViews()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    // method use for initialize all views
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.groupChat)

        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        // The tabs are bound before the pager has an adapter; the TabLayout fills in its tabs when
        // the adapter is assigned later in setUpViewAdapter.
        mTabLayout?.setupWithViewPager(mViewPager)

        setUpViewAdapter()
    }

    //method use for initialize and add fragment to ViewPagerAdapter
    private fun setUpViewAdapter() {
        mViewPagerAdapter = ViewPagerAdapter(this.supportFragmentManager)
        // These indices must match the index used in sendDataToAllPostFragment, which targets 0 as
        // the all-posts page.
        mViewPagerAdapter?.addFragment(0,AllPostFragment())
        mViewPagerAdapter?.addFragment(1,GalleryFragment())
        mViewPager?.adapter = mViewPagerAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                mViewPager?.currentItem = position
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })
    }

    // back press clicks
    override fun onBackPressed() {
        // System back and the toolbar back image both end here, because onClick calls
        // onBackPressed.
        CommonUtils.backPress(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mBackImg->{
                onBackPressed()
            }
        }
    }

    /**
     * Forwards a message to the fragment stored at index 0; the safe call skips it if the adapter
     * has not been created yet.
     */
    fun sendDataToAllPostFragment(message: String){
        mViewPagerAdapter?.updateFragmentMethod(0,message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("","")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
