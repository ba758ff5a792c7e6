/*
 * Stand-in for the Mobile Ads SDK's banner view: an empty view that loads nothing, so that the app's
 * layouts inflate and run without the ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
