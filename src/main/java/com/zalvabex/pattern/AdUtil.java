/*
 * Wraps the Google Mobile Ads calls the app uses: one banner loader and two interstitial flows.
 * Each interstitial call builds a fresh request and stores the new ad in a static field. It then
 * attaches a listener that shows the ad as soon as it loads. The first flow also starts a given
 * intent once the ad closes or fails to load. The second flow only shows the ad.
 */
package com.zalvabex.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdUtil {

	/**
	 * Overwritten by each public method just before use, so it carries no meaning between calls.
	 */
	private static AdRequest adRequest;

	private static InterstitialAd mInterstitialAd, mInterstitialAd2;

	/**
	 * Used by displayInterstitialR: the held intent is started from the held context whether the
	 * ad closes or fails to load, so navigation still happens with no ad. onAdLoaded reads the
	 * static field, meaning the ad from the most recent call.
	 */
	static class LaunchIntentListener extends AdListener {
		Intent intent;
		Context context;

		LaunchIntentListener(Intent pIntent, Context pContext) {
			intent = pIntent;
			context = pContext;
		}

		@Override
		public void onAdLoaded() {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			context.startActivity(intent);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			context.startActivity(intent);
		}
	}

	static class ShowOnLoadListener extends AdListener {

		@Override
		public void onAdLoaded() {
			if (mInterstitialAd2.isLoaded()) {
				mInterstitialAd2.show();
			}
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
		}
	}

	public static void loadBanner(Context context, AdView bannerAdView) {

		// Initialize the Google Mobile Ads SDK
		MobileAds.initialize(context, context.getString(R.string.APP_ID));
		try {
			adRequest = new AdRequest.Builder().build();

			// The cast requires an Activity context; any other Context throws inside the try, so
			// the error is only printed and no banner loads. Offline, the banner is hidden but a
			// load is still requested.
			if (UtilHearts.isNetworkAvailable((Activity) context)) {
				bannerAdView.setVisibility(View.VISIBLE);
			} else {
				bannerAdView.setVisibility(View.GONE);
			}
			bannerAdView.loadAd(adRequest);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void displayInterstitialR(Intent intent, Context context) {

		adRequest = new AdRequest.Builder().build();

		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(context.getString(R.string.INTRESTITIAL_AD_PUB_ID));
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new LaunchIntentListener(intent, context));
	}

	/**
	 * Unlike displayInterstitialR, nothing runs after this ad closes or fails to load.
	 */
	public static void displayInterstitialR2(Context context) {

		adRequest = new AdRequest.Builder().build();

		mInterstitialAd2 = new InterstitialAd(context);
		mInterstitialAd2.setAdUnitId(context.getString(R.string.INTRESTITIAL_AD_PUB_ID));
		mInterstitialAd2.loadAd(adRequest);
		mInterstitialAd2.setAdListener(new ShowOnLoadListener());
	}

}
