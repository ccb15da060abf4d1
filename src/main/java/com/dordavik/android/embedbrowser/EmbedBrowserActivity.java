/*
 * Builds its whole layout in code: the web view fills the space above a bottom bar that holds the
 * back and forward buttons, and a centred loading hint is drawn over the page. The web view client
 * and the JavaScript manager are attached before the URL loads, and the manager is torn down in
 * onDestroy. The getters hand the view, the hint and the buttons to other classes, which update
 * them while pages load.
 */
package com.dordavik.android.embedbrowser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A browser screen for the URL in the "url" extra, with back and forward buttons; the page
 * reaches the app through EmbedBrowserJSInterfaceManager as window.JSInterface.
 */
public class EmbedBrowserActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private EmbedBrowserWebView mView;
    private TextView mLoadingHint;
    private ImageButton mBackBtn;
    private ImageButton mForwardBtn;
    private EmbedBrowserJSInterfaceManager mJSManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first, so the disabled icons set below come from the shared bitmaps that were
        // decoded once.
        EmbedBrowserResourceManager manager = EmbedBrowserResourceManager.getManager(this);

        mView = new EmbedBrowserWebView(this);
        mView.setWebViewClient(new EmbedBrowserWebViewClient(this));
        mJSManager = new EmbedBrowserJSInterfaceManager(this, mView);
        // The name must match window.JSInterface as pages call it. Registering it before loadUrl
        // makes it present for the first page.
        mView.addJavascriptInterface(mJSManager, "JSInterface");

        mLoadingHint = new TextView(this);
        mLoadingHint.setText("Loading...");
        mLoadingHint.setTextColor(Color.BLACK);
        mLoadingHint.setBackgroundColor(0xDDFFFFFF);
        mLoadingHint.setPadding(24, 12, 24, 12);

        mBackBtn = new ImageButton(this);
        mBackBtn.setContentDescription("Back");
        // Both buttons start disabled, with their disabled icons, because a fresh view has no
        // history to move through.
        mBackBtn.setEnabled(false);
        mBackBtn.setImageBitmap(manager.getBackDisabledIcon());
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.goBack();
            }
        });
        mForwardBtn = new ImageButton(this);
        mForwardBtn.setContentDescription("Forward");
        mForwardBtn.setEnabled(false);
        mForwardBtn.setImageBitmap(manager.getForwardDisableIcon());
        mForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.goForward();
            }
        });

        FrameLayout page = new FrameLayout(this);
        page.addView(mView);
        // Added after the web view, so the FrameLayout draws it on top, centred.
        page.addView(mLoadingHint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFFEEEEEE);
        bar.addView(mBackBtn);
        bar.addView(mForwardBtn);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 gives the page all the height the bar leaves.
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);

        mView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The JavaScript manager is told the activity is ending, after the framework's own
        // teardown has run.
        mJSManager.onDestroy();
    }

    public EmbedBrowserWebView getView() {
        return mView;
    }

    public TextView getLoadingHint() {
        return mLoadingHint;
    }

    public ImageButton getBackBtn() {
        return mBackBtn;
    }

    public ImageButton getForwardBtn() {
        return mForwardBtn;
    }
}
