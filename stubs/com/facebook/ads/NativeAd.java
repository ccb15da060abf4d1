// Stand-in for the Facebook Audience Network SDK: not that SDK.
// No ad is served unless a test calls setServing(iconUrl).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAd implements Ad {
    private static String servedIconUrl;
    private AdListener listener;
    private Image icon;

    public NativeAd(Context context, String placementId) {
    }

    public static void setServing(String iconUrl) {
        servedIconUrl = iconUrl;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (servedIconUrl != null) {
                    icon = new Image(servedIconUrl);
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError());
                }
            }
        });
    }

    public Image getAdIcon() {
        return icon;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        // Uses Universal Image Loader's shared instance, which throws unless initialised, instead
        // of the SDK's own image download.
        ImageLoader.getInstance().displayImage(image.getUrl(), view);
    }

    public void registerViewForInteraction(View view) {
        // This only sets a click listener that posts onAdClicked, whereas the SDK also logs
        // impressions for the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked(NativeAd.this);
                    }
                });
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
