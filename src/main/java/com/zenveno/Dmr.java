/*
 * Shows the DMR screen inside the navigation drawer inherited from MainActivity. It displays the
 * stored balance and sets up two tabs, Send Money and TXN Report, over a ViewPager. The
 * ViewPager's Pager adapter receives the tab count and the "dmr" label. Tab taps move the pager,
 * and pager swipes update the selected tab through TabLayoutOnPageChangeListener, keeping both in
 * step.
 */
package com.zenveno;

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

public class Dmr extends MainActivity{
	private Dialog dialog;
	Context ctx=this;
	TextView bal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_dmr, null, false);
		// As in the other drawer screens, this relies on MainActivity.onCreate having set drawer
		// before the content is added at index 0.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open,R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		getSupportActionBar().setTitle("DMR");
		bal=(TextView)findViewById(R.id.mybal);
		SharedPreferences pref = this.getSharedPreferences(
				getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String history_id = pref.getString("info", "").toString();
		String mybal = pref.getString("bal", "").toString();
		// The balance is the stored text under the "bal" key of the sharedlogin preferences,
		// prefixed by the currency string; with nothing stored, only the prefix and spaces are
		// shown.
		bal.setText(getString(R.string.Rs)+"  "+mybal);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("Send Money"));
		tabLayout.addTab(tabLayout.newTab().setText("TXN Report"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// The primarycolor string must be a colour that Color.parseColor accepts, such as
		// "#RRGGBB", or this line throws IllegalArgumentException.
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
		tabLayout.setTabTextColors(Color.DKGRAY,Color.parseColor(getString(R.string.primarycolor)));

		final String actvity="dmr";
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// The page count comes from the tabs added above, so adding or removing a tab here changes
		// the count passed to Pager.
		final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),actvity);

		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab positions equal page indexes because the tabs are added in page order.
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});	}
}
