/*
 * Lists running processes found by a process scan, lets the user tick which ones to clean, and
 * kills the ticked ones when the bottom button is pressed. The scan callback sorts each process
 * into a suggested or a not-suggested buffer and posts SCANNING messages, so the handler can move
 * suggested entries into the adapter's list in batches. The list is completed only after both the
 * scan end and the top view's wave animation have sent SCAN_FINISH. mAllUseMemorySize holds the
 * memory total of the ticked processes and drives the button text colour, the top view's cleanable
 * figure and the already-best view. Cleaning kills the ticked processes, slides the visible rows
 * off screen and then opens BoostFinishActivity with the total.
 */
package com.galvono.doboost.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.peldevo.xboost.R;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.MobvistaAd;
import com.galvono.doboost.base.utils.TrackUtil;
import com.galvono.doboost.logic.processengine.ProcessModel;
import com.galvono.doboost.logic.processengine.middileware.IProcessScanNotify;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanFacede;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanSetting;
import com.galvono.doboost.logic.processengine.utils.MemoryLastCleanHelper;
import com.galvono.doboost.logic.processengine.utils.ProcessInfoHelper;
import com.galvono.doboost.logic.processengine.utils.ProcessUtils;
import com.galvono.doboost.shortcut.ShortcutActivityManager;
import com.galvono.doboost.ui.bean.AppBoostBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The top layout calls finishScan when its wave scan animation ends, and the adapter calls
 * pressCheck when a row's checkbox changes.
 */
