package com.lanlevel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The two pages of the plan browser: every plan, then the SMS and other packs.
 */
public class SamplePagerAdapter extends FragmentStatePagerAdapter {

    public SamplePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new BrowsePlan();
        }
        return new SMSPlan();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
