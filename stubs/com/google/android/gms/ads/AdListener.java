/*
 * Stand-in for the ads library's AdListener (com.google.android.gms:play-services-ads): callbacks
 * that do nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
