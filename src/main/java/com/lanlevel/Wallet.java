/*
 * Builds the wallet screen inside the inherited navigation drawer: two tabs, "Transfer" and "Fund
 * Request", kept in step with a ViewPager backed by Pager, plus a balance line read from the login
 * preferences. Tab taps move the pager and page swipes move the tab indicator, so either control
 * drives the other.
 */
package com.lanlevel;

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
import android.widget.Toast;

/**
 * Wallet screen with "Transfer" and "Fund Request" tabs and the balance stored in preferences.
 */
public class Wallet extends MainActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Context ctx=this;
    public static String s1;
    String membertype,user;
    TextView bal;
    TextView wallethistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_wallet, null, false);
        // Content goes in at index 0 of the drawer field inherited from MainActivity, beneath the
        // navigation panel, before drawer is looked up again.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet");
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Transfer"));
        tabLayout.addTab(tabLayout.newTab().setText("Fund Request"));
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        // The indicator colour comes from a string resource; Color.parseColor throws
        // IllegalArgumentException if it is not a valid colour string.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        final String actvity = "wallet";
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count is read after the tabs are added, so Pager is built with 2.
        final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),actvity);
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab; the tab listener below does the reverse.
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
         String res = settings.getString("info", "").toString();
        // Shows the currency string, two spaces, then the saved "bal" value; with nothing saved
        // only the currency string and spaces appear.
        bal.setText(getString(R.string.Rs) + "  " +settings.getString("bal", "").toString());

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a message of one of the pages; callable from their worker threads.
     */
    public void showToast(final String toast) {
        // Posts to the UI thread because a Toast must be shown there; unlike
        // Transaction.showToast, the text is shown whole, with no "Toast" check.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
