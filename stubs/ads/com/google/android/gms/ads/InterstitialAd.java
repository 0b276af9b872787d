// Stand-in for Google Mobile Ads (not served here): an interstitial that loads on the next turn of
// the main thread and shows as a screen of its own, AdActivity. No ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private Context context;
    private AdListener listener = new AdListener() {
    };
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    // An ad is shown once; closing its screen reports onAdClosed.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.closedListener = listener;
        listener.onAdOpened();
        context.startActivity(new Intent(context, AdActivity.class));
    }
}
