// Stand-in for Google's ads library, which is not rebuilt here: a plain view that holds the banner's place.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // no ad server here: the banner's place keeps its background
    }
}
