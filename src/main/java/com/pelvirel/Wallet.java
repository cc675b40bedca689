/*
 * Sets up the wallet screen in a single pass during onCreate. The layout is inflated into the
 * drawer inherited from MainActivity, and the toolbar gets a drawer toggle. A single "Transfer"
 * tab is backed by a Pager built with the tab count and the string "wallet", and the tab strip and
 * ViewPager are kept in step in both directions. The balance stored in shared preferences is shown
 * under the toolbar.
 */
package com.pelvirel;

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

public class Wallet extends MainActivity {
    Context ctx = this;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static String s1;
    String membertype,user;TextView bal;
    TextView wallethistory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_wallet, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Transfer"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The indicator colour comes from a string resource; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        String actvity = "wallet";
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Pager is given the tab count, which is 1 here, so it knows how many pages to provide.
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), actvity);

        viewPager.setAdapter(adapter);
        // Swiping pages moves the selected tab, and the tab listener below moves the page, so each
        // direction follows the other.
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

        bal = (TextView) findViewById(R.id.mybal);
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        settings.getString("info", "").toString();
        // The balance is read once here, defaulting to an empty string, so a new stored balance
        // shows only when onCreate runs again.
        bal.setText(getString(R.string.Rs) + "  " + settings.getString("bal", "").toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
