package com.evratra.android.wifianalyzer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class viewpagermain extends FragmentActivity {
	/**
	 * Static so TabClickListener can reach it without an activity reference. It holds the pager of
	 * the last created activity until that activity is destroyed.
	 */
	static ViewPager pager = null;
	private AdView bannerAd = null;

	InterstitialAd interstitialAd;

	/**
	 * Each call replaces interstitialAd with a new instance. AdCloseListener reads the field, so
	 * it sees only the newest one.
	 */
	protected void loadInterstitial(String adUnitId) {
		// Create the interstitial.
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(adUnitId);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		this.interstitialAd.loadAd(adRequest);
		this.interstitialAd.setAdListener(new AdCloseListener(this));
	}

	protected void loadBanner() {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.adviewlayout);

		this.bannerAd = new AdView(this);
		this.bannerAd.setAdSize(AdSize.BANNER);

		this.bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		System.out.println("I am in ads()");
		AdRequest adRequest = new AdRequest.Builder().build();

		if (this.bannerAd != null) {
			this.bannerAd.loadAd(adRequest);
			layout.addView(this.bannerAd);
		}
	}

	@Override
	public void onBackPressed() {
		if (this.bannerAd != null) {
			this.bannerAd.destroy();
		}

		// The new interstitial is requested, then the activity finishes immediately without
		// waiting for it.
		loadInterstitial("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
		finish();
	}

	@Override
	protected void onDestroy() {
		// However the activity ends, the banner is destroyed and the pager let go.
		if (this.bannerAd != null) {
			this.bannerAd.destroy();
		}
		if (pager == findViewById(R.id.pager)) pager = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android throws an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.viewpager);

		// This is the ViewPager
		pager = (ViewPager) findViewById(R.id.pager);

		FragmentManager fm = getSupportFragmentManager();
		SignalPagerAdapter signalPagerAdapter = new SignalPagerAdapter(fm);

		pager.setAdapter(signalPagerAdapter);

		// Must follow setContentView, because loadBanner looks up adviewlayout in the inflated
		// layout.
		loadBanner();
		loadInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
}
