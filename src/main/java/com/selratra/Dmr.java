/*
 * Shows the money-transfer screen inside the inherited navigation drawer, with a balance line
 * taken from the saved login preferences and a two-tab ViewPager below it. Tabs and pager are
 * linked in both directions: a swipe updates the selected tab through
 * TabLayoutOnPageChangeListener, and a tab tap moves the pager in onTabSelected. Pager receives
 * the tab count and the label "dmr" to build its pages.
 */
package com.selratra;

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
    TextView bal;
    private Dialog dialog;
    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dmr, null, false);
        // The content is added as the drawer's first child, beneath the drawer panel, before
        // drawer is re-read from the layout for the toggle.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("DMR");
        bal = (TextView) findViewById(R.id.mybal);
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String spString = prefs.getString("info", "").toString();
        // The balance comes from the "bal" key of the sharedlogin preferences; when the key is
        // absent, only the currency symbol and two spaces are shown.
        bal.setText(getString(R.string.Rs) + "  " + prefs.getString("bal", "").toString());

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Send Money"));
        tabLayout.addTab(tabLayout.newTab().setText("TXN Report"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // primarycolor is a string resource parsed by Color.parseColor, so it must hold a colour
        // string such as "#RRGGBB". It colours the indicator and the selected tab text, while
        // unselected text stays dark grey.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));

        final String actvity = "dmr";
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count passed to Pager equals the two tabs added above, so pages 0 and 1 line up
        // with Send Money and TXN Report.
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), actvity);
        viewPager.setAdapter(adapter);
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
