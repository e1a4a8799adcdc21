/*
 * Limits a horizontal fling to the visible window. It picks the last visible item, the currently
 * snapped item, or the first visible item by comparing velocityX with plus or minus 400. For
 * example, 900 gives the last item, -200 the snapped one, and -900 the first. Vertical velocity is
 * never consulted, and the layout manager is cast to LinearLayoutManager.
 */
package com.daldano.controller.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnapHelperOneByOne : LinearSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {

        // Returning NO_POSITION lets RecyclerView handle the fling without snapping to a chosen
        // item.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }

        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

        val linearLayoutManager = layoutManager as LinearLayoutManager
        val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
        val lastItem = linearLayoutManager.findLastVisibleItemPosition()
        val centerItem = layoutManager.getPosition(currentView)

        // Positive velocity above 400 moves forward to the last visible item; anything from -400
        // to 400 stays on the snapped item.
        var targetItem: Int = if (velocityX > 400) {
            lastItem
        } else if (velocityX >= -400) {
            centerItem
        } else {
            firstItem
        }

        if (targetItem == RecyclerView.NO_POSITION) {
            targetItem = RecyclerView.NO_POSITION
        }
        return targetItem
    }
}
