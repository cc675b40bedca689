/*
 * Help screen placed inside MainActivity's navigation drawer. It inflates its own layout into the
 * inherited drawer, sets up the toolbar toggle and listens on five topic rows. Recharge and money
 * transfer open Helpsupport with a "val" extra naming the topic. Add Money, Offers and Others open
 * a query dialog whose OK button sends a "help" operation through GetResponce on a new thread,
 * using the device ip, device id and mcode saved in the login preferences. The JSON reply is
 * reported through showToast.
 */
package com.lanlevel;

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

public class Help extends MainActivity implements View.OnClickListener{
	Context ctx = Help.this;
	LinearLayout recharge, addmoney, offers,other,fundtransfer;
	/**
	 * Shared spinner shown while a help query is in flight; made non-cancelable in onCreate so
	 * only the code closes it.
	 */
	private Dialog dialog;
	/**
	 * Read again at each send, so the devip, devid and mcode current at that moment are used.
	 */
	SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater
				.inflate(R.layout.activity_help, null, false);

		
		// Uses the drawer inherited from MainActivity as it stands after super.onCreate; index 0
		// makes the help content the first child, the position DrawerLayout treats as main
		// content, so the drawer panel stays above it.
		drawer.addView(contentView, 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Looks the drawer up again by id before binding the toggle, so the toggle works on the
		// layout's drawer_layout view.
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		// syncState aligns the toolbar's drawer icon with the drawer's current open or closed
		// state.
		toggle.syncState();

		getSupportActionBar().setTitle("Help");
		
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		
		recharge=(LinearLayout)findViewById(R.id.layhelprecharge);
		addmoney=(LinearLayout)findViewById(R.id.layhelpaddmoney);
		offers=(LinearLayout)findViewById(R.id.layhelpoffers);
		other=(LinearLayout)findViewById(R.id.layhelpother);
		fundtransfer=(LinearLayout)findViewById(R.id.layhelptransfermoney);

		settings = getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);

