/*
 * Loads the four button bitmaps once, on the first getManager call, and serves the same instances
 * to every caller afterwards.
 */
package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The browser's button icons, read from the app's assets (the SDK has no R).
 */
public class EmbedBrowserResourceManager {

    private static EmbedBrowserResourceManager sManager;

    private final Bitmap mBackNormal, mBackDisabled, mForwardNormal, mForwardDisabled;

    public static synchronized EmbedBrowserResourceManager getManager(Context context) {
        if (sManager == null) {
            // Only the first caller's context is used. Later calls get the bitmaps that were
            // decoded then.
            sManager = new EmbedBrowserResourceManager(context.getApplicationContext());
        }
        return sManager;
    }

    private EmbedBrowserResourceManager(Context context) {
        mBackNormal = load(context, "embedbrowser_back_normal.png");
        mBackDisabled = load(context, "embedbrowser_back_disabled.png");
        mForwardNormal = load(context, "embedbrowser_forward_normal.png");
        mForwardDisabled = load(context, "embedbrowser_forward_disabled.png");
    }

    private static Bitmap load(Context context, String name) {
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        // decodeStream returns null, rather than throwing, for data it cannot decode.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset makes the first getManager call fail. sManager then stays null, so
            // the next call tries again.
            throw new IllegalStateException(e);
        }
    }

    public Bitmap getBackNormalIcon() {
        return mBackNormal;
    }

    public Bitmap getBackDisabledIcon() {
        return mBackDisabled;
    }

    public Bitmap getForwardNormalIcon() {
        return mForwardNormal;
    }

    public Bitmap getForwardDisableIcon() {
        return mForwardDisabled;
    }
}
