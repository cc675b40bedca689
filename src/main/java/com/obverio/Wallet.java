/*
 * Wallet screen inside the shared navigation drawer, with the stored balance in its header and a
 * ViewPager of fragments below. A Pager built with the label "wallet" supplies one page per tab,
 * and tab and pager listeners keep selection in step both ways. The balance comes from the saved
 * login preferences, not from the server.
 */
package com.obverio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


public class Wallet extends MainActivity {

    TextView wallethistory,bal;

    String user,membertype;
    public static String s1;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    Context ctx =this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_wallet, null, false);

        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Wallet");


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        final ViewPager viewPager = findViewById(R.id.pager);
        // Only one tab is added, so the Pager is created with a page count of 1.
        tabLayout.addTab(tabLayout.newTab().setText("Transfer"));


        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        // The colour comes from a string resource; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        String actvity="wallet";
        // The page count passed in must match the tab count, or tabs and pages fall out of step.
        final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),actvity);
        viewPager.setAdapter(adapter);
        // The page listener moves the tab indicator when swiping, and the tab listener below moves
        // the pager when a tab is tapped.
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

        bal = findViewById(R.id.mybal);

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String e = settings.getString("info", "").toString();
        // Reads the last saved balance; if none is stored, the default empty string leaves only
        // the currency symbol showing.
        String h = settings.getString("bal", "").toString();

        bal.setText(getString(R.string.Rs)+"  "+h);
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
