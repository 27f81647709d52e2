// Stand-in for Google's ads library, which is not rebuilt here: an interstitial that "loads" at once,
// reporting it later on the main thread as the real one does, and remembers that it was shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {
    private final Handler handler;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.this.loaded = true;
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Only records it here, while Google's show displays a full-screen ad.
     */
    public void show() {
        this.shown = true;
    }
}
