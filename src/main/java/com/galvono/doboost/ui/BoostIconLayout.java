/*
 * Wraps the inflated BoostIconView and handles every touch before its children see it. A press
 * stops the light's rotation and scales the whole layout down. A release or cancel restarts the
 * rotation and scales the layout back up. Only a release inside the button's bounds logs a
 * tracking event and starts BoostDetailActivity. After that, touches are swallowed until the host
 * calls onResume.
 */
package com.galvono.doboost.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.peldevo.xboost.R;
import com.galvono.doboost.base.utils.TrackUtil;

/**
 * Home's big button. It shrinks to 95% on touch down and grows back on release; a release over
 * the button opens the boost screen and blocks touch until onResume.
 */
public class BoostIconLayout extends RelativeLayout {
    private static final float SCALE = 0.95f;
    private BoostIconView mBoostButtonView;
    /**
     * Cleared when the detail screen is launched so that further taps do nothing while it opens.
     * Only onResume sets it back, so a host that never calls onResume leaves the button dead.
     */
    private boolean mIsAllowTouch = true;

    public BoostIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.boost_icon_layout, this);
        mBoostButtonView = (BoostIconView) findViewById(R.id.boost_button_view);
        // One full turn of the light every 4000 ms.
        mBoostButtonView.setSpeed(4000);
    }

    public void onResume() {
        mIsAllowTouch = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsAllowTouch) {
            // Returning true consumes the event without passing it on to the children or running
            // the scale animations.
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mBoostButtonView.setIsAnimationStart(false);
                startScaleAnimation(1.0f, SCALE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBoostButtonView.setIsAnimationStart(true);
                startScaleAnimation(SCALE, 1.0f);
                // Child layout bounds are in this layout's coordinates, the same space as
                // ev.getX/getY here.
                Rect rect = new Rect(mBoostButtonView.getLeft(), mBoostButtonView.getTop(), mBoostButtonView.getRight(), mBoostButtonView.getBottom());
                // A cancel only restores the scale. For a button at (20,20)-(220,220), a release
                // at (300,100) launches nothing.
                if (ev.getAction() == MotionEvent.ACTION_UP && rect.contains((int) ev.getX(), (int) ev.getY())) {
                    TrackUtil.trackEvent(getContext(), "home", "boostclick", "");
                    mIsAllowTouch = false;
                    getContext().startActivity(new Intent(getContext(), BoostDetailActivity.class));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startScaleAnimation(float from, float to) {
        // Pivots at the centre. fillAfter keeps the end scale once the 200 ms run ends, so the
        // button stays at 95% until the release animation runs.
        ScaleAnimation scale = new ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setFillAfter(true);
        startAnimation(scale);
    }
}
