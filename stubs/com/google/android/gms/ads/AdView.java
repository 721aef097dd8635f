// Stand-in for AdMob's banner: a View that the layout builds and that shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request; no ad is fetched or shown, unlike AdMob's banner.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
