/*
 * Supplies tab fragments to a view pager for three screens, chosen by a substring of the activity
 * tag: "dmr" and "login" use two tabs and "wallet" uses three.
 */
package com.lanlevel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String act;

    public Pager(FragmentManager fm, int NumOfTabs, String activity) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        act = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // When the position has no case, each block falls through to the next check, so a tag
        // matching none of them or an out-of-range position ends at the null return.
        if (act.contains("dmr"))
            switch (position) {
                case 0:
                    DMRSendMoney tabs1 = new DMRSendMoney();
                    return tabs1;
                case 1:
                    return new DMRTXNReport();
            }

        if (act.contains("login"))
            switch (position) {
                case 0:
                    LogInTab tabs = new LogInTab();
                    return tabs;
                case 1:
                    return new SignUp();
            }

        if (act.contains("wallet"))
            switch (position) {
                case 0:
                    return new WalletTabFundTransfer();
                // Positions 1 and 2 both create a new fund fragment.
                case 1:
                    fund tabs2 = new fund();
                    return tabs2;

                case 2:
                    fund tabs3 = new fund();
                    return tabs3;

            }

        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
