package com.daldano.guest

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

/** Steps the guest and push tests share: what a user sees in a list and does with it. */
object GuestSteps {

    /** The rows a list shows, after the layout pass the screen would get on its next frame. */
    fun rows(list: RecyclerView): List<View> {
        // An exact 480 by 800 size and a layout pass create the children; without them childCount
        // is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Only rows laid out on screen are returned, not every item the adapter holds.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The screen [from] asked for, without opening it (it belongs to another area). */
    fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity
        ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
}
