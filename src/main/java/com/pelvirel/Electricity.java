/*
 * Runs an electricity bill screen placed inside the app's navigation drawer. On start it loads the
 * provider list from a local database table into a spinner, keeping parallel lists of names and
 * codes whose positions match the spinner positions. "View details" sends the consumer number and
 * the chosen provider code to the server on a worker thread, then shows the reply, cut into lines,
 * as bill information. "Recharge" validates the form and passes the number, provider, amount, due
 * date and billing unit to OrderPage. Worker threads reach the UI only through showToast and
 * setBillDetails, which both post to the UI thread.
 */
package com.pelvirel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Electricity extends MainActivity{
	 String useridrecharge,membertype,ca_no_text,unit_number,useridd;
	 /**
	  * Static and public, so the last number entered before Recharge stays readable from other
	  * classes.
	  */
	 public static String customer_number;
	 String amount;
	 EditText ca_no,amount_edit,unit_no,due_date,custnumabre_edit;
	 EditText billingUnit;
	 TextView viewDetail,details;
	 Spinner OpElect;
	 TextView te;
	 TextView tn;
	 TextView bt;
	 String balan;

	 static String result;
 	 JSONArray jsonarray,jsonarray1;
	 JSONObject jsonobject,jsonobject1;
	 ArrayList<WorldPopulation> world;
	 ArrayList<WorldPopulation1> world1;
	 ArrayList<String> worldlist,worldlist1;
	 String opname,operatorcode,circlecode,date;
	 /**
	  * Today's date, taken at creation. month comes from Calendar.MONTH and is zero-based, so
	  * January is 0.
	  */
	 private int year, month, day;
	 Context ctx = this;
	 /**
	  * OpNew and OpCodeNew are parallel: index i holds the provider name and code shown at spinner
	  * position i, and index 0 is a placeholder.
	  */
	 ArrayList<String> OpNew = new ArrayList<String>();
	 ArrayList<String> OpCodeNew = new ArrayList<String>();
	 ArrayList<String> operators = new ArrayList<String>();

	 private Dialog dialog;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 // Inflate the view from a predefined XML layout
		 View contentView = inflater.inflate(R.layout.activity_electricity, null, false);
		 // Add the new content into the drawer layout
		 drawer.addView(contentView, 0);

		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 setSupportActionBar(toolbar);
		 drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		 ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				 this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		 drawer.setDrawerListener(toggle);
		 toggle.syncState();
		 getSupportActionBar().setTitle("Electricity");

		 dialog = new Dialog(ctx,R.style.Theme_Dialog);
		 dialog.setContentView(R.layout.customdialodspinner);
		 dialog.setCancelable(true);

		 SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		 useridrecharge=settings1.getString("userid", "").toString();
		 membertype =settings1.getString("membertype", "").toString();

		 viewDetail=(TextView) findViewById(R.id.tv_viewdetails);
		 details=(TextView) findViewById(R.id.tv_details);
	     ca_no = (EditText) findViewById(R.id.ca_no);
	     amount_edit=(EditText) findViewById(R.id.amount_edit);
		 unit_no=(EditText) findViewById(R.id.unit_no);
		 due_date=(EditText) findViewById(R.id.due_date);
		 custnumabre_edit=(EditText) findViewById(R.id.custnumabre_edit);
		 OpElect=(Spinner) findViewById(R.id.elec_provider);
		 billingUnit=(EditText) findViewById(R.id.bellingunit);
		 Button recharge=(Button) findViewById(R.id.recharge);

		 useridd=ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", "").toString();;

		 final Calendar c = Calendar.getInstance();
		 year = c.get(Calendar.YEAR);
		 month = c.get(Calendar.MONTH);
		 day = c.get(Calendar.DAY_OF_MONTH);

		 System.out.println("--"+getString(R.string.domain_name)+"?from="+"123"+"&message="+membertype+"%20OPTRS%20"+useridd+"%207");

		 // Must run after OpElect is looked up, since it sets the spinner's adapter and listener.
		 getData(); //Calling data layer

		 viewDetail.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 SharedPreferences settings1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
				 // Consumer numbers must be 7 to 12 characters long, inclusive. Spinner position 0
				 // is the placeholder, so it counts as no provider chosen.
				 if(ca_no.getText().length()>=7&&  ca_no.getText().length()<=12)
				{
					if(OpElect.getSelectedItemPosition()==0)
					{
						Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show();
					} else {

						// Device IP, device ID and mcode are read from saved preferences rather
						// than from the device, and default to empty strings.
						String devip = settings1.getString("devip", "").toString();
						String devid = settings1.getString("devid", "").toString();
						String mcode = settings1.getString("mcode", "").toString();

						final ArrayList<String> key = new ArrayList<String>();
						final ArrayList<String> data = new ArrayList<String>();

						String urll = getString(R.string.domain_name);
						data.add(urll);
						data.add("elec");
						data.add(mcode);
						data.add(devid);
						data.add(devip);
						data.add(ca_no.getText().toString());
						// The spinner position indexes OpCodeNew directly. This works because both
						// lists start with the same placeholder.
						data.add(OpCodeNew.get(OpElect.getSelectedItemPosition()));
						data.add(getResources().getString(R.string.long_code));

						key.add("url");
						key.add("OPERATIONNAME");
						key.add("mcode");
						key.add("deviceid");
						key.add("loginip");
						key.add("canumber");
						key.add("operatorcode");
						key.add("LongCode");

						// The text has no "Toast" marker, so showToast only logs the request
						// pairs.
						showToast("Key=" + key + "\n" + " data=" + data);
						dialog.show();
						Thread threadApi = new Thread() {
							@Override
							public void run() {

								GetResponce as = new GetResponce(ctx, key, data); //Fetching the data from the server

								try {
									// get() blocks this worker thread until the reply arrives. The
									// raw reply is then logged.
									String res = as.execute().get().toString();
									showToast(res);

									// Drops the first 11 and the last 3 characters of the reply.
									// Any reply shorter than 14 characters throws here and is
									// reported as an invalid response.
									res = res.substring(11,res.length()-3);
									showToast(res);

									String str = "";
									// Each comma-separated piece loses its first and last
									// character and ends with a newline. For example, trimmed text
									// "a","b" gives the pieces "a" and "b", and the result is a,
									// newline, b, newline. A comma inside a value splits that
									// value too. Each pass logs the text built so far.
									String[] s = res.split(",");
									for(int i=0;i<s.length;i++) {
										str = str.concat(s[i].substring(1, s[i].length() - 1) + "\n");
										showToast(str);
									}
									// setBillDetails posts to the UI thread, since this code runs
									// on the worker.
									setBillDetails(str);
									dialog.dismiss();

								} catch (InterruptedException e1) {
									showToast("Toast InterruptedException");
									dialog.dismiss();
								} catch (ExecutionException e1) {
									showToast("Toast ExecutionException");
									dialog.dismiss();
								} catch (StringIndexOutOfBoundsException e1) {
									showToast("Toast Invalid response");
									dialog.dismiss();
								}
								dialog.dismiss();
							}
						};
						threadApi.start();
					}
				}else{
					Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT).show();
				}
			}
		});

		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The spinner listener stores "" for the placeholder position, and this check
				// turns that value away.
				if (operatorcode != "") {
					if (ca_no.getText().length() >= 7 && ca_no.getText().length() <= 12) {
						// Checks are nested in the order provider, CA number, amount, customer
						// number, and the first one that fails shows its own message.
						if (amount_edit.getText().length() != 0 && amount_edit.getText().toString() != "") {
							if (custnumabre_edit.getText().length() != 0 && custnumabre_edit.getText().toString() != "") {
								try {
									ca_no_text = ca_no.getText().toString();
									amount = amount_edit.getText().toString();
									customer_number = custnumabre_edit.getText().toString();
									useridrecharge = useridd;
									// OrderPage receives the form plus fixed values: no promo
									// (code, amount and type "0"), papply "N", and the typed
									// amount as both amount and payamt.
									Intent intent = new Intent(ctx, OrderPage.class);
									intent.putExtra("cat", "electricity");
									intent.putExtra("number", ca_no_text);
									intent.putExtra("papply", "N");
									intent.putExtra("op_name", opname);
									intent.putExtra("op_code", operatorcode);
									intent.putExtra("cycle", due_date.getText().toString());
									intent.putExtra("billingUnit", billingUnit.getText().toString());
									intent.putExtra("promoCode", "0");
									intent.putExtra("promoamt", "0");
									intent.putExtra("servicetype", "Electricity");
									intent.putExtra("promotype", "0");
									intent.putExtra("service_name", "Electricity");
									intent.putExtra("amount", amount);
									intent.putExtra("promomessage", "");
									intent.putExtra("payamt", amount);
									startActivity(intent);
								} catch (Exception e) {
									// Any exception while building or starting the intent becomes
									// a generic failure toast.
									Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ctx, "Please Enter Customer Number", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
						}
					}else
					{
						Toast.makeText(ctx, "Please Consumer Account(CA) No.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT).show();
				}
			}
	});

	 }
	 /**
	  * Builds the provider lists from the local "opele" table and attaches them to the spinner.
	  * Only the "data" column of the last row read is kept. That text must be a JSON object
	  * holding an "electricity" array.
	  */
	 private void getData(){
		 TestAdapter mDbHelper = new TestAdapter(ctx);
		 mDbHelper.createDatabase();
		 mDbHelper.open();

		 // The placeholder goes first in both lists so that spinner position 0 means no provider.
		 OpNew.add("Select Operator");
		 OpCodeNew.add("Select Operator");
		 String newOperators = null;

		 String selectQuery = "SELECT * FROM opele";
		 Cursor cursor = mDbHelper.selectQuery(selectQuery);
		 if (cursor != null) {
			 if (cursor.getCount()!=0) {
				 if (cursor.moveToFirst()) {
					 do {
						 newOperators = cursor.getString(cursor.getColumnIndex("data"));
					 } while (cursor.moveToNext());
				 }
			 }
			 cursor.close();
		 }

		 try {
			 JSONObject json = new JSONObject(newOperators);
			 JSONArray items = json.optJSONArray("electricity");
			 for (int i=0;i<items.length();i++)
			 {
				 // each entry is "code,name"
				 String arr[] = items.get(i).toString().split(",");

				 // Example: the entry "12,North Power" adds code "12" to OpCodeNew and name "North
				 // Power" to OpNew. Any text after a second comma is dropped.
				 String op = arr[1];
				 String cd = arr[0];

				 OpNew.add(op);
				 OpCodeNew.add(cd);

			 }

			 world = new ArrayList<WorldPopulation>();
			 world1 = new ArrayList<WorldPopulation1>();
			 worldlist = new ArrayList<String>();
			 worldlist1 = new ArrayList<String>();

			 // world mirrors the two lists with one object per position, placeholder included, so
			 // the listener can index it by spinner position.
			 for (int i = 0; i < OpNew.size(); i++) {
				 String op_name = OpNew.get(i);
				 String op_code = OpCodeNew.get(i);

				 WorldPopulation worldpop = new WorldPopulation();

				 worldpop.setCode(op_code);
				 worldpop.setName(op_name);

				 world.add(worldpop);
				 worldlist.add(op_name);
			 }

		 } catch (JSONException e1) {
			 e1.printStackTrace();
		 }

		 CustemAdepterSpinner customSpinnerAdapter1=new CustemAdepterSpinner(Electricity.this,worldlist);
		 OpElect.setAdapter(customSpinnerAdapter1);
		 OpElect.setOnItemSelectedListener(
				 new AdapterView.OnItemSelectedListener() {
					 @Override
					 public void onItemSelected(AdapterView<?> arg0, View arg1,
												int position, long arg3) {

						 // Position 0 is the placeholder, so both values are cleared rather than
						 // read.
						 if(position!=0) {
							 operatorcode = world.get(position).getCode();
							 opname = world.get(position).getName();
						 }else{
							 operatorcode = "";
							 opname = "";
						 }

					 }

					 @Override
					 public void onNothingSelected(AdapterView<?> arg0) {

					 }
				 });

	 }

	 /**
	  * Pads to two digits: 7 becomes "07" and 12 stays "12".
	  */
	 private static String pad(int c) {
		 if (c >= 10)
			 return String.valueOf(c);
		 else
			 return "0" + String.valueOf(c);
	 }
	 /**
	  * Posts to the UI thread. Text containing "Toast" is shown from its first space on, keeping
	  * that space. All other text, raw server replies included, is only logged under "result".
	  */
	 public void showToast(final String toast)
	 {
		 runOnUiThread(new Runnable() {
			 public void run()
			 {
				 if(toast.contains("Toast")) {
					 String t=toast.substring(toast.indexOf(' '));
					 Toast.makeText(ctx, t, Toast.LENGTH_SHORT).show();
				 }else
					 Log.d("result",toast);
			 }
		 });
	 }
	 /**
	  * Posts to the UI thread so worker code can fill in the bill text, relabel the details link
	  * and make the details view visible.
	  */
	 public void setBillDetails(final String toast)
	 {
		 runOnUiThread(new Runnable() {
			 public void run()
			 {
				 details.setText(toast);
				 viewDetail.setText("Bill Information");
				 details.setVisibility(View.VISIBLE);
			 }
		 });
	 }

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


}
