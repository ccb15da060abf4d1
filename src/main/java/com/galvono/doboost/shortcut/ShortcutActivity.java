/*
 * Entry point for the home-screen one-tap boost. When launched from an icon with source bounds, it
 * shows an animated view over the icon's position and starts a process clean whose callbacks go to
 * that view. Every launch also sets a result carrying a create-shortcut intent that points back at
 * this activity. When no bounds are present, the activity finishes right after setting that
 * result.
 */
package com.galvono.doboost.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.peldevo.xboost.R;
import com.galvono.doboost.base.utils.TrackUtil;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanSetting;
import com.galvono.doboost.logic.processengine.utils.ProcessCleanerTool;
import com.galvono.doboost.logic.processengine.utils.ProcessCleanerTool.ICleanerToolNotify;

import java.lang.reflect.Field;

public class ShortcutActivity extends Activity {

    /**
     * Animated view placed over the tapped icon; it is also the notify target for the cleaner.
     */
    private ShortcutAnimView mView;
    private FrameLayout mMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppsFlyerLib.sendTracking(getApplicationContext());
        Intent intent = getIntent();
        Rect rect = intent.getSourceBounds();
        // Called before any view is built, whether or not the launch carries bounds.
        ShortcutActivityManager.getIntance().finishAll();
        // Source bounds come with a launch from an icon. Without them, the method only prepares
        // the shortcut result below.
        if(rect != null){
            TrackUtil.trackEvent(getApplicationContext(), "desktop", "1keyboost",
                    "");
            mMainView = new FrameLayout(this);
            setContentView(mMainView);
            mView = new ShortcutAnimView(this);
            // The bounds are in screen coordinates, and subtracting the status bar height shifts
            // them into the window's content area so the view lines up with the icon. If the
            // height lookup fails it returns 0, and the rect is left unchanged.
            rect.top -= getStatusBarHeight(this);
            rect.bottom -= getStatusBarHeight(this);
            mView.setRect(rect);
            mView.setActivity(this);
            // Stays invisible until the delayed fade-in below, so it does not flash before the
            // animation starts.
            mView.setVisibility(View.INVISIBLE);
            mMainView.addView(mView);
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The rotation begins only after the 400 ms fade-in has finished.
                    mView.startRotateAnim();

                }
            });
            // Cleaning starts right away, running alongside the 200 ms delay and the fade-in, with
            // mView receiving the cleaner's notifications.
            startCleanProcess(mView);
            alpha.setDuration(400);
            mView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mView.setVisibility(View.VISIBLE);
                    mView.startAnimation(alpha);
                }
            }, 200);
        }
        //add shortcut whatsoever
        Intent shortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // Extra that asks the launcher not to add a second copy of the shortcut.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.boost_shortcut_icon));
        final ComponentName comp = new ComponentName(getPackageName(), ShortcutActivity.class.getName());
        Intent mShortcutIntent = new Intent(Intent.ACTION_MAIN);
        mShortcutIntent.setComponent(comp);
        mShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the launcher start this activity from the shortcut. CLEAR_TOP closes
        // activities stacked above an existing instance in that task.
        mShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mShortcutIntent);
        setResult(RESULT_OK, shortcut);
        // Without bounds there is nothing to animate, so the activity ends once the shortcut
        // result is set.
        if(rect == null){
            finish();
        }
    }

    /**
     * Each call creates a new cleaner tagged as a one-tap request, referenced only by this local
     * variable.
     */
    private void startCleanProcess(ICleanerToolNotify cleanerToolNotify) {
        ProcessCleanerTool mTool = new ProcessCleanerTool(ProcessScanSetting.FROM_TYPE_ONETAP);
        mTool.setNotify(cleanerToolNotify);
        mTool.start();
    }
    
    /**
     * Reads the hidden status_bar_height dimension by reflection on the internal resource class
     * and converts it to pixels. Any failure is printed, and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {  
        int result = 0;  
        try{  
  
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object obj = c.newInstance();  
            Field field = c.getField("status_bar_height");  
            int resourceId = Integer.parseInt(field.get(obj).toString());  
            result = context.getResources().getDimensionPixelSize(resourceId);  
        }catch(Exception e){  
            e.printStackTrace();  
        }  
         return result;  
    }
}