public class BoostDetailActivity extends Activity implements BoostDetailTopLayout.FinsishScanCallback,
        AppBoostListAdapter.ItemCheckCallback {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. handleMessage is synchronized on this handler, the same object the scan
     * callback locks, so the buffers and the total are not changed during a flush.
     */
    private Handler mHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            // After onDestroy the list is gone, and late scan or animation messages are dropped.
            if (mAppBoostBeanList == null) {
                return;
            }
            switch (msg.what) {
                // This is the mid-scan flush, and only suggested entries move here. Not-suggested
                // entries wait for SCAN_FINISH, so they always end up after every suggested one.
                case SCANNING:
                    mAppBoostBeanList.addAll(mListTemp);
                    mAppBoostListAdapter.setAppList(mAppBoostBeanList);
                    mAppBoostListAdapter.notifyDataSetChanged();
                    mListTemp.clear();
                    setBoostBtnMemorySize();
                    mBoostDetailTopView.setCanCleanMemory(mAllUseMemorySize);
                    break;
                case SCAN_FINISH:
                    // Two events send SCAN_FINISH: the scan completing and the top view's wave
                    // animation ending. The list is filled only once both have happened, and
                    // the mHasLoadData flag makes sure it happens at most once, whichever event
                    // comes last.
                    if (mHasFinishWaveScanAnim && mHasFinishScanProcess && !mHasLoadData) {
                        mHasLoadData = true;
                        mAppBoostBeanList.addAll(mListTemp);
                        mAppBoostBeanList.addAll(mNoSuggestBoostListTemp);
                        mAppBoostListAdapter.setAppList(mAppBoostBeanList);
                        mAppBoostListAdapter.notifyDataSetChanged();
                        // The count covers the whole list, suggested and not-suggested together.
                        mRunningAppTextView.setText(mRunningAppStr + " " + mAppBoostBeanList.size());
                        setBoostBtnMemorySize();

                        if (mAllUseMemorySize == 0 && mAppBoostBeanList.size() == 0) {
                            showHasBoostBestView();
                        }

                        mBoostDetailTopView.setCanCleanMemory(mAllUseMemorySize);

                        mListTemp.clear();
                        mNoSuggestBoostListTemp.clear();

                        // The button has been unclickable since onCreate, so cleaning can't start
                        // on a half-filled list.
                        mBoostButton.setClickable(true);
                    }
                    break;
            }
        }
    };

    /**
     * This is the list header that holds whichever banner loads first. It stays GONE until an ad's
     * onAdLoaded callback adds a view to it.
     */
    RelativeLayout mAdContainer;
    AdView mAdView;
    /**
     * loadMVAd assigns this, and its listener reads it only after the banner has loaded.
     */
    View bannerView = null;
    /**
     * 需要清理的进程
     */
    private List<AppBoostBean> mAppBoostBeanList;
    private ListView mAppBoostListView;

    private TextView mRunningAppTextView;
    /**
     * The title from resources; once loading ends, the list size is appended after a space.
     */
    private String mRunningAppStr;

    private AppBoostListAdapter mAppBoostListAdapter;

    private CheckBox mSelectAllAppCheckBox;

    /**
     * 顶部状态控件
     */
    private BoostDetailTopLayout mBoostDetailTopView;

    /**
     * 选中进程占用的内存总和
     */
    private long mAllUseMemorySize;

    /**
     * 底部按钮控件
     */
    private View mBoostButton;

    /**
     * 底部按钮文字
     */
    private TextView mBoostBtnTextView;

    /**
     * 已经达到最优控件
     */
    private View mHasBoostBestView;

    /**
     * Suggested processes found since the last SCANNING flush; the main handler moves them into
     * mAppBoostBeanList and then clears this list. Both sides hold the handler's lock.
     */
    private List<AppBoostBean> mListTemp;

    /**
     * Processes whose clean suggestion is non-zero. They are held back during the scan and
     * appended after the suggested ones at SCAN_FINISH.
     */
    private List<AppBoostBean> mNoSuggestBoostListTemp;

    /**
     * The what codes for mHandler messages.
     */
    private final int SCANNING = 0;

    private final int SCAN_FINISH = 1;

    /**
     * The modes for reloadCleanMemory: tick all rows, untick all rows, or keep each row's own
     * state and only recount.
     */
    private final int ALL_SELECT_CHECKBOX = 0;

    private final int CANCEL_ALL_SELECT_CHECKBOX = 1;

    private final int ITEM_SELECT_CHECKBOX = 2;

    /**
     * finishScan sets this. It also gates the boost button's click handler.
     */
    private boolean mHasFinishWaveScanAnim = false;

    /**
     * The scan's notifyScanProcessAll writes this and the handler reads it, which is why it is
     * volatile.
     */
    private volatile boolean mHasFinishScanProcess = false;

    private boolean mHasLoadData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_result_layout);

        // The activity is registered here and removed again in onDestroy.
        ShortcutActivityManager.getIntance().addActivity(this);
        mRunningAppStr = getString(R.string.boost_list_title);

        mAppBoostBeanList = new ArrayList<AppBoostBean>();
        mAppBoostListAdapter = new AppBoostListAdapter(getApplicationContext());
        mAppBoostListAdapter.setItemCheckCallback(this);

        mAppBoostListView = (ListView) findViewById(R.id.boost_app_list);
        mAppBoostListView.setScrollingCacheEnabled(true);
        // The header is added before setAdapter, because older ListView versions accept header
        // views only before an adapter is set.
        mAdContainer = new RelativeLayout(this);
        mAppBoostListView.addHeaderView(mAdContainer);
        mAdContainer.setVisibility(View.GONE);
        mAppBoostListView.setAdapter(mAppBoostListAdapter);

        mBoostDetailTopView = (BoostDetailTopLayout) findViewById(R.id.boost_detail_top_view);
        mBoostButton = findViewById(R.id.boost_buton_layout);
        mHasBoostBestView = findViewById(R.id.has_boost_to_best);

        mRunningAppTextView = (TextView) findViewById(R.id.runing_app_count);
        mBoostBtnTextView = (TextView) findViewById(R.id.boost_button_textview);
        mBoostButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until the wave animation has ended and some memory is ticked.
                if (mHasFinishWaveScanAnim && mAllUseMemorySize != 0) {
                    TrackUtil.trackEvent(getApplicationContext(), "1keyboost", "1keyclick", "");
                    startCleanAnimation();
                }
            }
        });
        mBoostButton.setClickable(false);

        // Seeds the top view's gauge with the available and total memory in bytes.
        mBoostDetailTopView.setHasUseMemoryPercent(ProcessInfoHelper.getAvailableMemoryByte(), ProcessInfoHelper.getTotalMemoryByte());
        mBoostDetailTopView.findViewById(R.id.boost_back_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(getApplicationContext(), "1keyboost", "boostback", "");
                finish();
            }
        });

        mBoostDetailTopView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mBoostDetailTopView.startLoadingUseMemoryAnimation();
            }
        }, 200);

        mBoostDetailTopView.setProcessScanCallback(this);
        // The callback is registered before the scan starts, so the top view can report its
        // animation end through finishScan.
        startScanProcess();

        mSelectAllAppCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
        mSelectAllAppCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox's state after the click chooses tick-all or untick-all.
                reloadCleanMemory(mSelectAllAppCheckBox.isChecked() ? ALL_SELECT_CHECKBOX : CANCEL_ALL_SELECT_CHECKBOX);
            }
        });

        mRunningAppTextView.setText(mRunningAppStr);

        mAppBoostListAdapter.setItemCheckCallback(this);

        setBoostBtnMemorySize();

        AppsFlyerLib.sendTracking(getApplicationContext());

        // Starts the banner chain. A Facebook error falls through to loadMVAd.
        loadFBAd();
    }

    /**
     * Builds a Mobvista banner. Once it loads, it is added to the header container and the
     * container becomes visible. Failure, show, click and close are ignored, so on failure the
     * header stays hidden.
     */
    private void loadMVAd() {
        String unitId = "YOUR_MOBVISTA_APP_ID";
        String unitKey = "YOUR_MOBVISTA_APP_KEY";

        MobvistaAd mobvistaAd = new MobvistaAd(this, unitId, unitKey);
        bannerView = mobvistaAd.getBannerAdView(this, new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdContainer.addView(bannerView);
                mAdContainer.setVisibility(View.VISIBLE);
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
        });
    }

    /**
     * The first-choice banner, 50 dp high. On error it moves on to loadMVAd; on load it adds
     * itself to the header container.
     */
    private void loadFBAd() {
        mAdView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener bannerAdListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                loadMVAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                mAdContainer.addView(mAdView);
                mAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        };
        mAdView.setAdListener(bannerAdListener);

        // Request an ad
        mAdView.loadAd();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TrackUtil.sendScreen(getApplicationContext(), "1keyboost");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Despite the name, only the button text colour changes with the total: one fixed colour when
     * nothing is ticked, and white otherwise.
     */
    public void setBoostBtnMemorySize() {
        if (mAllUseMemorySize == 0) {
            mBoostBtnTextView.setTextColor(0xff8272ec);
        } else {
            mBoostBtnTextView.setTextColor(Color.WHITE);
        }
    }

    /**
     * 扫描进程
     */
    private void startScanProcess() {

        // Fresh buffers are created on each call, and the list and total are reset before the scan
        // starts.
        mListTemp = new ArrayList<AppBoostBean>();
        mNoSuggestBoostListTemp = new ArrayList<AppBoostBean>();

        ProcessScanFacede processScanEngin = new ProcessScanFacede();
        // Memory reading is enabled because the total and each row need per-process memory. The
        // two memory checks are turned off for this scan.
        final ProcessScanSetting mProcessScanSetting = new ProcessScanSetting();
        mProcessScanSetting.NeedCheckMemoryAbnormal = false;
        mProcessScanSetting.NeedCheckMemoryControlerEx = false;
        mProcessScanSetting.EnabledGetMemmory = true;
        mProcessScanSetting.FromType = ProcessScanSetting.FROM_TYPE_MAINPAGE;

        mAppBoostBeanList.clear();
        mAllUseMemorySize = 0;

        processScanEngin.setProcessScanNotify(new IProcessScanNotify() {

            @Override
            public void notifyScanProcessItem(ProcessModel mProcessModel) {
                // A process is skipped while MemoryLastCleanHelper says its last clean time is
                // still valid. startCleaningProcess records that time through saveCleanTime, so a
                // freshly cleaned process doesn't show up again right away.
                if (!MemoryLastCleanHelper.getInstance().checkCleanValidTime(mProcessModel)) {

                    // Only processes that the scan itself marked as checked count toward the
                    // starting total.
                    synchronized (mHandler) {
                        if (mProcessModel.isChecked()) {
                            mAllUseMemorySize += mProcessModel.getMemory();
                        }
                    }

                    AppBoostBean appBean = new AppBoostBean();
                    appBean.setmProcessModel(mProcessModel);

                    // An intent that has only a package set matches that package's activities, and
                    // the first match supplies the label and icon. A package with no match falls
                    // back to the process name and the launcher icon.
                    Intent mainIntent = new Intent();
                    mainIntent.setPackage(mProcessModel.getPkgName());
                    List<ResolveInfo> mAllApps = getPackageManager().queryIntentActivities(mainIntent, 0);

                    if (mAllApps.size() > 0) {
                        ApplicationInfo applicationBean = mAllApps.get(0).activityInfo.applicationInfo;
                        String appName = applicationBean.loadLabel(getPackageManager()).toString();
                        Drawable icon = applicationBean.loadIcon(getPackageManager());
                        appBean.setmIcon(icon);
                        appBean.setmAppName(appName);
                    } else {
                        String appName = mProcessModel.getName();
                        Drawable icon = getResources().getDrawable(R.drawable.ic_launcher);
                        appBean.setmIcon(icon);
                        appBean.setmAppName(appName);
                    }

                    synchronized (mHandler) {
                        // 0 marks a process that is suggested for cleaning
                        if (mProcessModel.getCleanSuggest() != 0) {
                            mNoSuggestBoostListTemp.add(appBean);
                        } else {
                            mListTemp.add(appBean);
                        }
                        // The check runs after every add, whichever buffer took the entry. A flush
                        // is posted whenever mListTemp's size is a multiple of ten, for example
                        // right after the 10th and 20th suggested entries.
                        if (mListTemp.size() % 10 == 0) {
                            mHandler.sendEmptyMessage(SCANNING);
                        }
                    }
                }
            }

            @Override
            public void notifyScanProcessFinish() {

            }

            @Override
            public void notifyScanProcessAll(List<ProcessModel> mProcessList) {
                // The flag is set before the message is sent, so the handler sees it when it tests
                // both flags.
                mHasFinishScanProcess = true;
                mHandler.sendEmptyMessage(SCAN_FINISH);
            }
        });
        processScanEngin.setProcessScanSetting(mProcessScanSetting);
        processScanEngin.startScan(this);
    }

    @Override
    public void finishScan() {
        // The mHasLoadData test only skips a useless post, because the handler tests the same flag
        // again.
        mHasFinishWaveScanAnim = true;
        if (!mHasLoadData) {
            mHandler.sendEmptyMessage(SCAN_FINISH);
        }
    }

    @Override
    public void pressCheck(boolean checked) {
        // Unticking any row clears the select-all box. Ticking a row leaves that box unchanged,
        // even if every row becomes ticked.
        if (!checked) {
            mSelectAllAppCheckBox.setChecked(checked);
        }
        // The total is then recounted from each row's own checked state.
        reloadCleanMemory(ITEM_SELECT_CHECKBOX);

        TrackUtil.trackEvent(getApplicationContext(), "1keyboost", "boosttick", "");
    }

    public void showHasBoostBestView() {
        // The view fades in over 300 ms only the first time it becomes visible. Later calls do
        // nothing.
        if (mHasBoostBestView.getVisibility() != View.VISIBLE) {

            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            mHasBoostBestView.setVisibility(View.VISIBLE);
            mHasBoostBestView.startAnimation(animation);
        }
    }

    public void startCleanAnimation() {

        // The button stays disabled for the whole animation and is re-enabled just before the
        // activity finishes.
        mBoostButton.setClickable(false);
        // The wave lasts 150 ms for each visible row; for example, 8 rows give 1200 ms.
        mBoostDetailTopView.startCleaningUseMemoryWaveAnimation(mAppBoostListView.getChildCount() * 150);

        // Processes are killed asynchronously before the row animations start, and every checked
        // process in the list is passed to killAsync.
        startCleaningProcess();

        // Only rows that are currently attached to the ListView are animated. Row i starts i*100
        // ms late and slides left by the screen width over 250 ms, so with 8 rows the last one
        // starts at 700 ms and ends at 950 ms.
        for (int i = 0; i < mAppBoostListView.getChildCount(); i++) {
            int width = getResources().getDisplayMetrics().widthPixels;
            TranslateAnimation translate = new TranslateAnimation(0, -width, 0, 0);
            // Fill-after keeps each row off screen once its slide ends.
            translate.setFillAfter(true);
            translate.setDuration(250);
            translate.setStartOffset(i * 100);
            // Only the last row gets a listener, so the finish screen opens once, after the slide
            // with the longest delay ends.
            if (i == mAppBoostListView.getChildCount() - 1) {
                translate.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent();
                        // The total computed before cleaning is passed under memory_size as a
                        // long.
                        intent.putExtra("memory_size", mAllUseMemorySize);

                        intent.setClass(BoostDetailActivity.this, BoostFinishActivity.class);
                        startActivity(intent);
                        mBoostButton.setClickable(true);
                        finish();
                    }
                });
            }

            View view = mAppBoostListView.getChildAt(i);
            view.buildDrawingCache(true);
            view.setDrawingCacheEnabled(true);

            mAppBoostListView.getChildAt(i).startAnimation(translate);
        }
    }

    private void startCleaningProcess() {
        // This walks the whole list, not just the visible rows. Each ticked process is killed and
        // its clean time is saved, and that saved time makes later scans skip it.
        for (AppBoostBean appBean : mAppBoostBeanList) {
            ProcessModel mProcessModel = appBean.getmProcessModel();
            if (mProcessModel != null && mProcessModel.isChecked()) {
                ProcessUtils.killAsync(mProcessModel);
                MemoryLastCleanHelper.getInstance().saveCleanTime(mProcessModel);
            }
        }
    }

    private void reloadCleanMemory(int checkType) {
        // The total is rebuilt from zero on each call. For example, with one row of memory 120
        // ticked and one of 80 unticked, ITEM_SELECT gives 120, ALL_SELECT ticks both and gives
        // 200, and CANCEL gives 0.
        mAllUseMemorySize = 0;
        for (AppBoostBean appBean : mAppBoostBeanList) {
            switch (checkType) {
                case ALL_SELECT_CHECKBOX:
                    appBean.getmProcessModel().setChecked(true);
                    break;
                case CANCEL_ALL_SELECT_CHECKBOX:
                    appBean.getmProcessModel().setChecked(false);
                    break;
                case ITEM_SELECT_CHECKBOX:
                default:
                    break;
            }

            if (appBean.getmProcessModel().isChecked()) {
                mAllUseMemorySize += appBean.getmProcessModel().getMemory();
            }
        }

        // The already-best view appears only when the list is empty. Unticking every row of a
        // non-empty list brings the total to zero but doesn't show it.
        if (mAllUseMemorySize == 0 && mAppBoostBeanList.size() == 0) {
            showHasBoostBestView();
        }

        setBoostBtnMemorySize();
        mBoostDetailTopView.setCanCleanMemory(mAllUseMemorySize);
        mAppBoostListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed and the activity is removed from ShortcutActivityManager,
        // matching the addActivity call in onCreate.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAppBoostBeanList.clear();
        mAppBoostBeanList = null;
        ShortcutActivityManager.getIntance().removeActivity(this);
        super.onDestroy();
    }

    private void hardwareAcceleratedByWindow() {
        // Turns on hardware acceleration for the window by calling Window.setFlags through
        // reflection, only from Honeycomb on. Any Throwable is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = Window.class.getMethod("setFlags", int.class, int.class);
                method.invoke(getWindow(), WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } catch (Throwable e) {
            }

        }
    }

}
