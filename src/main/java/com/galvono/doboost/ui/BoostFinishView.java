/*
 * Inflates the boost result panel and plays its reveal sequence. 400 ms after construction the
 * center icon draws its circle, and the callback fired when it finishes fades the hidden result
 * view in over 300 ms. setData fills in the memory freed and its share of total memory, and stores
 * the Activity that the done button finishes, so it must run before that button is pressed. initAd
 * loads a Mobvista interstitial and, once it has loaded, reveals the lucky icon and hands it to
 * the SDK. The h5 button opens WebViewActivity.
 */
package com.galvono.doboost.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.xboost.R;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.MobvistaAd;
import com.galvono.doboost.base.utils.StringUtils;
import com.galvono.doboost.base.utils.TrackUtil;
import com.galvono.doboost.logic.processengine.utils.ProcessInfoHelper;

public class BoostFinishView extends RelativeLayout {

    private BoostFinishCenterIcon mBoostFinishCenterIcon;
    private View mBoostResultView;
    private View mFinishTitle;
    private TextView mBoostFinishMemoryTextView;
    private TextView mBoostFinishSpeedTextView;
    RelativeLayout mLuckyIcon;
    RelativeLayout mH5Icon;
    /**
     * Set by setData and finished by the done button.
     */
    private Activity mActivity;
    /**
     * Pixel sizes read from dimension resources in init.
     */
    private int mAdTitleHeight;
    private int mAdListItemHeight;
    private int mAdViewChangeHeight;
    private int mAdViewShowHeight;

    public BoostFinishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BoostFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoostFinishView(Context context) {
        super(context);
        init();
    }

    public void initAd(final Activity activity){
        final MobvistaAd mobvistaAd = new MobvistaAd(activity, "YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");
        mobvistaAd.loadAd(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
                // The icon stays GONE from init until an ad has loaded, so it appears only when
                // there is an ad to show.
                mLuckyIcon.setVisibility(VISIBLE);
                mobvistaAd.showInteractive(activity, mLuckyIcon);
            }

            @Override
            public void onAdFailToLoad() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }
        }, "interstitial");
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.boost_finish_layout, this);
        mBoostResultView = findViewById(R.id.boost_result_view);
        // INVISIBLE keeps the view's space in the layout while it waits for the circle animation
        // to end and startShowBoostResultView to fade it in.
        mBoostResultView.setVisibility(View.INVISIBLE);
        mFinishTitle = findViewById(R.id.boost_finish_title);
        mBoostFinishMemoryTextView = (TextView) findViewById(R.id.boost_finish_memory);
        mBoostFinishSpeedTextView = (TextView) findViewById(R.id.boost_finish_speed);
        findViewById(R.id.boost_finish_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(getContext(), "finishboost",
                        "finishboostback", "");
                // Relies on setData having stored the Activity first.
                mActivity.finish();
            }
        });
        mBoostFinishCenterIcon = (BoostFinishCenterIcon) findViewById(R.id.boost_finish_center_icon);
        mBoostFinishCenterIcon.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The callback chains the circle animation into the result fade-in.
                mBoostFinishCenterIcon.startDrawingCircel(new FinishAnimCallback() {

                    @Override
                    public void finishAnim() {
                        startShowBoostResultView();
                    }
                });
            }
        }, 400);
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        mAdTitleHeight = getResources().getDimensionPixelSize(R.dimen.mobvista_ad_list_title_height);
        mAdListItemHeight = getResources().getDimensionPixelSize(R.dimen.mobvista_ad_list_item_height);

        mH5Icon = (RelativeLayout)findViewById(R.id.h5_btn);
        mH5Icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewActivity.class);
                getContext().startActivity(intent);
            }
        });
        mLuckyIcon = (RelativeLayout)findViewById(R.id.lucky_btn);
        // GONE takes no layout space until initAd's listener makes the icon visible.
        mLuckyIcon.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setData(Activity activity, long memorySize) {
        mActivity = activity;
        // Multiplying by 100 before dividing keeps the integer result from collapsing to 0.
        // Example: 200 MB freed of 2 GB total gives 209715200*100/2147483648, which is 9 after
        // integer division.
        int boostProcent = (int) (memorySize * 100 / ProcessInfoHelper.getTotalMemoryByte());
        // A share under 1% rounds down to 0, and it is shown as 1% instead.
        if (boostProcent == 0) {
            boostProcent = 1;
        }
        // The font tag colours only the percentage. Html.fromHtml below turns the markup into
        // styled text.
        String speedStr = mActivity.getString(R.string.boost_finish_has_boost) + "<font color=\"#75fffa\">" + " " + boostProcent + "%" + "</font>";
        String memoryStr = " " + StringUtils.returnChangeUnitMemorySize(memorySize) + " ";
        mBoostFinishMemoryTextView.setText(memoryStr);
        mBoostFinishSpeedTextView.setText(Html.fromHtml(speedStr));
    }

    public void startShowBoostResultView() {
        mBoostResultView.setVisibility(View.VISIBLE);
        // Fades from fully transparent to opaque over the duration set below.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0f, 1f);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mAlphaAnimation.setDuration(300);
        mBoostResultView.startAnimation(mAlphaAnimation);
    }

    /**
     * Implemented by callers of startDrawingCircel, which is told when the circle drawing ends.
     */
    interface FinishAnimCallback {
        void finishAnim();
    }
}
