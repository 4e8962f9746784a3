/*
 * Reads the scans file into the scans list: the first line holds the connected network, and the
 * following lines are groups of comma-separated networks split by blank lines. The connection goes
 * on the shadow before setup, and every scan is replayed once. Then, for each page, it turns to
 * the page, feeds one more scan and draws the screen. After that it prints the details rows, turns
 * to portrait, takes one more shot and presses back. The next counter cycles through the scans, so
 * any number of shots gets data.
 */
package com.evratra.android.wifianalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app in its host, Robolectric, on a file of Wi-Fi scans and writes a
 * screenshot of each page. Run with mvn -q test -Dtest=Launch -Dscans=FILE -Dout=DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land-mdpi")
public class Launch {

	private final File out = new File(System.getProperty("out", "target/screens"));
	private final List<ScanResult[]> scans = new ArrayList<>();
	/**
	 * Index of the next scan to give. It is taken modulo the number of scans, so it wraps to the
	 * first scan after the last.
	 */
	private int next = 0;
	private ActivityController<viewpagermain> controller;

	/** A dotted quad as the int that the app prints, its first number in the low byte. */
	private static int address(String dotted) {
		String[] parts = dotted.split("\\.");
		int value = 0;
		for (int i = 3; i >= 0; i--) value = value << 8 | Integer.parseInt(parts[i]);
		return value;
	}

	/**
	 * The radio's part for the next scan of the file, round and round: the networks go on the
	 * shadow, and in 2 s the app's ScanHandler calls startScan, which the shadow answers with
	 * SCAN_RESULTS_AVAILABLE_ACTION.
	 */
	private void scan() {
		// An empty scans list makes this modulo throw ArithmeticException.
		shadowOf(Host.wifi(controller.get())).setScanResults(List.of(scans.get(next++ % scans.size())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void screenshot(String name) throws IOException {
		View decor = controller.get().getWindow().getDecorView();
		// This needs a laid-out decor view, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The host draws no frames while the looper runs, so the first draw is the last frame of
		// the pager's page turn, which ends it; the second is the picture.
		decor.draw(new Canvas(bitmap));
		decor.draw(new Canvas(bitmap));
		try (OutputStream file = new FileOutputStream(new File(out, name))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("wrote " + new File(out, name));
	}

	@Test
	public void launch() throws IOException {
		// A missing file throws and fails the run before the activity is built.
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("scans", "examples/scans.txt")));
		// connected SSID ip gateway netmask dns1 dns2 server
		String[] connected = lines.get(0).trim().split("\\s+");
		List<ScanResult> scan = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) {
				// Only a blank line after at least one network ends a scan, so repeated blank
				// lines add no empty scans.
				if (!scan.isEmpty()) scans.add(scan.toArray(new ScanResult[0]));
				scan.clear();
				continue;
			}
			// SSID,BSSID,capabilities,level,frequency
			String[] f = line.split(",", -1);
			scan.add(Host.network(f[0], f[1], f[2], Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim())));
		}
		// The last group needs no blank line after it.
		if (!scan.isEmpty()) scans.add(scan.toArray(new ScanResult[0]));
		out.mkdirs();

		// The controller is built but the activity is not created yet, so the connection can go on
		// the shadow before setup runs the lifecycle.
		controller = Robolectric.buildActivity(viewpagermain.class);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = address(connected[2]);
		dhcp.gateway = address(connected[3]);
		dhcp.netmask = address(connected[4]);
		dhcp.dns1 = address(connected[5]);
		dhcp.dns2 = address(connected[6]);
		dhcp.serverAddress = address(connected[7]);
		Host.connect(controller.get(), connected[1], dhcp);
		controller.setup();
		// Feeding each scan once, 2 s apart, lets the app see the whole file before the first
		// screenshot.
		for (int i = 0; i < scans.size(); i++) scan();

		for (int page = 1; page <= 5; page++) {
			Host.turnTo(controller.get(), page);
			// A fresh scan after each turn gives the page just shown new data before its
			// screenshot.
			scan();
			screenshot("page" + page + ".png");
		}
		ListAdapter rows = Host.page(controller.get(), 5).detailsListView.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is HTML. fromHtml makes it plain text, and newlines become spaces so each
			// row prints on one line.
			System.out.println(Html.fromHtml((String) rows.getItem(i)).toString().trim().replace('\n', ' '));
		}

		// The leading + keeps the other qualifiers and changes only the orientation.
		// configurationChange then runs the activity's handling of the turn.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// The rebuilt page has no chart until a scan arrives, so one is fed before the shot.
		scan();
		screenshot("rotated.png");

		controller.get().onBackPressed();
		// This is printed rather than asserted, since Launch is not a test.
		System.out.println("finishing after back: " + controller.get().isFinishing());
	}
}
