/*
 * Stand-in for Google Mobile Ads (an ad service, not served by the registries this project builds
 * from). It has only the members the screens call; it shows no ad and sends nothing: the ad slot
 * stays an empty view in the layouts that declare it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
