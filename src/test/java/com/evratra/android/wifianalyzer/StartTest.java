package com.evratra.android.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsFivePagesBannerAndFirstChart() {
		viewpagermain activity = Robolectric.buildActivity(viewpagermain.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("Signal Strength", pager.getAdapter().getPageTitle(0));
		assertEquals("Network Details", pager.getAdapter().getPageTitle(4));
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adviewlayout);
		assertTrue(adLayout.getChildAt(0) instanceof f);
		TextView title = (TextView) activity.findViewById(R.id.tcharttitle);
		assertEquals("Signal Strength", title.getText().toString());
		int blue = Color.parseColor(activity.getResources().getString(R.color.playbuttonblue));
		ColorDrawable tab = (ColorDrawable) activity.findViewById(R.id.buttonsignalstrength).getBackground();
		assertEquals(blue, tab.getColor());
	}
}
