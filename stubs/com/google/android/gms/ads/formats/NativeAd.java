/*
 * Stand-in for Google Mobile Ads (AdMob) native ad: the type only, no ad is ever made.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
