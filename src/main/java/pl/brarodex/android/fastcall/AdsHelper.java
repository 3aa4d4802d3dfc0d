/*
 * Sets up the AdMob banner that the activity's layout holds under id ad: it marks the emulator as
 * a test device, sets a logo background and search keywords, and reports each ad load success or
 * failure to Flurry before running the default listener behaviour.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.flurry.android.FlurryAgent;

public class AdsHelper
{
	
	public static void initAdmobAds(Activity activity)
	{
		AdManager.setTestDevices(new String[]{
			"emulator", // Android emulator
		});
		// The activity's current layout must contain R.id.ad, or the next line fails on a null
		// view.
		AdView ad = (AdView) activity.findViewById(R.id.ad);
		
		ad.setBackgroundResource(R.drawable.brarodex_logo);
		
		ad.setSearchQuery("games apps applications holiday mp3 music video vacation free gift android");
		ad.setAdListener(new SimpleAdListener()
			{
				@Override
				public void onFailedToReceiveAd(AdView adView)
				{
					FlurryAgent.onEvent(FlurryEvents.EVENT_ADS_NOT_LOADED);
					super.onFailedToReceiveAd(adView);
				}
				
				@Override
				public void onReceiveAd(AdView adView)
				{
					FlurryAgent.onEvent(FlurryEvents.EVENT_ADS_LOADED);
					super.onReceiveAd(adView);
				}
			});
	}
}
