/*
 * Checks the timed scan loop through the fragment's scanTask handler and initialized flag, the
 * receiver's registration across pause and resume, and the arrays the fragment fills from one
 * broadcast. The tests read the fragment's fields directly instead of its views.
 */
package com.evratra.android.wifianalyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Scanning every 2 s, the receiver's lifecycle, and reading each scan result. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/**
	 * Never sent: it serves only as the key for asking whether a receiver matches the action.
	 */
	private final Intent scanResults = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

	private boolean receiverRegistered() {
		return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(scanResults);
	}

	@Test
	public void scansEveryTwoSecondsWhileInitialized() {
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		WifiChartFragment fragment = Host.page(activity, 1);
		shadowOf(Host.wifi(activity)).setScanResults(Arrays.asList(
				Host.network("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		// No broadcast is sent by the test. Only the handler's startScan after 2 s makes the
		// shadow answer, so labels being set shows that the loop ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The handler's startScan reached the radio, whose answer the receiver read.
		assertNotNull(fragment.labels);
		// Message 0 is the next scan, queued again after each one.
		assertTrue(fragment.scanTask.hasMessages(0));
		// Clearing initialized ends the loop, so after the next 2 s no message is left queued.
		fragment.initialized = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(fragment.scanTask.hasMessages(0));
	}

	@Test
	public void pauseUnregistersAndResumeRegistersTheReceiver() {
		ActivityController<viewpagermain> controller = Robolectric.buildActivity(viewpagermain.class).setup();
		assertTrue(receiverRegistered());
		controller.pause();
		assertFalse(receiverRegistered());
		controller.resume();
		assertTrue(receiverRegistered());
	}

	@Test
	public void eachResultGivesItsSsidLevelFrequencyAndChannel() {
		// A hidden network's empty SSID and a comma inside an SSID leave the fields in place.
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		Host.scan(activity,
				Host.network("One", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
				Host.network("Six", "00:00:00:00:00:06", "[WPA-PSK-TKIP][ESS]", -55, 2437),
				Host.network("", "00:00:00:00:00:07", "[WPA2-PSK-CCMP][ESS]", -65, 2437),
				Host.network("Cafe, Eleven", "00:00:00:00:00:0b", "[WEP][ESS]", -70, 2462),
				Host.network("Five", "00:00:00:00:00:05", "[ESS]", -85, 5180));
		WifiChartFragment fragment = Host.page(activity, 1);
		// Every SSID comes back in quotes except the hidden network's, which stays empty.
		assertArrayEquals(new String[] {"\"One\"", "\"Six\"", "", "\"Cafe, Eleven\"", "\"Five\""}, fragment.ssids);
		assertArrayEquals(new int[] {-40, -55, -65, -70, -85}, fragment.signalLevels);
		assertArrayEquals(new int[] {2412, 2437, 2437, 2462, 5180}, fragment.frequencies);
		// Both 2437 MHz results give channel 6, and 5180 MHz gives 0.
		assertArrayEquals(new int[] {1, 6, 6, 11, 0}, fragment.channels);
	}
}
