package com.daldano.view.widgets.viewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns its own pages every interval milliseconds once startAutoScroll is called.
 * Written in Java because the partner screens use cycle and the duration factor both as Kotlin
 * properties (isCycle, autoScrollDurationFactor) and as setters (setCycle, setAutoScrollDurationFactor).
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isCycle = true;
    private double autoScrollDurationFactor = 1.0;
    private boolean isAutoScroll = false;
    /**
     * The handler is tied to the main looper, so page turns always run on the UI thread whichever
     * thread starts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DurationScroller mScroller;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // This check ends the chain after stopAutoScroll runs inside scrollOnce, because the
            // repost below still happens on that turn.
            if (!isAutoScroll) {
                return;
            }
            // Only the automatic turn is slowed by the factor; a swipe keeps the normal speed.
            if (mScroller != null) {
                mScroller.setFactor(autoScrollDurationFactor);
            }
            scrollOnce();
            if (mScroller != null) {
                mScroller.setFactor(1.0);
            }
            mHandler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /**
     * Starts turning pages, the first turn after one interval. A second call restarts the timer.
     */
    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /**
     * Starts turning pages, the first turn after delayTimeInMills; later turns follow the interval.
     */
    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        // Removing first means repeated starts never queue more than one pending turn.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, delayTimeInMills);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public double getAutoScrollDurationFactor() {
        return autoScrollDurationFactor;
    }

    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    /**
     * Moves to the next page; past the last page it returns to the first when cycling, and
     * otherwise stops.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // A pager without an adapter counts as having no pages. With zero or one page there is
        // nothing to turn to.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (isCycle) {
                // Going back to the first page happens without animation instead of sliding back
                // across every page.
                setCurrentItem(0, false);
            } else {
                // Without cycling, the pager stops at the last page until startAutoScroll is
                // called again.
                stopAutoScroll();
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached pager must not keep the handler, and through it the page views, alive.
        mHandler.removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            mHandler.removeCallbacks(mScrollRunnable);
            // A pager that is reattached while running waits one full interval before its next
            // turn.
            mHandler.postDelayed(mScrollRunnable, interval);
        }
    }

    /**
     * ViewPager has no public way to change its scroll speed, so its private scroller is replaced
     * with one that stretches the duration. If the field is not found the pager keeps its own
     * speed.
     */
    private void setScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reusing ViewPager's own interpolator means only the duration changes, not the
            // easing.
            mScroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class DurationScroller extends Scroller {
        private double mFactor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setFactor(double factor) {
            mFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 250 ms scroll with factor 3 becomes 750 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