		// One listener, this activity, serves all five rows; onClick tells them apart by view id.
		recharge.setOnClickListener(this);
		addmoney.setOnClickListener(this);
		offers.setOnClickListener(this);
		other.setOnClickListener(this);
		fundtransfer.setOnClickListener(this);
	}
	
	@Override
	public void onClick(final View view) {
		
		// A fresh dialog is built on every click, and query, cat and both buttons are bound to it,
		// so each listener below works on its own dialog instance.
		final Dialog dialogHelp = new Dialog(this, R.style.Theme_Dialog2);
		dialogHelp.setContentView(R.layout.customdialoghelp);
		final EditText query=(EditText) dialogHelp.findViewById(R.id.query);
		final TextView cat=(TextView) dialogHelp.findViewById(R.id.tv_cat);
		Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
		Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
		switch(view.getId()){
		
		// The three query cases differ only in the category sent (Add Money, Offers, Other Issue)
		// and in this case's extra handling of an inactive account; subcategory is always sent
		// empty.
		case R.id.layhelpaddmoney:
			cat.setText("Add Money");
			dialogButtonok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String myquery=query.getText().toString();
					// An empty query is rejected with a toast, and the dialog stays open for
					// editing.
					if(myquery.equals("")){
						Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
						
					}else{
						
						settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
						final String devip = settings.getString("devip", "").toString();
						final String devid = settings.getString("devid", "").toString();
						final String mcode = settings.getString("mcode", "").toString();
						// Parallel lists: key.get(i) names data.get(i), with nine entries each in
						// the order url, OPERATIONNAME, mcode, deviceid, loginip, category,
						// subcategory, detail, LongCode.
						final ArrayList<String> key = new ArrayList<String>();
						final ArrayList<String> data = new ArrayList<String>();
						final String urll = getString(R.string.domain_name);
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
						// This text has no "Toast " prefix, so showToast only logs the request.
						showToast("key=" + key + "data=" + data);
						dialog.show();
						// execute().get() runs on this thread so the wait stays off the UI thread;
						// the raw reply is first logged through showToast, then parsed.
						new Thread() {
							public void run() {
								GetResponce as = new GetResponce(ctx, key, data);
								try {
									String res = as.execute().get().toString();
									showToast(res);
									JSONObject jObj=new JSONObject(res);
									// Expects an object holding a "help" array whose first element
									// carries ResponseCode and ResponseStatus; anything else
									// throws JSONException.
									JSONArray jarr=jObj.getJSONArray("help");
									JSONObject jobj=jarr.getJSONObject(0);
									// contains("1") is the success test, so "1" passes, as would a
									// code such as "10".
									if (jobj.getString("ResponseCode").contains("1")) {
										showToast("Toast " + jobj.getString("ResponseStatus"));
										dialog.dismiss();
										dialogHelp.dismiss();
										
									} else {
										dialog.dismiss();
										dialogHelp.dismiss();
										// A status containing "Your account not active" sends the
										// user to Login with a fixed message instead of the
										// server's text.
										if(jobj.getString("ResponseStatus").contains("Your account not active")){
											showToast("Toast Other Device Is Logged Please Login Again !!");
											startActivity(new Intent(getApplicationContext(), Login.class));
										}else{
										showToast("Toast "+ jobj.getString("ResponseStatus"));}
										
									}
								} catch (InterruptedException e) {
									// On each caught exception only the spinner is dismissed, so
									// the query dialog and its text remain for a retry.
									showToast("Toast InterruptedException");
									dialog.dismiss();
								} catch (ExecutionException e) {
									showToast("Toast ExecutionException");
									dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("Toast JSONException");
									dialog.dismiss();
								}
								
							};
						}.start();
					}
				}
			});
			// The dialog is shown before the cancel listener is attached; both happen within this
			// click on the UI thread, so cancel is wired before the user can tap it.
			dialogHelp.show();
			dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogHelp.dismiss();
				}
			});
			
			break;
			
		case R.id.layhelpoffers:
			cat.setText("Offers");
			dialogButtonok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String myquery=query.getText().toString();
					if(myquery.equals("")){
						Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
						
					}else{
						
						settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
						final String devip = settings.getString("devip", "").toString();
						final String devid = settings.getString("devid", "").toString();
						final String mcode = settings.getString("mcode", "").toString();
						final ArrayList<String> key = new ArrayList<String>();
						final ArrayList<String> data = new ArrayList<String>();
						final String urll = getString(R.string.domain_name);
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
							public void run() {
								GetResponce as = new GetResponce(ctx, key, data);
								try {
									String res = as.execute().get().toString();
									showToast(res);
									JSONObject jObj=new JSONObject(res);
									JSONArray jarr=jObj.getJSONArray("help");
									JSONObject jobj=jarr.getJSONObject(0);
									if (jobj.getString("ResponseCode").contains("1")) {
										showToast("Toast " + jobj.getString("ResponseStatus"));
										dialog.dismiss();
										dialogHelp.dismiss();
										
									} else {
										// Unlike the Add Money case, every failure shows the
										// server's status as is, including an inactive account.
										showToast("Toast "+ jobj.getString("ResponseStatus"));
										dialog.dismiss();
										dialogHelp.dismiss();
									
									}
								} catch (InterruptedException e) {
									showToast("Toast InterruptedException");
									dialog.dismiss();
								} catch (ExecutionException e) {
									showToast("Toast ExecutionException");
									dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("Toast JSONException");
									dialog.dismiss();
								}
								
							};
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
			
		case R.id.layhelpother:
			cat.setText("Others");
			dialogButtonok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String myquery=query.getText().toString();
					if(myquery.equals("")){
						Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
						
					}else{
						
						settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
						final String devip = settings.getString("devip", "").toString();
						final String devid = settings.getString("devid", "").toString();
						final String mcode = settings.getString("mcode", "").toString();
						final ArrayList<String> key = new ArrayList<String>();
						final ArrayList<String> data = new ArrayList<String>();
						final String urll = getString(R.string.domain_name);
						data.add(urll);
						data.add("help");
						data.add(mcode);
						data.add(devid);
						data.add(devip);
						// The category sent is "Other Issue" while the dialog title set above
						// reads "Others".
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
							public void run() {
								GetResponce as = new GetResponce(ctx, key, data);
								try {
									String res = as.execute().get().toString();
									showToast(res);
									JSONObject jObj=new JSONObject(res);
									JSONArray jarr=jObj.getJSONArray("help");
									JSONObject jobj=jarr.getJSONObject(0);
									if (jobj.getString("ResponseCode").contains("1")) {
										showToast("Toast " + jobj.getString("ResponseStatus"));
										dialog.dismiss();
										dialogHelp.dismiss();
										
									} else {
										showToast("Toast "+ jobj.getString("ResponseStatus"));
										dialog.dismiss();
										dialogHelp.dismiss();
										
									}
								} catch (InterruptedException e) {
									showToast("Toast InterruptedException");
									dialog.dismiss();
								} catch (ExecutionException e) {
									showToast("Toast ExecutionException");
									dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("Toast JSONException");
									dialog.dismiss();
								}
								
							};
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
			
		case R.id.layhelprecharge:
			// Recharge help is handed to Helpsupport with val "recharge"; the query dialog built
			// above is not shown for this row.
			startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "recharge"));
			break;
			
		case R.id.layhelptransfermoney:
			// Money transfer help goes to the same Helpsupport screen with val "transfermoney".
			startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "transfermoney"));
			break;
			
		}

		
	}
	/**
	 * Strings starting with "Toast " are shown from that space, others only logged.
	 * Safe to call from worker threads.
	 */
	public void showToast(String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The shown text starts at the first space, so "Toast Offers saved" appears as "
				// Offers saved".
				if (toast.startsWith("Toast ")) {
					int index = toast.indexOf(' ');
					String msg = toast.substring(index);
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}
	@Override
	protected void onRestart() {
		// Only calls super; nothing on this screen is reloaded when the user returns to it.
		super.onRestart();
		
	}
	public void onBackPressed() {
		super.onBackPressed();
	}

}
