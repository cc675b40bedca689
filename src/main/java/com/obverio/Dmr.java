/*
 * Shows the DMR screen. It inflates its layout into the drawer inherited from MainActivity and
 * displays the balance stored in the login preferences. Two tabs, "Send Money" and "TXN Report",
 * are backed by a ViewPager whose Pager adapter gets the tab count and the activity key "dmr".
 * Tabs and pages are kept in step both ways: swiping a page updates the tab strip through
 * TabLayoutOnPageChangeListener, and tapping a tab moves the pager in onTabSelected.
 */
package com.obverio;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Dmr extends MainActivity {
    Context ctx = this;

    private Dialog dialog;
    TextView bal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dmr, null, false);
        // Content goes at index 0 so DrawerLayout treats it as the main view beneath the drawer
        // panel.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("DMR");

        bal = (TextView) findViewById(R.id.mybal);
        SharedPreferences setting = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        setting.getString("info", "").toString();
        // The text is the currency string, two spaces, then the stored "bal" value. With no saved
        // balance, only the symbol and spaces appear.
        String balance = getString(R.string.Rs)+"  "+setting.getString("bal", "").toString();

        bal.setText(balance);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Send Money"));
        tabLayout.addTab(tabLayout.newTab().setText("TXN Report"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Color.parseColor needs a colour string such as "#RRGGBB" and throws
        // IllegalArgumentException otherwise. The selected tab uses this colour, and unselected
        // tabs are dark gray.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        final int myCustomColor = Color.parseColor(getString(R.string.primarycolor));
        tabLayout.setTabTextColors(Color.DKGRAY, myCustomColor);

        String actvity = "dmr";
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The count is read after both tabs are added, so Pager is given 2.
        final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), actvity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        // Only selection moves the pager. Unselect and reselect do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
