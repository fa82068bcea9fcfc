/*
 * Stand-in for the ads library's AdView (com.google.android.gms:play-services-ads, which no registry
 * here serves). There is no ad service: loadAd loads no ad and tells the listener so.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The failure comes at once inside loadAd, unlike the library's later, asynchronous
        // callback.
        adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }
}
