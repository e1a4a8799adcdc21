package com.daldano.guest

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.Host
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf

/** Steps the guest and push tests share: what a user sees in a list and does with it. */
object GuestSteps {

    /** The rows a list shows, after the layout pass the screen would get on its next frame. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A pull on the list, as the gesture ends in the layout's refresh listener. */
    fun pull(layout: SwipeRefreshLayout) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The screen [from] asked for, without opening it (it belongs to another area). */
    fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity
        ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")

    /** Runs [block] with a backend table holding [rows] instead of its seed, then puts the seed back. */
    fun withTable(name: String, rows: List<JsonObject>, block: () -> Unit) {
        val store = Host.backend.store
        val saved = synchronized(store) { ArrayList(store.table(name)).also { store.table(name).clear(); store.table(name).addAll(rows) } }
        try {
            block()
        } finally {
            synchronized(store) { store.table(name).clear(); store.table(name).addAll(saved) }
        }
    }
}
