/*
 * Loads a full-screen interstitial ad and a bottom banner ad for the hosting Activity, and shows
 * the interstitial when asked. Both ad requests mark every test device id listed in the devices_id
 * string array. The constructor starts the first interstitial load, and the listener reloads a new
 * one each time it is closed. showAD can therefore only display an ad whose load has already
 * finished.
 */
package com.privinia.drums;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("unused")
public class GAdv {
	private static String TAG=GAdv.class.getSimpleName();

	private Context myActivity;
	public InterstitialAd interstitial;
    Activity activity;

	public GAdv(Context act) {
		this.myActivity=act;
        // The cast fails unless the context is an Activity, and the banner lookup below needs that
        // Activity's content view to be set already.
        activity=(Activity) myActivity;

		interstitial = new InterstitialAd(myActivity);
		interstitial.setAdUnitId(myActivity.getString(R.string.adv_inter));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String[] device=myActivity.getResources().getStringArray(R.array.devices_id);
        int i;
        for(i=0; i<device.length; i++) adRequestBuilder.addTestDevice(device[i]);
        final AdRequest adRequest=adRequestBuilder.build();
        interstitial.setAdListener(new AdListener() {
			@Override
	        public void onAdLoaded() {}
			@Override
			public void onAdClosed(){ interstitial.loadAd(adRequest);}
		});
		interstitial.loadAd(adRequest);

        AdView mAdView = activity.findViewById(R.id.adv_bottom);
        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        for(i=0; i<device.length; i++) adRequestBannerBuilder.addTestDevice(device[i]);
        mAdView.loadAd(adRequestBannerBuilder.build());
	}

	/**
	 * Zero shows the ad at once; any other value is milliseconds on a Handler of the calling
	 * thread, and isLoaded is checked only when it fires, so an ad still loading is skipped, not
	 * queued.
	 */
	public void showAD(int timeDelayed){
		if (timeDelayed==0){
			if(interstitial!=null && interstitial.isLoaded()) interstitial.show();
		} else {
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					if(interstitial!=null && interstitial.isLoaded()) interstitial.show();
				}
			}, timeDelayed);
		}
	}
}
