/*
 * Supplies a tabbed pager for group chat: position 0 is all posts and position 1 is the gallery,
 * with matching titles. A SparseArray records the fragment each position holds. Entries are added
 * through addFragment or when a page is instantiated, and getCount reports the array's size, so
 * pages appear only once it is filled. updateFragmentMethod reaches into the stored all-posts
 * fragment to start an upload.
 */
package com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.daldano.view.fragments.groupChat.AllPostFragment
import com.daldano.view.fragments.groupChat.GalleryFragment

/**
 * With this behavior only the page on screen is resumed; off-screen pages are held at the started
 * state.
 */
class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = SparseArray<Fragment>()
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> AllPostFragment()
            1 -> GalleryFragment()
            else -> mFragmentList[position]
        }
    }

    override fun getCount(): Int {
        return mFragmentList.size()
    }

    fun addFragment(position: Int, fragment: Fragment) {
        mFragmentList.put(position, fragment)
    }

    /**
     * Only position 0 acts, and it expects the stored entry there to be an AllPostFragment.
     */
    fun updateFragmentMethod(position: Int, message: String) {
        if (position == 0) {
            (mFragmentList[position] as AllPostFragment).getUploadImageApi(message)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "All Posts"
            1 -> "Gallery"
            else -> super.getPageTitle(position)
        }
    }

    /**
     * The base class may hand back a fragment restored from saved state instead of calling
     * getItem, so storing its result keeps the array pointing at the live instance.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList.put(position, fragment)
        return fragment
    }

}
