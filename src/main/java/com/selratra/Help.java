/*
 * Help screen built on MainActivity's navigation drawer. It inflates its own layout into the
 * inherited drawer, sets up the toolbar toggle and wires five tiles to onClick. Three tiles open a
 * query dialog whose OK button sends a "help" request with a category name. The request carries
 * stored credentials and runs on a worker thread; its JSON reply under "help" decides the toast.
 * The other two tiles open Helpsupport with a "val" extra. One shared spinner covers every
 * request.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Help extends MainActivity implements View.OnClickListener {
	/**
	 * Every tile is routed through the single onClick below, which branches on the view id.
	 */
	LinearLayout recharge, other, offers, fundtransfer, addmoney;
	Context ctx = this;

	/**
	 * A single non-cancelable spinner is shared by all three query categories; each request path
	 * dismisses it when it finishes.
	 */
	private Dialog dialog;

	/**
	 * This is reloaded before each request, so the stored credentials are read fresh every time.
	 */
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        LayoutInflater inflater =
                (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView =
                inflater.inflate(R.layout.activity_help, null, false);

        // drawer is inherited and must already be set by super.onCreate. Index 0 makes this view
        // the first child, which DrawerLayout treats as the main content beneath the sliding
        // panel.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; syncState matches the
        // icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");

		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);

		recharge = (LinearLayout) findViewById(R.id.layhelprecharge);
		addmoney = (LinearLayout) findViewById(R.id.layhelpaddmoney);
		offers = (LinearLayout) findViewById(R.id.layhelpoffers);
		other = (LinearLayout) findViewById(R.id.layhelpother);
		fundtransfer = (LinearLayout) findViewById(R.id.layhelptransfermoney);
		settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);

		recharge.setOnClickListener(this);
		addmoney.setOnClickListener(this);
		offers.setOnClickListener(this);
		other.setOnClickListener(this);
		fundtransfer.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// A new query dialog is built on every tap, even for the two tiles that open Helpsupport
		// and never show it.
		final Dialog dialogHelp = new Dialog(this, R.style.Theme_Dialog2);
		dialogHelp.setContentView(R.layout.customdialoghelp);
		final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
		final TextView cat=(TextView) dialogHelp.findViewById(R.id.tv_cat);
		final Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
		final Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
		// The three dialog cases run the same request flow and differ only in the category sent.
		// Add Money alone also handles the inactive-account reply.
		switch (view.getId()) {
			case R.id.layhelpaddmoney: cat.setText("Add Money");
				dialogButtonok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String myquery=query.getText().toString();
						// Only an exactly empty query is rejected; a query of only spaces is sent.
						if(myquery.equals(""))
						{
							Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
						}else {

                            // Missing preference entries become empty strings and are sent as
                            // such.
                            settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

							// As elsewhere, key and data are appended in matching order. The
							// subcategory value is sent empty.
							String urll = getString(R.string.domain_name);
							data.add(urll);
							data.add("help");
							data.add(mcode);
							data.add(devid);
							data.add(devip);
							data.add("Add Money");
							data.add("");
							data.add(myquery);
							data.add(getResources().getString(R.string.long_code));
							key.add("url");
							key.add("OPERATIONNAME");
							key.add("mcode");
							key.add("deviceid");
							key.add("loginip");
							key.add("category");
							key.add("subcategory");
							key.add("detail");
							key.add("LongCode");
							// This text lacks the "Toast " prefix, so showToast only logs it.
							showToast("key=" + key + "data=" + data);
							dialog.show();
							new Thread() {
								@Override
								public void run() {
									GetResponce as = new GetResponce(ctx, key, data);

									try {
										String res = null;
										try {
											// The worker thread blocks here until GetResponce
											// returns, keeping the wait off the UI thread.
											res = as.execute().get().toString();
											showToast(res);
											JSONObject jObj = new JSONObject(res);

											JSONArray login = jObj
													.getJSONArray("help");

											// An empty "help" array throws a JSONException here,
											// which leads to the invalid-response toast.
											JSONObject lg = login.getJSONObject(0);


											// Any code containing the digit 1, such as "1" or
											// "10", counts as success.
											if (lg.getString("ResponseCode").contains("1")) {
												showToast("Toast " + lg.getString("ResponseStatus"));

												dialog.dismiss();
												dialogHelp.dismiss();
											} else {
												dialog.dismiss();
												dialogHelp.dismiss();
												// When the status says the account is not active, a
												// re-login message replaces the server text and
												// Login is opened.
												if (lg.getString("ResponseStatus").contains("Your account not active")) {
													showToast("Toast Other Device Is Logged Please Login Again !!");
													startActivity(new Intent(getApplicationContext(), Login.class));
												} else
													showToast("Toast " + lg.getString("ResponseStatus"));
											}
										} catch (InterruptedException e) {
											// Interruption or execution failure closes only the
											// spinner; the query dialog stays open with the typed
											// text.
											showToast("Toast InterruptedException");
											dialog.dismiss();
										} catch (ExecutionException e) {
											showToast("Toast ExecutionException");
											dialog.dismiss();
										}


									} catch (JSONException e) {
										// Malformed JSON, a missing "help" key or an empty array
										// all end here.
										e.printStackTrace();
										showToast("Toast Invalid response from server, please try again");
										dialog.dismiss();
									}

								}
							}.start();

						}

					}
				});
				// The cancel listener is attached right after show, still within this tap's
				// handler, so it is in place before the user can press Cancel.
				dialogHelp.show();
				dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogHelp.dismiss();
					}
				});
				break;
			// Same flow as Add Money, but every failure simply shows the server's status text.
			case R.id.layhelpoffers: cat.setText("Offers");
				dialogButtonok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String myquery=query.getText().toString();
						if(myquery.equals(""))
						{
							Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
						}else {

                            settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

							String urll = getString(R.string.domain_name);
							data.add(urll);
							data.add("help");
							data.add(mcode);
							data.add(devid);
							data.add(devip);
							data.add("Offers");
							data.add("");
							data.add(myquery);
							data.add(getResources().getString(R.string.long_code));
							key.add("url");
							key.add("OPERATIONNAME");
							key.add("mcode");
							key.add("deviceid");
							key.add("loginip");
							key.add("category");
							key.add("subcategory");
							key.add("detail");
							key.add("LongCode");
							showToast("key=" + key + "data=" + data);
							dialog.show();
							new Thread() {
								@Override
								public void run() {
									GetResponce as = new GetResponce(ctx, key, data);

									try {
										String res = null;
										try {
											res = as.execute().get().toString();
											showToast(res);
											JSONObject jObj = new JSONObject(res);

											JSONArray login = jObj
													.getJSONArray("help");

											JSONObject lg = login.getJSONObject(0);


											if (lg.getString("ResponseCode").contains("1")) {
												showToast("Toast " + lg.getString("ResponseStatus"));

												dialog.dismiss();
												dialogHelp.dismiss();
											} else {
												showToast("Toast " + lg.getString("ResponseStatus"));
												dialog.dismiss();
												dialogHelp.dismiss();
											}
										} catch (InterruptedException e) {
											showToast("Toast InterruptedException");
											dialog.dismiss();
										} catch (ExecutionException e) {
											showToast("Toast ExecutionException");
											dialog.dismiss();
										}


									} catch (JSONException e) {
										e.printStackTrace();
										showToast("Toast Invalid response from server, please try again");
										dialog.dismiss();
									}

								}
							}.start();

						}

					}
				});
				dialogHelp.show();
				dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogHelp.dismiss();
					}
				});
				break;
			// The dialog title reads "Others", but the category sent to the server is "Other
			// Issue".
			case R.id.layhelpother: cat.setText("Others");
				dialogButtonok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String myquery=query.getText().toString();
						if(myquery.equals(""))
						{
							Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
						}else {

                            settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

							String urll = getString(R.string.domain_name);
							data.add(urll);
							data.add("help");
							data.add(mcode);
							data.add(devid);
							data.add(devip);
							data.add("Other Issue");
							data.add("");
							data.add(myquery);
							data.add(getResources().getString(R.string.long_code));
							key.add("url");
							key.add("OPERATIONNAME");
							key.add("mcode");
							key.add("deviceid");
							key.add("loginip");
							key.add("category");
							key.add("subcategory");
							key.add("detail");
							key.add("LongCode");
							showToast("key=" + key + "data=" + data);
							dialog.show();
							new Thread() {
								@Override
								public void run() {
									GetResponce as = new GetResponce(ctx, key, data);

									try {
										String res = null;
										try {
											res = as.execute().get().toString();
											showToast(res);
											JSONObject jObj = new JSONObject(res);

											JSONArray login = jObj
													.getJSONArray("help");

											JSONObject lg = login.getJSONObject(0);


											if (lg.getString("ResponseCode").contains("1")) {
												showToast("Toast " + lg.getString("ResponseStatus"));

												dialog.dismiss();
												dialogHelp.dismiss();
											} else {
												showToast("Toast " + lg.getString("ResponseStatus"));
												dialog.dismiss();
												dialogHelp.dismiss();
											}
										} catch (InterruptedException e) {
											showToast("Toast InterruptedException");
											dialog.dismiss();
										} catch (ExecutionException e) {
											showToast("Toast ExecutionException");
											dialog.dismiss();
										}


									} catch (JSONException e) {
										e.printStackTrace();
										showToast("Toast Invalid response from server, please try again");
										dialog.dismiss();
									}

								}
							}.start();

						}

					}
				});
				dialogHelp.show();
				dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogHelp.dismiss();
					}
				});
				break;
			// These two tiles skip the query dialog and open Helpsupport, telling it which topic
			// to show through the "val" extra.
			case R.id.layhelprecharge:
				startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "recharge"));
				break;
			case R.id.layhelptransfermoney:
				startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "transfermoney"));
				break;
		}

	}

	/**
	 * Only text that starts with "Toast " is shown, cut from the first space, so "Toast Offers"
	 * displays " Offers". Everything else, such as raw replies, is logged under "result".
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.startsWith("Toast ")) {

					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else
					Log.d("result", toast);

			}
		});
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
