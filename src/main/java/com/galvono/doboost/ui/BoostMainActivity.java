/*
 * Hosts the home screen and its ads. On first launch, recorded by the firstRun flag in the
 * boost_setting preferences, it broadcasts a launcher request for a home-screen shortcut to
 * ShortcutActivity. It holds three ad objects: a Mobvista wall opened from the lucky icon, a
 * Mobvista interstitial that reveals and fills the lucky icon once loaded, and a Facebook
 * interstitial. onResume shows the Facebook interstitial only when it has loaded and more than two
 * minutes have passed since the last show or since onCreate, and then requests the next one at
 * once.
 */
package com.galvono.doboost.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.peldevo.xboost.R;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.sdk.m.core.MobvistaAd;
import com.galvono.doboost.base.utils.TrackUtil;
import com.galvono.doboost.shortcut.ShortcutActivity;
import com.galvono.doboost.shortcut.ShortcutActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class BoostMainActivity extends Activity {

    BoostIconLayout mBoostIconLayout;

    /**
     * Wall ad opened by lucky icon taps and released in onDestroy.
     */
    MobvistaAd mobAd;

    /**
     * Fully qualified because this class also imports a different MobvistaAd type.
     */
    com.mobvista.cloud.sdk.MobvistaAd mobvistaAd;
    LuckyIconLayout luckyView;

    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.update(this);
        setContentView(R.layout.boost_main_layout);
        mBoostIconLayout = (BoostIconLayout) findViewById(R.id.boost_icon_layout);

        SharedPreferences pref = getSharedPreferences("boost_setting", MODE_PRIVATE);
        // The flag defaults to false, so the shortcut is created on first launch only. commit
        // writes the flag synchronously before onCreate continues.
        if(!pref.getBoolean("firstRun", false)){
            createShortcut();
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("firstRun", true);
            editor.commit();
        }

        AppsFlyerLib.sendTracking(getApplicationContext());

        ShortcutActivityManager.getIntance().addActivity(this);
        ImageView logo = (ImageView)findViewById(R.id.h5_icon);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BoostMainActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
        mobAd = new MobvistaAd(this, "YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY", "");
        luckyView = (LuckyIconLayout)findViewById(R.id.lucky_icon_layout);
        luckyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mobAd.clickWall();
            }
        });

        mobvistaAd = new com.mobvista.cloud.sdk.MobvistaAd(this, "YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");
        // Starts the two-minute interval at creation, so the onResume that follows creation never
        // shows an interstitial.
        time = System.currentTimeMillis();
        loadFBAd();
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    long time;
    /**
     * Set true only by fbAdListener.onAdLoaded and cleared by loadFBAd, so onResume shows only an
     * ad that has finished loading.
     */
    boolean fbAdReady = false;
    InterstitialAdListener fbAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {
            fbAdReady = true;
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }
    };

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            luckyView.setVisibility(View.VISIBLE);
            // The interstitial is drawn into the lucky icon view that was just made visible.
            mobvistaAd.showInteractive(BoostMainActivity.this, luckyView);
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
    };

    private void loadFBAd(){
        interstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(fbAdListener);
        // Load a new interstitial ad
        interstitialAd.loadAd();
        // Cleared for the new request, so onResume waits for this ad's onAdLoaded.
        fbAdReady = false;
    }

    /**
     * Hides the lucky icon before each request, so it reappears only when adListener.onAdLoaded
     * fires.
     */
    private void loadAd(){
        // Load the ad
        luckyView.setVisibility(View.GONE);
        mobvistaAd.loadAd(this, adListener, "interstitial");
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        if(mBoostIconLayout != null){
            mBoostIconLayout.onResume();
        }
        TrackUtil.sendScreen(getApplicationContext(), "home");

        // Example: resumed 130000 ms after the last show with an ad loaded, 130000 > 120000, so
        // the ad shows, time resets and a new ad is requested. At 100000 ms nothing happens even
        // if an ad is ready.
        if(System.currentTimeMillis() - time > 120000 && fbAdReady){
            time = System.currentTimeMillis();
            interstitialAd.show();
            loadFBAd();
        }
        super.onResume();
    }

    private void createShortcut() {
        // Launcher broadcast action that asks the home screen to add a shortcut described by the
        // extras below.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_title));
        shortcutintent.putExtra("duplicate", true);
        ComponentName comp = new ComponentName(this.getPackageName(), "ShortcutActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(comp);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launch intent starts in a new task, resetting an existing one if needed, since it
        // comes from the launcher.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        //主要显示activity
        intent.setClass(BoostMainActivity.this, ShortcutActivity.class);
        //设置主要显示activity
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 快捷方式图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(BoostMainActivity.this, R.drawable.boost_shortcut_icon);
        // The icon is passed as a resource reference, for the launcher to load from this package.
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        sendBroadcast(shortcutintent);
    }

    @Override
    protected void onDestroy() {
        ShortcutActivityManager.getIntance().removeActivity(this);
        super.onDestroy();
        // Runs after super.onDestroy and frees the wall ad created in onCreate.
        mobAd.release();
    }
}
