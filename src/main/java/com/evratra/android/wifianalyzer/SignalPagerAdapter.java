/*
 * Provides the five chart pages: each position gets a new WifiChartFragment that receives its page
 * number through the "current_page" argument, along with a fixed title.
 */
package com.evratra.android.wifianalyzer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SignalPagerAdapter extends FragmentPagerAdapter {
    final int pageCount = 5;

    public SignalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        WifiChartFragment fragment = new WifiChartFragment();

        Bundle args = new Bundle();

        // Position 0 is stored as 1, so the stored numbers run from 1 to 5.
        args.putInt("current_page", position + 1);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;

        if (position == 0)
            title = "Signal Strength";
        else if (position == 1)
            title = "Signal Consistency";
        else if (position == 2)
            title = "Channel Interference";
        else if (position == 3)
            title = "Noise (SNR)";
        else if (position == 4)
            title = "Network Details";

        // A position outside 0 to 4 gives a null title.
        return title;
    }

}
