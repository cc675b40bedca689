/*
 * Shows the money transfer screen inside the shared drawer, with a stored balance and two tabs,
 * Send Money and TXN Report. A Pager adapter supplies the tab pages, given the tab count and the
 * "dmr" key. Swiping pages updates the selected tab, and tapping a tab moves the pager, so both
 * stay in sync.
 */
package com.lanlevel;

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
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dmr, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // drawer is looked up again so the toggle binds to the layout found in this activity's
        // view tree.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("DMR");
        bal=(TextView)findViewById(R.id.mybal);
        SharedPreferences mainprefs=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        mainprefs.getString("info", "").toString();
        // The balance comes from the "bal" preference and defaults to "", in which case only the
        // currency prefix is shown.
        bal.setText(ctx.getString(R.string.Rs)+"  "+mainprefs.getString("bal", "").toString());

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Send Money"));
        tabLayout.addTab(tabLayout.newTab().setText("TXN Report"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The primarycolor string must be a colour that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));
        final String actvity = "dmr";
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // Built after both tabs are added, so the adapter receives a count of 2.
        final Pager adapter = new Pager
                (getSupportFragmentManager(), tabLayout.getTabCount(), actvity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab taps only move the pager; reselecting or leaving a tab does nothing.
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

    }}
