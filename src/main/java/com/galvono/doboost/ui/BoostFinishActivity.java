/*
 * Shows the screen after a boost: a result view built from the memory_size extra, and six icon
 * slots that fill with ad icons from two networks as each one delivers. currentAdsNum is the
 * shared slot cursor, and updateFBAds and updateMvAds both start at the next free slot, so icons
 * from the network that answers first take the lower slots. Each Mobvista icon gets a Holder tag
 * so that onClick can report its click, while the Facebook icon is handed to its own SDK for
 * interaction. The activity registers with ShortcutActivityManager on create, removes itself on
 * destroy, and reports resume and pause to analytics.
 */
package com.galvono.doboost.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.peldevo.xboost.R;
import com.mobvista.sdk.lite.core.MobvistaAd;
import com.mobvista.sdk.lite.core.SDKListener;
import com.mobvista.sdk.lite.core.entity.Campaign;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galvono.doboost.base.utils.TrackUtil;
import com.galvono.doboost.shortcut.ShortcutActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BoostFinishActivity extends Activity implements View.OnClickListener {
    /**
     * Stored in Holder.type so that onClick can tell which network an icon came from.
     */
    public static int TYPE_MV =1;
    public static int TYPE_FB =2;
    // 每次可显示，显示图标数量
    int currentAdsNum = 0;
    RelativeLayout mMainLayer;
    MobvistaAd mMobvistaAd;
    NativeAd nativeAd;
    /**
     * Mobvista campaigns, null until the first fetch returns something. onAdsCached checks this
     * null, so campaigns are placed into slots only once.
     */
    List<Campaign> mAdMVData;
    /**
     * The six icon slots in layout order. currentAdsNum indexes into this list as the next free
     * slot.
     */
    List<ImageView> mAdViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ShortcutActivityManager.getIntance().addActivity(this);
        // Defaults to 0 when the extra is missing, which setData then shows as 1%.
        long memorySize = intent.getLongExtra("memory_size", 0);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // This must run before updateMvAds, because that method loads icon images through this
        // shared ImageLoader instance.
        ImageLoader.getInstance().init(config);
        setContentView(R.layout.activity_boost_finish);
        mMainLayer = (RelativeLayout)findViewById(R.id.main_layer);
        final BoostFinishView mBoostFinishView = new BoostFinishView(BoostFinishActivity.this);
        mBoostFinishView.setData(BoostFinishActivity.this, memorySize);
        mMainLayer.addView(mBoostFinishView);
        AppsFlyerLib.sendTracking(getApplicationContext());

        mAdViews = new ArrayList<>();
        ImageView mvIcon1 = (ImageView) findViewById(R.id.icon01);
        ImageView mvIcon2 = (ImageView) findViewById(R.id.icon02);
        ImageView mvIcon3 = (ImageView) findViewById(R.id.icon03);
        ImageView mvIcon4 = (ImageView) findViewById(R.id.icon04);
        ImageView mvIcon5 = (ImageView) findViewById(R.id.icon05);
        ImageView mvIcon6 = (ImageView) findViewById(R.id.icon06);
        mAdViews.add(mvIcon1);
        mAdViews.add(mvIcon2);
        mAdViews.add(mvIcon3);
        mAdViews.add(mvIcon4);
        mAdViews.add(mvIcon5);
        mAdViews.add(mvIcon6);
        mvIcon1.setOnClickListener(this);
        mvIcon2.setOnClickListener(this);
        mvIcon3.setOnClickListener(this);
        mvIcon4.setOnClickListener(this);
        mvIcon5.setOnClickListener(this);
        mvIcon6.setOnClickListener(this);
        // Loads a separate interstitial that the result view shows in its own lucky icon.
        mBoostFinishView.initAd(this);

        // Both requests start here, and each fills slots from currentAdsNum whenever its results
        // arrive.
        loadFBAd();
        loadMVAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void loadMVAd(){
        mMobvistaAd = new MobvistaAd(BoostFinishActivity.this, "YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY", new SDKListener() {
            @Override
            public void onAdsCached(int i /* can get the number of built-in Ad */) {
                // A second cache callback after a successful fetch adds nothing, because mAdMVData
                // is no longer null.
                if(mAdMVData == null){
                    // Can also obtain a specified number of Ad resources
                    mAdMVData = mMobvistaAd.getAds(5/*the Number of advertisement*/);
                    if (mAdMVData == null || mAdMVData.size() <= 0) {
                        return;
                    }
                    updateMvAds();
                }
            }

            @Override
            public void onInitFinished() {

            }

            @Override
            public void onLoadAdsFailed(String s) {

            }
        }, null);

        // Ads may already be cached when the object is built, so this tries once right away. If
        // nothing comes back, onAdsCached tries again later.
        mAdMVData = mMobvistaAd.getAds(5/*the Number of advertisement*/);
        if (mAdMVData == null || mAdMVData.size() <= 0) {
            return;
        }
        updateMvAds();
    }

    private void loadFBAd(){
        nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded Facebook ad fills exactly one slot.
                updateFBAds();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    // used to update ui
    private void updateMvAds() {
        if (mAdMVData == null) {
            return;
        }
        // Example: with one Facebook icon already placed, firstFreeSlot is 1. Five campaigns then
        // fill slots 1 to 5, and currentAdsNum ends at 6. If firstFreeSlot were 2, the loop would
        // stop at i=4 because 2+4 reaches the six slots.
        int firstFreeSlot = currentAdsNum;
        int allAdsSize = mAdMVData.size();
        for(int i=0; i<allAdsSize; i++){
            if(firstFreeSlot + i >= mAdViews.size()){
                break;
            }
            Campaign camp = mAdMVData.get(i);
            Holder holder = new Holder();
            holder.camp = camp;
            holder.v = mAdViews.get(i+firstFreeSlot);
            // The tag is how onClick finds the campaign behind a tapped icon.
            holder.v.setTag(holder);
            holder.type = TYPE_MV;
            currentAdsNum++;
            ImageLoader.getInstance().displayImage(camp.getIconUrl(), holder.v);
        }
    }

    // used to update ui
    private void updateFBAds() {
        // Uses the next free slot and then advances the cursor, so Mobvista icons placed later
        // start after this one.
        int firstFreeSlot = currentAdsNum;
        NativeAd.Image iconForAd = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(iconForAd, mAdViews.get(firstFreeSlot));
        // No Holder tag is set on this view, so the null-tag check in onClick does nothing for it.
        nativeAd.registerViewForInteraction(mAdViews.get(firstFreeSlot));
        currentAdsNum++;
    }

    @Override
    public void onClick(View v) {
        // Slots with no Holder tag are ignored, whether they are still empty or hold the Facebook
        // icon.
        if(v.getTag() != null){
            Holder holder = (Holder) v.getTag();
            /**
             * Report the click to Mobvista
             */
            if(holder.type == TYPE_MV){
                mMobvistaAd.adClick(holder.camp.getId());
            }
            else if(holder.type == TYPE_FB){

            }
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TrackUtil.sendScreen(getApplicationContext(), "finishboost");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        ShortcutActivityManager.getIntance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Per-icon tag linking a slot to its network and, for Mobvista icons, to the campaign whose id
     * is reported on click.
     */
    class Holder{
        public int type;
        public Campaign camp;
        public ImageView v;
    }
}
