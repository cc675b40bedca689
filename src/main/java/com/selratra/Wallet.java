/*
 * Builds the wallet screen inside the inherited navigation drawer. It places a one-tab pager
 * labelled "Transfer", whose pages come from Pager given the tab count and the "wallet" tag. It
 * also shows the balance saved in shared preferences.
 */
package com.selratra;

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
	private TabLayout tabLayout;
	private ViewPager viewPager;
	String user, membertype;
	TextView bal;
	TextView wallethistory;
	public static String s1;
	Context ctx = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_wallet, null,
				false);
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar); 
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Wallet");
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("Transfer"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Color.parseColor needs a valid color string such as "#3F51B5" and throws
		// IllegalArgumentException otherwise.
		tabLayout.setSelectedTabIndicatorColor(
				Color.parseColor(getString(R.string.primarycolor)));
		final String actvity="wallet";
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// The tab count passed here is 1, since only the "Transfer" tab was added.
		final Pager adapter = new Pager
				(getSupportFragmentManager(), tabLayout.getTabCount(),actvity);
		viewPager.setAdapter(adapter);
		// Swiping the pager moves the tab indicator, and the listener below moves the pager when a
		// tab is tapped.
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
		bal=(TextView)findViewById(R.id.mybal);
		final SharedPreferences sharedpref = getSharedPreferences(
				getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		sharedpref.getString("info", "").toString();
		// The balance is the last value stored under "bal" and is not fetched here; a missing key
		// gives an empty string, so only the currency symbol and two spaces are shown.
		final String b = sharedpref.getString("bal", "").toString();
		bal.setText(getString(R.string.Rs)+"  "+b);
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
