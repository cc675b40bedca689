/*
 * Supplies the fragments for a tabbed ViewPager. The activity string passed to the constructor
 * picks which set of tabs to build, and the constructor's count decides how many positions are
 * requested. Each getItem call creates a new fragment instance.
 */
package com.obverio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {

    //integer to count number of tabs
    int mNumOfTabs;
    String act;

    //Constructor to the class
    public Pager(FragmentManager fm, int NumOfTabs, String activity) {
        super(fm);
        // The count is taken as given. It must not exceed the tabs defined for the chosen set, or
        // getItem returns null for the extra positions.
        this.mNumOfTabs = NumOfTabs;
        this.act = activity;

    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        if (act.contains("dmr")) {
            switch (position) {
                case 0:
                    DMRSendMoney tabs1 = new DMRSendMoney();
                    return tabs1;
                case 1:
                    DMRTXNReport tabs2 = new DMRTXNReport();
                    return tabs2;
                default:
                    break;
            }
        }
        if (act.contains("login")) {
            switch (position) {
                case 0:
                    LogInTab tabs1 = new LogInTab();
                    return tabs1;
                case 1:
                    return new SignUp();
                default:
                    break;
            }
        }
        if (act.contains("wallet")) {
            switch (position) {
                case 0:
                    return new WalletTabFundTransfer();
                case 1:
                    fund tabs3 = new fund();
                    return tabs3;
                // Positions 1 and 2 of the wallet set both get a new fund fragment.
                case 2:
                    fund tabs4 = new fund();
                    return tabs4;
                default:
                    break;
            }

        }
        // Reached for an act matching no set, or for a position past its set, such as position 2
        // for "login".
        return null;
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
