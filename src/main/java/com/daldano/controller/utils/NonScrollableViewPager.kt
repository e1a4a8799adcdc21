/*
 * A ViewPager whose swipe paging can be switched off and whose animated page changes always take
 * 500 ms. While paging is disabled, both touch handlers return false, so swipes never move pages
 * but setCurrentItem still does. Both constructors swap in the fixed-duration scroller and enable
 * paging.
 */
package com.daldano.controller.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

class NonScrollableViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        setMyScroller()
        isPagingEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setMyScroller()
        isPagingEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The && short-circuits, so ViewPager never sees the event while paging is off.
        return this.isPagingEnabled && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event)
    }

    fun setPagingEnabled(enabled: Boolean) {
        isPagingEnabled = enabled
    }

    /**
     * Kotlin runs this initializer before either constructor body, so the constructors' true is
     * what a new pager starts with.
     */
    private var isPagingEnabled: Boolean = false

    // swaps ViewPager's private scroller for one with a fixed scroll duration
    private fun setMyScroller() {
        // Reflection on ViewPager's private mScroller field; if the field is missing or
        // inaccessible the error is printed and the default scroller stays.
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller.set(this, MyScroller(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class MyScroller
        (context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The requested duration is ignored, so every scroll the pager starts lasts 500 ms.
            super.startScroll(startX, startY, dx, dy, 500)
        }
    }
}
