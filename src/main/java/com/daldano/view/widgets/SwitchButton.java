package com.daldano.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small on/off toggle drawn as a rounded track with a round thumb. A tap flips it; setting
 * isChecked from code also tells the listener, so callers attach the listener after restoring a
 * stored state when that state must not fire it.
 */
public class SwitchButton extends View {

    /**
     * Reports each change of the checked state, whether it came from a tap or from setChecked.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int TRACK_ON_COLOR = Color.parseColor("#51D367");
    private static final int TRACK_OFF_COLOR = Color.parseColor("#DDDDDD");
    private static final int THUMB_COLOR = Color.WHITE;
    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;

    private boolean mChecked = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so that View's own touch handling ends in performClick, which toggles.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value changes nothing, so it neither redraws nor calls the listener.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // The toggle runs before super.performClick, so any OnClickListener already sees the new
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 50x30 dp. At density 2 that is 100x60 px, which an EXACTLY spec replaces
        // and an AT_MOST spec can shrink.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // A view with no room after padding draws nothing. This also keeps the radius from going
        // negative.
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height makes both ends of the track semicircles. For example, a height of 60
        // gives a radius of 30 and a thumb radius of 28.
        float radius = height / 2f;

        mTrackRect.set(left, top, right, bottom);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // The thumb sits at the right end when on and at the left end when off, inset by 2px.
        float thumbRadius = radius - 2f;
        // On a track from 0 to 100 with radius 30, the thumb centre is at 70 when on and at 30
        // when off.
        float centerX = mChecked ? right - radius : left + radius;
        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(centerX, top + radius, thumbRadius, mPaint);
    }
}
