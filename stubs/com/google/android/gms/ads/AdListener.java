// Stand-in for Google's ads library, which is not rebuilt here: the callbacks of an ad's load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
