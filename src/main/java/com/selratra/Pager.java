/*
 * Supplies the fragments for a view pager. The tab set is chosen by a substring match on the
 * activity string passed in: "dmr" gives send-money and report tabs, "login" gives login and
 * sign-up tabs, and "wallet" gives a fund-transfer tab followed by two fund tabs. The page count
 * is the number given at construction, not the size of the chosen set.
 */
package com.selratra;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String act;

    public Pager(FragmentManager fm, int NumOfTabs,String activity) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        act=activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Checks run in order, and a position with no case in one branch falls through to the next
        // check. For example, "dmr" at position 2 matches nothing.
        if(act.contains("dmr")) {
            switch (position) {
                case 0:
                    DMRSendMoney tabs1 = new DMRSendMoney();
                    return tabs1;
                case 1:
                    DMRTXNReport tabs2 = new DMRTXNReport();
                    return tabs2;

            }
        }
        if(act.contains("login")) {
            switch (position) {
                case 0:
                    LogInTab tabs1 = new LogInTab();
                    return tabs1;
                case 1:
                    SignUp tabs2 = new SignUp();
                    return tabs2;

            }
        }

        if(act.contains("wallet")) {
            switch (position) {
                case 0:
                    WalletTabFundTransfer tabs6 = new WalletTabFundTransfer();
                    return tabs6;
                case 1:
                    fund tabs3 = new fund();
                    return tabs3;
                case 2:
                    fund tabs4 = new fund();
                    return tabs4;
            }
        }
        // Reached when no key matches the activity string or the position has no case.
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
