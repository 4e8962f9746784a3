/*
 * Builds the activity with setup and checks the pager, the tab highlighting, the rebuild after
 * turning the screen, back, destroy and the menu. Colours are read from the app's string resources
 * and compared with the buttons' ColorDrawable backgrounds. The back and destroy tests rely on the
 * ads stubs: the stub's destroy hides the banner, so GONE marks a destroyed banner. The
 * interstitial is compared by identity to see that a new one was made.
 */
package com.evratra.android.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the activity does: the start, the tabs, turning the screen, back and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private int color(viewpagermain activity, int id) {
		// The colours are string resources parsed with Color.parseColor, which throws
		// IllegalArgumentException on a string that is not a colour.
		return Color.parseColor(activity.getResources().getString(id));
	}

	private int background(View view) {
		// This throws ClassCastException if the background is not a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void startShowsFivePagesBannerAndFirstChart() {
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// getPageTitle takes zero-based positions, so 4 is the fifth page.
		assertEquals("Signal Strength", pager.getAdapter().getPageTitle(0));
		assertEquals("Network Details", pager.getAdapter().getPageTitle(4));
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adviewlayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		WifiChartFragment first = Host.page(activity, 1);
		TextView title = (TextView) first.rootView.findViewById(R.id.tcharttitle);
		assertEquals("Signal Strength", title.getText().toString());
		assertEquals(color(activity, R.color.playbuttonblue), background(first.signalStrengthButton));
	}

	@Test
	public void eachTabTurnsToItsPageAndIsHighlighted() {
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		// The pages are visited out of order so that each turn starts from a different page.
		for (int page : new int[] {3, 5, 2, 4, 1}) {
			WifiChartFragment shown = Host.turnTo(activity, page);
			assertEquals(page - 1, viewpagermain.pager.getCurrentItem());
			assertEquals(color(activity, R.color.playbuttonblue), background(Host.tab(shown, page)));
			// page % 5 + 1 is the next page round, with 5 wrapping to 1. Its button must show the
			// unselected colour.
			assertEquals(color(activity, R.color.Yellow), background(Host.tab(shown, page % 5 + 1)));
		}
	}

	@Test
	public void turningTheScreenRebuildsThePageAndTheNextScanDrawsOnIt() {
		ActivityController<viewpagermain> controller = Robolectric.buildActivity(viewpagermain.class).setup();
		WifiChartFragment fragment = Host.page(controller.get(), 1);
		View before = fragment.rootView;
		// The fragment object survives the change but must build a new root view.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(470, fragment.canvasWidth);
		assertNotSame(before, fragment.rootView);
		// The new root view must be attached inside the fragment's view, not left detached.
		assertSame(fragment.rootView.getParent(), fragment.getView());
		// The rebuilt view has no chart until a scan arrives, and that scan draws at the new
		// width.
		assertNull(fragment.chartImage.getDrawable());
		Host.scan(controller.get(), Host.network("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
		assertEquals(470, ((BitmapDrawable) fragment.chartImage.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void backDestroysTheBannerRequestsTheExitAdAndFinishes() {
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		View banner = ((LinearLayout) activity.findViewById(R.id.adviewlayout)).getChildAt(0);
		InterstitialAd interstitial = activity.interstitialAd;
		activity.onBackPressed();
		assertEquals(View.GONE, banner.getVisibility());
		// Back must make a new interstitial, not reuse the one from the start.
		assertNotSame(interstitial, activity.interstitialAd);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyingTheActivityDestroysTheBanner() {
		ActivityController<viewpagermain> controller = Robolectric.buildActivity(viewpagermain.class).setup();
		View banner = ((LinearLayout) controller.get().findViewById(R.id.adviewlayout)).getChildAt(0);
		// Destroying the activity without pressing back must also destroy the banner.
		controller.pause().stop().destroy();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void optionsMenuInflates() {
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		// The PopupMenu only supplies a Menu to inflate into. Returning true means the menu is to
		// be shown.
		assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, viewpagermain.pager).getMenu()));
	}
}
