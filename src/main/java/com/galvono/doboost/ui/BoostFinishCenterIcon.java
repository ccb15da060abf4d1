/*
 * startDrawingCircel animates the arc's sweep from 0 to 360 degrees over 600 ms, redraws on each
 * frame and calls the callback once the circle is complete.
 */
package com.galvono.doboost.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Centre of the finish screen: a circle drawn round over a short time.
 */
public class BoostFinishCenterIcon extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mSweep;

    public BoostFinishCenterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        mPaint.setColor(0xff75fffa);
    }

    /**
     * The callback must not be null. It runs in onAnimationEnd, which also fires if the animator
     * is cancelled.
     */
    public void startDrawingCircel(final BoostFinishView.FinishAnimCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.finishAnim();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc starts at −90°, the top of the circle, and runs clockwise. The 8 px inset on
        // each side is the stroke width, so the whole stroke stays inside the view.
        canvas.drawArc(new RectF(8, 8, getWidth() - 8, getHeight() - 8), -90, mSweep, false, mPaint);
    }
}
