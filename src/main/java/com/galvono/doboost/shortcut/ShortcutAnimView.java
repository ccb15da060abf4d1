/*
 * setRect must be called before the view draws or startRotateAnim runs, and setActivity must be
 * called before cleanFinish, because these use the fields without checks. cleanFinish arrives on
 * the main thread when the view is the cleaner's notify.
 */
package com.galvono.doboost.shortcut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevo.xboost.R;
import com.galvono.doboost.base.utils.StringUtils;
import com.galvono.doboost.logic.processengine.utils.ProcessCleanerTool.ICleanerToolNotify;

/**
 * Turns boost_short_anim_bg over the tapped icon's rect; when the clean reports, toasts the freed
 * size and finishes the activity.
 */
public class ShortcutAnimView extends View implements ICleanerToolNotify {
    private final Bitmap mBg;
    private Rect mRect;
    private Activity mActivity;

    public ShortcutAnimView(Context context) {
        super(context);
        mBg = BitmapFactory.decodeResource(getResources(), R.drawable.boost_short_anim_bg);
    }

    public void setRect(Rect rect) {
        mRect = rect;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void startRotateAnim() {
        // Absolute pivot coordinates turn the view about the rect's centre, so the bitmap spins in
        // place over the icon.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.ABSOLUTE, mRect.exactCenterX(), Animation.ABSOLUTE, mRect.exactCenterY());
        // One turn every 800 ms, at constant speed, repeated without end.
        rotate.setDuration(800);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        startAnimation(rotate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled to fill mRect.
        canvas.drawBitmap(mBg, null, mRect, null);
    }

    @Override
    public void cleanFinish(long freedBytes) {
        TextView text = new TextView(getContext());
        text.setBackgroundResource(R.drawable.toast_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.toast_padding);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.toast_text_size));
        text.setTextColor(Color.WHITE);
        // When nothing was freed, the boost_the_best string shows instead of "0.0KB". For example,
        // 1,572,864 bytes shows "1.5MB".
        text.setText(freedBytes > 0 ? StringUtils.returnChangeUnitMemorySize(freedBytes) : getContext().getString(R.string.boost_the_best));
        Toast toast = new Toast(getContext());
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        // The activity closes right after the toast is shown; the toast stays on screen on its
        // own.
        mActivity.finish();
    }
}
