/*
 * Starts a fresh activity before each test, feeds scans through Host, then reads the fragment's
 * fields (chart bitmap, series colours, margins, value labels and list adapters) to check what was
 * drawn. The pixel helpers supply the geometry: drawnIn tests a colour at a point, top finds a
 * column's first drawn pixel, and labelX gives a channel's x from its value label. Expected points
 * are computed with the chart's own margins, so they hold at any screen size. Pages 1 and 2 are
 * read directly, while the tests for pages 3 to 5 turn to their page before scanning.
 */
package com.evratra.android.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What each of the five pages shows after a scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	private viewpagermain activity;

	@Before
	public void start() {
		// setup runs create, start and resume, so the app is listening for scans before any test
		// feeds one.
		activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
	}

	/** Whether the chart has a solid enough pixel of that colour at (x, y). */
	private static boolean drawnIn(Bitmap chart, int x, int y, int color) {
		int pixel = chart.getPixel(x, y);
		// Alpha is left out of the colour match, and the pixel must be more than half opaque, so a
		// faint anti-aliased edge does not count. An alpha of exactly 128 fails.
		return (pixel & 0xFFFFFF) == (color & 0xFFFFFF) && Color.alpha(pixel) > 128;
	}

	/** The y of the topmost drawn pixel in column x. */
	private static int top(Bitmap chart, int x) {
		int y = 0;
		while (y < chart.getHeight() && Color.alpha(chart.getPixel(x, y)) == 0) y++;
		return y;
	}

	private static int labelX(WifiChartFragment fragment, int channel) {
		// The label's left margin stands for the channel's x. Channel 1 is valueLabels[0], and a
		// channel outside the array throws.
		return ((LinearLayout.LayoutParams) fragment.valueLabels[channel - 1].getLayoutParams()).leftMargin;
	}

	@Test
	public void signalStrengthListsTheSsidsAndDrawsEachCurveOverItsChannel() {
		Host.scan(activity, Host.network("Home", "00:00:00:00:00:06", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
				Host.network("Cafe", "00:00:00:00:00:0b", "[ESS]", -70, 2462));
		WifiChartFragment fragment = Host.page(activity, 1);
		ListAdapter legend = fragment.chartListView.getAdapter();
		assertEquals(2, legend.getCount());
		TextView second = (TextView) legend.getView(1, null, fragment.chartListView);
		// The legend shows the quoted SSID after a space, and row 1 takes seriesColors[1], so the
		// legend keeps the scan's order.
		assertEquals(" \"Cafe\"", second.getText().toString());
		assertEquals(fragment.seriesColors[1], second.getCurrentTextColor());
		int peakX = labelX(fragment, 6);
		// The 50 is the absolute value of Home's -50 dBm. With, for example, baseY 300 and
		// topMargin 50, ctrlY = -250 + 50 * 550 / 100 = 25, and the pixel checked is at (300 + 25)
		// / 2 = 162, above channel 6.
		int ctrlY = -(fragment.baseY - fragment.topMargin) + 50 * (fragment.baseY * 2 - fragment.topMargin) / 100;
		assertTrue(drawnIn(fragment.chartBitmap, peakX, (fragment.baseY + ctrlY) / 2, fragment.seriesColors[0]));
		// No network is on channel 1, so nothing is drawn in its column and top returns the full
		// height.
		assertEquals(fragment.chartBitmap.getHeight(), top(fragment.chartBitmap, labelX(fragment, 1)));
	}

	@Test
	public void signalConsistencyLineFollowsItsNetworkThroughTheLastLevels() {
		int[] levels = {-40, -60, -80};
		for (int level : levels) {
			ScanResult home = Host.network("Home", "00:00:00:00:00:01", "[ESS]", level, 2412);
			ScanResult cafe = Host.network("Cafe", "00:00:00:00:00:06", "[ESS]", -90, 2437);
			// The middle scan lists Cafe first, so the line must follow Home itself and not its
			// place in the list.
			if (level == -60) Host.scan(activity, cafe, home);
			else Host.scan(activity, home, cafe);
		}
		WifiChartFragment fragment = Host.page(activity, 2);
		for (int j = 1; j <= 3; j++) {
			// A level maps to y as topMargin plus its share of the chart height. For example, -40
			// with topMargin 50 and baseY 300 gives 50 + 40 * 250 / 100 = 150. The j-th scan is
			// expected at x = xUnit * (j + 2).
			int y = fragment.topMargin + Math.abs(levels[j - 1]) * (fragment.baseY - fragment.topMargin) / 100;
			assertTrue(drawnIn(fragment.chartBitmap, fragment.xUnit * (j + 2), y, fragment.seriesColors[0]));
		}
	}

	@Test
	public void channelInterferenceBarStandsOverItsChannelLabel() {
		WifiChartFragment fragment = Host.turnTo(activity, 3);
		Host.scan(activity, Host.network("One", "00:00:00:00:00:01", "[ESS]", -50, 2412),
				Host.network("Six", "00:00:00:00:00:06", "[ESS]", -60, 2437),
				Host.network("Fourteen", "00:00:00:00:00:0e", "[ESS]", -70, 2484));
		Bitmap chart = fragment.chartBitmap;
		// Channel 10 carries no network, so its first drawn pixel is the reference for an empty
		// column.
		int empty = top(chart, labelX(fragment, 10));
		assertTrue(top(chart, labelX(fragment, 6)) > empty);
		assertTrue(top(chart, labelX(fragment, 1)) > empty);
		// Channel 14 at 2484 MHz checks the last label. Channel 7, next to 6, must match the empty
		// column, so a bar covers its own channel only.
		assertTrue(top(chart, labelX(fragment, 14)) > empty);
		assertEquals(empty, top(chart, labelX(fragment, 7)));
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land")
	public void shortScreenLabelsStandOnTheBarsBaseline() {
		WifiChartFragment fragment = Host.turnTo(activity, 3);
		Host.scan(activity, Host.network("One", "00:00:00:00:00:01", "[ESS]", -50, 2412));
		assertEquals(320 - 50 - 60, fragment.baseY);
		for (TextView label : fragment.valueLabels) {
			// Every label, used or not, must sit 5 px below the baseline.
			assertEquals(fragment.baseY + 5, ((LinearLayout.LayoutParams) label.getLayoutParams()).topMargin);
		}
	}

	@Test
	public void noisePeakStandsItsMarginOverTheNoiseFloor() {
		WifiChartFragment fragment = Host.turnTo(activity, 4);
		Host.scan(activity, Host.network("Six", "00:00:00:00:00:06", "[ESS]", -60, 2437));
		// For example, with baseY 300 and topMargin 50, the expected peak is 300 - 40 * 250 / 100
		// = 200.
		int peakY = fragment.baseY - 40 * (fragment.baseY - fragment.topMargin) / 100;
		assertTrue(drawnIn(fragment.chartBitmap, labelX(fragment, 6), peakY, fragment.seriesColors[0]));
		// The column's first drawn pixel may be at most 2 px above that peak, so nothing but the
		// curve's own width rises over it.
		assertTrue(top(fragment.chartBitmap, labelX(fragment, 6)) >= peakY - 2);
	}

	@Test
	public void networkDetailsRowsShowBarsConnectionAndSecurity() {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 10 << 24 | 1 << 16 | 168 << 8 | 192;
		dhcp.gateway = 1 << 24 | 1 << 16 | 168 << 8 | 192;
		dhcp.netmask = 0 << 24 | 255 << 16 | 255 << 8 | 255;
		dhcp.dns1 = 8 << 24 | 8 << 16 | 8 << 8 | 8;
		dhcp.dns2 = 4 << 24 | 4 << 16 | 8 << 8 | 8;
		dhcp.serverAddress = dhcp.gateway;
		Host.connect(activity, "Home", dhcp);
		WifiChartFragment fragment = Host.turnTo(activity, 5);
		// One network each for WPA2, WPA, WEP and open security. The last is at 5180 MHz, outside
		// the 2.4 GHz channels.
		Host.scan(activity, Host.network("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				Host.network("Cafe", "00:00:00:00:00:06", "[WPA-PSK-TKIP][ESS]", -80, 2437),
				Host.network("Old", "00:00:00:00:00:0b", "[WEP][ESS]", -62, 2462),
				Host.network("Open", "00:00:00:00:00:05", "[ESS]", -95, 5180));
		ListAdapter rows = fragment.detailsListView.getAdapter();
		// Only the connected row gets "(Connected)" and the DHCP lines. At -50 dBm it shows four
		// filled bars out of five.
		assertEquals(" <font color='#EE0000'>&#9608 &#9608 &#9608 &#9608 </font> <font color='#FFFFFF'>&#9608 </font><br/>"
				+ "\"Home\" (Connected) <br/>DNS 1: 8.8.8.8<br/>DNS 2: 8.8.4.4<br/>Default Gateway: 192.168.1.1<br/>"
				+ "IP Address: 192.168.1.10<br/>Subnet Mask: 255.255.255.0<br/>Server IP: 192.168.1.1<br/>"
				+ "00:00:00:00:00:01<br/>Signal Strength: -50dbm<br/>Frequency: 2412Mhz<br/>Channel: 1<br/>WPA2<br/>",
				rows.getItem(0));
		// Rows keep the scan's order, and a network that is not connected goes straight from its
		// SSID to its BSSID.
		assertTrue(((String) rows.getItem(1)).endsWith("</font><br/>\"Cafe\"<br/>00:00:00:00:00:06<br/>"
				+ "Signal Strength: -80dbm<br/>Frequency: 2437Mhz<br/>Channel: 6<br/>WPA<br/>"));
		assertTrue(((String) rows.getItem(2)).endsWith("Channel: 11<br/>WEP<br/>"));
		// At -95 dBm no bar is filled and all five are drawn in white.
		assertTrue(((String) rows.getItem(3)).startsWith(" <font color='#EE0000'></font> <font color='#FFFFFF'>&#9608 &#9608 &#9608 &#9608 &#9608 </font>"));
		// 5180 MHz gives channel 0, and "[ESS]" alone leaves the security line empty.
		assertTrue(((String) rows.getItem(3)).endsWith("Channel: 0<br/><br/>"));
	}

	@Test
	public void networkDetailsShowsEachNewScan() {
		WifiChartFragment fragment = Host.turnTo(activity, 5);
		Host.scan(activity, Host.network("Home", "00:00:00:00:00:01", "[ESS]", -50, 2412));
		Host.scan(activity, Host.network("Home", "00:00:00:00:00:01", "[ESS]", -70, 2412),
				Host.network("Cafe", "00:00:00:00:00:06", "[ESS]", -80, 2437));
		ListAdapter rows = fragment.detailsListView.getAdapter();
		// The second scan replaces the rows rather than adding to them, and the first row shows
		// the newer level.
		assertEquals(2, rows.getCount());
		assertTrue(((String) rows.getItem(0)).contains("Signal Strength: -70dbm"));
	}
}
