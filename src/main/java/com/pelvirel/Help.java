/*
 * Help screen placed inside the drawer layout inherited from MainActivity, with five topic rows
 * that share one click handler. The recharge and money-transfer rows open Helpsupport with a val
 * extra naming the topic. The Add Money, Offers and Other rows open a query dialog. Its OK button,
 * for a non-empty query, reads mcode, devid and devip from the login preferences and sends a help
 * operation through GetResponce on a background thread. The help array in the JSON reply decides
 * the toast, and showToast posts every message to the UI thread, showing only those prefixed with
 * Toast and logging the rest.
 */
package com.pelvirel;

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

import org.json.JSONException;
import org.json.JSONObject;

public class Help extends MainActivity implements View.OnClickListener {
	LinearLayout recharge, addmoney, offers, other, fundtransfer;
	SharedPreferences settings;
	Context ctx = this;
	/**
	 * A shared spinner shown while any help query is being sent. It is non-cancelable, so Back
	 * cannot close it during a request.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_help, null, false);
		// The inflated help layout goes into the inherited drawer at index 0, so it becomes the
		// drawer's first child. DrawerLayout treats its first child as the main content and later
		// children as drawers.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// drawer is looked up again after the content was added. The toggle ties the toolbar's
		// navigation button to this drawer, and syncState sets the icon to the drawer's current
		// open or closed state.
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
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
		// The login preferences named by the sharedlogin string. Each query submit below reads
		// them again before sending.
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		recharge.setOnClickListener(this);
		addmoney.setOnClickListener(this);
		offers.setOnClickListener(this);
		other.setOnClickListener(this);
		fundtransfer.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// A new query dialog is built on every row click, but only the three query cases set its
		// buttons and show it. The two Helpsupport cases leave it unshown.
		final Dialog dialogHelp = new Dialog(this, R.style.Theme_Dialog2);
		dialogHelp.setContentView(R.layout.customdialoghelp);

		final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
		TextView cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);
		Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
		Button dialogButtoncancle = (Button) dialogHelp
				.findViewById(R.id.bt_cancle);
		// Each case is keyed by the id of the clicked row. onCreate registers this listener on
		// five rows.
		switch (v.getId()) {
		case R.id.layhelprecharge:

			// The val extra tells Helpsupport which topic to show, here recharge.
			startActivity(new Intent(getApplicationContext(), Helpsupport.class)
					.putExtra("val", "recharge"));
			break;
		case R.id.layhelpaddmoney:
			cat.setText("Add Money");
			// The OK handler for an Add Money query. Offers and Others repeat the same steps,
			// differing only in the category string and in how a non-success code is handled.
			dialogButtonok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String myquery = query.getText().toString();
					// An empty query keeps the dialog open with a prompt, and nothing is sent.
					if (myquery.equals("")) {
						Toast.makeText(getApplicationContext(),
								"Please Enter Your Query", Toast.LENGTH_SHORT)
								.show();
					} else {
						
						// Preferences are read at submit time, so values saved after onCreate are
						// used. Absent entries become empty strings.
						settings = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
						final String devip =settings.getString("devip", "").toString();
						final String devid = settings.getString("devid", "").toString();
						final String mcode = settings.getString("mcode", "").toString();
						// key and data are filled in matching order: url, OPERATIONNAME=help,
						// mcode, deviceid, loginip, category=Add Money, an empty subcategory,
						// detail=the query text, and LongCode from resources. Any new field must
						// be appended to both lists at the same index.
						final ArrayList<String> key = new ArrayList<String>();
						final ArrayList<String> data = new ArrayList<String>();
						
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
						// This text has no Toast prefix, so showToast only logs the key and data
						// lists under the result tag.
						showToast("key="+key+"data="+data);
						// The spinner goes up before the thread starts. The success branch, the
						// failure branch and each catch all dismiss it.
						dialog.show();
				        // The work runs on a background thread because get() waits for
				        // GetResponce's result. The dialogs are dismissed from this thread, while
				        // toasts go through showToast.
				        new Thread() {
				            @Override
				            public void run() {
				                GetResponce as = new GetResponce(ctx, key, data);
				                try {
				                    final String res = as.execute().get().toString();
				                    // The raw reply is only logged unless it starts with Toast
				                    // followed by a space.
				                    showToast(res);
				                    JSONObject root = new JSONObject(res);
				                    // Reads the first element of the help array. A missing key or
				                    // an empty array throws JSONException, which is caught below.
				                    JSONObject jObj = root.getJSONArray("help").getJSONObject(0);
				                    // This uses contains, so any code holding a 1, such as 1 or
				                    // 10, counts as success: both dialogs close and the server's
				                    // ResponseStatus is shown.
				                    if (jObj.getString("ResponseCode").contains("1")) {
				                    	showToast("Toast " + jObj.getString("ResponseStatus"));
				                    	dialog.dismiss();
				                    	dialogHelp.dismiss();
				                    } else {
				                    	dialog.dismiss();
				                    	dialogHelp.dismiss();
				                    	// Only the Add Money case checks this status text. For an
				                    	// inactive account it replaces the server's message with a
				                    	// re-login toast and opens Login.
				                    	if(jObj.getString("ResponseStatus").contains("Your account not active")){
				                    		showToast("Toast " + "Other Device Is Logged Please Login Again !!");
				                    		startActivity(new Intent(getApplicationContext(),Login.class));
				                    	}else{
				                    		showToast("Toast " + jObj.getString("ResponseStatus"));
				                    	}
				                    }
				                } catch (InterruptedException e) {
				                	// On any caught failure only the spinner closes, and
				                	// dialogHelp stays open so the query can be sent again. JSON
				                	// errors also show a toast.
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
				            }
				        }.start();
				    
					}

				}
			});
			// Showing the dialog and attaching the cancel listener both happen in this one click
			// on the UI thread, so no cancel tap can arrive between them.
			dialogHelp.show();

			// Cancel only closes the query dialog. A request already started keeps running, and
			// its result still appears as a toast.
			dialogButtoncancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogHelp.dismiss();
				}
			});
			break;
		case R.id.layhelpoffers:
			// The Offers query dialog is labelled Offers, and the request sends the same string as
			// its category.
			cat.setText("Offers");
			// Offers query: the same request as Add Money with category Offers. Any non-success
			// code shows ResponseStatus and closes both dialogs, with no re-login check.
			dialogButtonok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String myquery = query.getText().toString();
					if (myquery.equals("")) {
						Toast.makeText(getApplicationContext(),
								"Please Enter Your Query", Toast.LENGTH_SHORT)
								.show();
					} else {
						
						settings = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
						final String devip =settings.getString("devip", "").toString();
						final String devid = settings.getString("devid", "").toString();
						final String mcode = settings.getString("mcode", "").toString();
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
						showToast("key="+key+"data="+data);
						dialog.show();
				        new Thread() {
				            @Override
				            public void run() {
				                GetResponce as = new GetResponce(ctx, key, data);
				                try {
				                    final String res = as.execute().get().toString();
				                    showToast(res);
				                    JSONObject root = new JSONObject(res);
				                    JSONObject jObj = root.getJSONArray("help").getJSONObject(0);
				                    if (jObj.getString("ResponseCode").contains("1")) {
				                    	showToast("Toast " + jObj.getString("ResponseStatus"));
				                    	dialog.dismiss();
				                    	dialogHelp.dismiss();
				                    } else {
				                    	showToast("Toast " + jObj.getString("ResponseStatus"));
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
				            }
				        }.start();
				    
					}

				}
			});
			// As in the other query cases, the dialog is shown before the cancel listener is set,
			// both in this one click.
			dialogHelp.show();

			dialogButtoncancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogHelp.dismiss();
				}
			});
			break;
		case R.id.layhelpother:
			// The dialog label here is Others, while the category sent to the server below is
			// Other Issue.
			cat.setText("Others");
			// Other query: the request matches the Offers one except that the category is Other
			// Issue. Non-success codes are handled the same way.
			dialogButtonok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String myquery = query.getText().toString();
					if (myquery.equals("")) {
						Toast.makeText(getApplicationContext(),
								"Please Enter Your Query", Toast.LENGTH_SHORT)
								.show();
					} else {
						settings = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
						final String devip =settings.getString("devip", "").toString();
						final String devid = settings.getString("devid", "").toString();
						final String mcode = settings.getString("mcode", "").toString();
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
						showToast("key="+key+"data="+data);
						dialog.show();
				        new Thread() {
				            @Override
				            public void run() {
				                GetResponce as = new GetResponce(ctx, key, data);
				                try {
				                    final String res = as.execute().get().toString();
				                    showToast(res);
					                JSONObject root = new JSONObject(res);
					                JSONObject jObj = root.getJSONArray("help").getJSONObject(0);
					                if (jObj.getString("ResponseCode").contains("1")) {
					                	showToast("Toast " + jObj.getString("ResponseStatus"));
					                	dialog.dismiss();
				                    	dialogHelp.dismiss();
					                } else {
					                	showToast("Toast " + jObj.getString("ResponseStatus"));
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
		// Money-transfer help goes to Helpsupport with val set to transfermoney, as recharge help
		// does with its own value.
		case R.id.layhelptransfermoney:
			startActivity(new Intent(getApplicationContext(), Helpsupport.class)
					.putExtra("val", "transfermoney"));
			break;

		}

	}

	// Messages starting with "Toast" are shown to the user (prefix stripped), others are only logged
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses startsWith("Toast "), so only an exact leading prefix shows a toast. The
				// shown text keeps the first space, so Toast JSONException displays as "
				// JSONException". Raw replies and the key and data dump are logged instead.
				if(toast.startsWith("Toast ")){
					String message = toast.substring(toast.indexOf(' '));
				Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
				}else{
					Log.d("result",toast);
				}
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
