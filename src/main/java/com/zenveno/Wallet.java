/*
 * Hosts the wallet screen inside the inherited navigation drawer, with a single "Transfer" tab
 * backed by a ViewPager. The tabs and the pager are linked both ways: swiping updates the selected
 * tab, and selecting a tab moves the pager. The stored balance is read from the login preferences
 * and shown with a currency prefix.
 */
package com.zenveno;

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
    TextView wallethistory, bal;
    public static String s1;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Context ctx=this;
    String user, membertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_wallet, null, false);

        // Index 0 keeps this content as the DrawerLayout's main child, behind the drawer panel.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Transfer"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // parseColor expects a colour string such as "#RRGGBB" and throws IllegalArgumentException
        // if the resource holds anything else.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));

        String actvity = "wallet";

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // The tab count is read after the tab is added, so the pager is built with one page;
        // "wallet" tells Pager which screen it serves.
        final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), actvity);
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

        bal = (TextView) findViewById(R.id.mybal);
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        settings.getString("info", "").toString();
        // A missing "bal" entry yields an empty string, so only the currency prefix is shown.
        bal.setText(getString(R.string.Rs)+"  " + settings.getString("bal", "").toString());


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
