// Stand-in for the old AdMob SDK, which no package registry serves: an ad view that never gets an
// ad, since there is no ad network here, and tells its listener so. It shows only its background.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private String searchQuery;

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The query is stored but never sent anywhere, whereas AdMob passed it along with its ad
     * requests.
     */
    public void setSearchQuery(final String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /** The ad request fails at once: there is no network to ask. */
    public void setAdListener(final SimpleAdListener listener) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
    }
}
