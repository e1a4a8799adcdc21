/*
 * Pager adapter for the events screen, with an upcoming page at position 0 and a past page at
 * position 1. The page count is the size of mFragmentList, so no page shows until addFragment has
 * stored entries. instantiateItem overwrites each entry with the instance the pager really uses,
 * so getFragment returns the live fragment.
 */
package com.daldano.view.adapter.eventsAdapters

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.daldano.view.fragments.events.PastFragment
import com.daldano.view.fragments.events.UpcomingFragment

class EventsViewPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = SparseArray<Fragment>()

    /**
     * Positions 0 and 1 always build new fragments and ignore what addFragment stored; only higher
     * positions are read from the sparse array.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                UpcomingFragment()
            }
            1 -> {
                PastFragment()
            }

            else -> {
                mFragmentList.get(position)
            }
        }
    }

    override fun getCount(): Int {
        return mFragmentList.size()
    }

    fun addFragment(position: Int, fragment: Fragment) {
        mFragmentList.put(position, fragment)
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList.get(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "UpComing"
            1 -> "Past"
            else -> super.getPageTitle(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment restored from saved state without calling getItem, so
        // storing its result keeps the map pointing at the one on screen.
        val fragment: Fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList.put(position, fragment)
        return fragment
    }
}
