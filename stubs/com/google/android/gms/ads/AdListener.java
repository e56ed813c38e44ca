/*
 * Stand-in for Google Mobile Ads (AdMob), which no registry here serves: ads never load.
 * Every request ends in onAdFailedToLoad and nothing is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
