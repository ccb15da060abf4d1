/*
 * Draws the round button as three stacked bitmaps: a full-size shadow, a colour disc inset from
 * it, and a small light rotated about the centre. While started, each onDraw advances the angle by
 * the time since the previous frame and asks for another frame. This keeps the spin rate tied to
 * elapsed time rather than to the frame rate. setIsAnimationStart switches the loop on or off, and
 * setSpeed sets the milliseconds per turn.
 */
package com.galvono.doboost.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.peldevo.xboost.R;

/**
 * The round button: shadow, colour, and a light that turns once per speed ms while started.
 */
public class BoostIconView extends View {
    private final Bitmap mShadow;
    private final Bitmap mColor;
    private final Bitmap mLight;
    private final Rect mRect = new Rect();
    private int mSpeed = 4000;
    private boolean mIsAnimationStart = true;
    private float mAngle;
    /**
     * Timestamp of the previous frame; it is only used to work out how far to turn.
     */
    private long mLastTime = SystemClock.uptimeMillis();

    public BoostIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadow = BitmapFactory.decodeResource(getResources(), R.drawable.boost_btn_bg_shadow);
        mColor = BitmapFactory.decodeResource(getResources(), R.drawable.boost_btn_bg_color);
        mLight = BitmapFactory.decodeResource(getResources(), R.drawable.boost_btn_light);
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setIsAnimationStart(boolean start) {
        mIsAnimationStart = start;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (mIsAnimationStart) {
            // With a speed of 4000 and 16 ms since the last frame, the angle grows by 360*16/4000
            // = 1.44 degrees. The modulo keeps it in [0, 360).
            mAngle = (mAngle + 360f * (now - mLastTime) / mSpeed) % 360;
        }
        // Updated even while stopped, so a restart does not jump by the whole paused time.
        mLastTime = now;
        int w = getWidth();
        int h = getHeight();
        mRect.set(0, 0, w, h);
        canvas.drawBitmap(mShadow, null, mRect, null);
        // Shrinks each side by a sixteenth, e.g. by 10 px on a 160 px view.
        mRect.inset(w / 16, h / 16);
        canvas.drawBitmap(mColor, null, mRect, null);
        canvas.save();
        canvas.rotate(mAngle, w / 2f, h / 2f);
        // For a 140x140 view, the light box is (60,17,80,37): 20 px square, centred horizontally
        // near the top. The rotation then sweeps it around the disc.
        mRect.set(w / 2 - w / 14, h / 8, w / 2 + w / 14, h / 8 + w / 7);
        canvas.drawBitmap(mLight, null, mRect, null);
        canvas.restore();
        if (mIsAnimationStart) {
            // Frames are scheduled only while started; setIsAnimationStart(true) invalidates to
            // begin the loop again.
            postInvalidateOnAnimation();
        }
    }
}
