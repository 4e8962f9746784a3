/*
 * Gives the tests and Launch one set of helpers over Robolectric: network builds a scan result,
 * connect and scan fill the WifiManager shadow, and page, tab and turnTo reach the pager's
 * fragments. All of them work through the shadow of the activity's WifiManager. scan and turnTo
 * idle the main looper, so their effects can be seen as soon as they return.
 */
package com.evratra.android.wifianalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;
import android.widget.ImageButton;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's and the radio's part for the tests and Launch: Robolectric's WifiManager shadow holds
 * the networks and the connection, and SCAN_RESULTS_AVAILABLE_ACTION is the radio's answer.
 */
final class Host {

	/**
	 * Under Robolectric this service is the instance whose shadow holds the scan results and the
	 * connection that the other helpers set.
	 */
	static WifiManager wifi(Activity activity) {
		return (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE);
	}

	static ScanResult network(String ssid, String bssid, String capabilities, int level, int frequency) {
		ScanResult result = ShadowScanResult.newInstance(ssid, bssid, capabilities, level, frequency);
		// On SDK 35 ScanResult.toString prints wifiSsid, not the SSID field.
		result.setWifiSsid(WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8)));
		return result;
	}

	/** Puts the connected network and its DHCP addresses on the shadow. */
	static void connect(Activity activity, String ssid, DhcpInfo dhcpInfo) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi(activity)).setConnectionInfo(info);
		shadowOf(wifi(activity)).setDhcpInfo(dhcpInfo);
	}

	/** Sets the networks on the shadow and sends the radio's answer once. */
	static void scan(Activity activity, ScanResult... networks) {
		// This replaces any earlier list. The broadcast makes the app's receiver read the new
		// list, and idling the main looper delivers it before scan returns.
		shadowOf(wifi(activity)).setScanResults(Arrays.asList(networks));
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment that the pager's adapter made for a page, 1 to 5. */
	static WifiChartFragment page(viewpagermain activity, int page) {
		// The fragment is found by the tag the pager's adapter gives it, built from the pager's id
		// and the zero-based position, so page 3 looks up position 2. It is null until that page
		// has been created.
		return (WifiChartFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + (page - 1));
	}

	/** A fragment's tab button for a page, 1 to 5. */
	static ImageButton tab(WifiChartFragment fragment, int page) {
		// Every page's fragment holds all five buttons in page order, so any page can turn to any
		// other. A page outside 1 to 5 throws ArrayIndexOutOfBoundsException.
		return new ImageButton[] {fragment.signalStrengthButton, fragment.signalConsistencyButton,
				fragment.channelInterferenceButton, fragment.noiseSnrButton,
				fragment.networkDetailsButton}[page - 1];
	}

	/** Clicks the tab button of a page on the current page, as a user does, and gives its fragment. */
	static WifiChartFragment turnTo(viewpagermain activity, int page) {
		// The click goes to the page shown now, found from the pager's zero-based current item.
		// Idling then lets the page turn finish before the lookup.
		tab(page(activity, viewpagermain.pager.getCurrentItem() + 1), page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page(activity, page);
	}
}
