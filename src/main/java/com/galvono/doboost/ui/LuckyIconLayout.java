/*
 * Wraps the lucky icon layout with press feedback. A touch down stops the inner BoostIconView's
 * animation and shrinks the layout to 95%, and a release or cancel restarts that animation and
 * scales back to full size over 200 ms. mIsAllowTouch gates dispatchTouchEvent, which swallows
 * every event while it is false. It is cleared when a release lands inside the button's bounds,
 * and set again when the grow-back animation ends or when onResume is called.
 */
package com.galvono.doboost.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.peldevo.xboost.R;
import com.galvono.doboost.base.utils.TrackUtil;

public class LuckyIconLayout extends RelativeLayout {
    /**
     * Pressed size as a fraction of normal, used both as the end of the shrink and as the start of
     * the grow-back.
     */
    private static final float SCALE = 0.95f;
    private BoostIconView mBoostButtonView;
    /**
     * False only from a release over the button until the grow-back animation ends.
     */
    private boolean mIsAllowTouch = true;

    public LuckyIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LuckyIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public LuckyIconLayout(Context context) {
        super(context);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lucky_icon_layout, this);
        mBoostButtonView = (BoostIconView) findViewById(R.id.boost_button_view);
        mBoostButtonView.setSpeed(4000);
    }


    public void onResume() {
        mIsAllowTouch = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsAllowTouch) {
            // Returning true consumes the event, so neither children nor click listeners see it
            // while the press is locked.
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mBoostButtonView.setIsAnimationStart(false);
                startTouchDownAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBoostButtonView.setIsAnimationStart(true);
                // The button's bounds are in this layout's coordinates, the same as ev.getX/getY,
                // so contains tests whether the release was over the button. A cancelled gesture
                // gets an empty rect, so it is never taken for a release over the button.
                Rect mRect = ev.getAction() == MotionEvent.ACTION_UP ? new Rect(mBoostButtonView.getLeft(), mBoostButtonView.getTop(), mBoostButtonView.getRight(), mBoostButtonView.getBottom()) : new Rect();
                startTouchUPAnimation(mRect, (int) ev.getX(), (int) ev.getY());
                break;
            default:
                break;
        }
        // After starting the feedback, the event still goes through normal dispatch, so children
        // and any click listener on this layout receive it.
        return super.dispatchTouchEvent(ev);
    }

    public void startTouchDownAnimation() {
        ScaleAnimation mScale = new ScaleAnimation(1.0f, SCALE, 1.0f, SCALE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScale.setDuration(200);
        // setFillAfter keeps the shrunken size after the 200 ms, until the up animation starts
        // from that same 0.95.
        mScale.setFillAfter(true);
        startAnimation(mScale);
    }

    public void startTouchUPAnimation(final Rect rect, final int x, final int y) {
        ScaleAnimation mScale = new ScaleAnimation(SCALE, 1.0f, SCALE, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScale.setDuration(200);
        mScale.setFillAfter(true);
        // Example: if the button spans x 10 to 110 and y 20 to 120, a release at (50, 60) is
        // inside, so the click is tracked and touches lock. A cancel passes an empty rect, which
        // contains no point.
        if (rect.contains(x, y)) {
            TrackUtil.trackEvent(getContext(), "home", "boostclick", "");
            mIsAllowTouch = false;
        }
        mScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both branches unlock touches once the grow-back finishes.
                if (rect.contains(x, y)) {
                    mIsAllowTouch = true;
                } else {
                    mIsAllowTouch = true;
                }
            }

        });
        startAnimation(mScale);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }
}
