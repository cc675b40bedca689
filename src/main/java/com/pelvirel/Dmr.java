/*
 * DMR screen inside the shared navigation drawer: it shows the balance saved in login preferences
 * and a two-tab layout, "Send Money" and "TXN Report", whose pages come from Pager built with the
 * tab count and the "dmr" key. A page-change listener and a tab-selected listener keep the swiped
 * page and the highlighted tab in step.
 */
package com.pelvirel;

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
        View contentView = inflater
                .inflate(R.layout.activity_dmr, null, false);
        // As in the other drawer screens, index 0 places this layout under the drawer panel as the
        // main content.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("DMR");

        bal = (TextView) findViewById(R.id.mybal);
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String infoo = settings.getString("info", "").toString();
        // Shows the balance as stored in preferences; with no saved value only the currency label
        // and spaces appear.
        bal.setText(getString(R.string.Rs) + "  " + settings.getString("bal", "").toString());

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Send Money"));
        tabLayout.addTab(tabLayout.newTab().setText("TXN Report"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));
        String actvity = "dmr";
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count is taken after both tabs are added, so Pager is told there are 2 pages.
        final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), actvity);
        viewPager.setAdapter(adapter);

        // Swipes move the tab indicator here, and the tab listener below moves the pager when a
        // tab is tapped, so either input keeps both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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
