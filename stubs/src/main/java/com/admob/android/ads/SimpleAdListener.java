// Stand-in for the old AdMob SDK, which no package registry serves: a listener that does nothing
// until the app overrides it.
package com.admob.android.ads;

public class SimpleAdListener {
    public void onReceiveAd(final AdView adView) {
    }

    public void onFailedToReceiveAd(final AdView adView) {
    }
}
