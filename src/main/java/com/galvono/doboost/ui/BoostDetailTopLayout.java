/*
 * The three memory figures arrive through setters, and one animator helper moves mShownPercent,
 * which both the percent text and the filled rect read. Call order matters: setHasUseMemoryPercent
 * with a non-zero total and setProcessScanCallback must come before
 * startLoadingUseMemoryAnimation, and setCanCleanMemory before
 * startCleaningUseMemoryWaveAnimation.
 */
package com.galvono.doboost.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.xboost.R;
import com.galvono.doboost.base.utils.StringUtils;

/**
 * Top of the process list screen: the used share of RAM as a number and a rising level, and the
 * size of the selected processes.
 */
public class BoostDetailTopLayout extends RelativeLayout {
    private TextView mPercentTextView;
    private TextView mSizeTextView;
    private Paint mWavePaint = new Paint();
    private FinsishScanCallback mCallback;
    private long mTotal;
    private long mUsed;
    private long mCanClean;
    private int mShownPercent;

    public BoostDetailTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.boost_wave_layout, this);
        mPercentTextView = (TextView) findViewById(R.id.memory_used_tip);
        mSizeTextView = (TextView) findViewById(R.id.all_app_memory);
        mWavePaint.setColor(0xff3f6fd8);
        // Layouts skip onDraw by default; without this the level would never be drawn.
        setWillNotDraw(false);
    }

    public void setProcessScanCallback(FinsishScanCallback callback) {
        mCallback = callback;
    }

    public void setHasUseMemoryPercent(long available, long total) {
        mTotal = total;
        // For example, 1 GB available of 4 GB gives 3 GB used.
        mUsed = total - available;
    }

    /**
     * Counts the used share up from 0, then tells the callback that the scan view is done.
     */
    public void startLoadingUseMemoryAnimation() {
        // For example, 3 GB used of 4 GB gives 300 / 4 = 75, counted up from the shown value, 0 at
        // first, over one second.
        animatePercent((int) (mUsed * 100 / mTotal), 1000).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCallback.finishScan();
            }
        });
    }

    public void setCanCleanMemory(long bytes) {
        mCanClean = bytes;
        mSizeTextView.setText(getContext().getString(R.string.memory_size_text, StringUtils.returnChangeUnitMemorySize(bytes)));
    }

    /**
     * Lowers the level to the share that stays used once the selected memory is freed.
     */
    public void startCleaningUseMemoryWaveAnimation(int ms) {
        // For example, 3 GB used and 512 MB selected of 4 GB gives 2.5 × 100 / 4 = 62.5, truncated
        // to 62.
        animatePercent((int) ((mUsed - mCanClean) * 100 / mTotal), ms);
    }

    private ValueAnimator animatePercent(int to, int ms) {
        // Starts from the value on screen, so a new run continues where the last one stopped.
        // Negative targets are clamped to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mShownPercent, Math.max(to, 0));
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownPercent = (Integer) animation.getAnimatedValue();
                mPercentTextView.setText(getContext().getString(R.string.memory_percent_text, mShownPercent));
                // Redraws the level on each frame.
                invalidate();
            }
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect's top sits at (100 − percent)% of the height; for example, 75% on a 400 px view
        // fills from y = 100 to 400.
        canvas.drawRect(0, getHeight() * (100 - mShownPercent) / 100f, getWidth(), getHeight(), mWavePaint);
    }

    public interface FinsishScanCallback {
        void finishScan();
    }
}
