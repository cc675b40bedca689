/*
 * Shows the recent transactions of the account stored in shared preferences as a searchable list,
 * and lets the user raise a dispute on one of them. onCreate shows a blocking spinner dialog and
 * calls fetchData, which sends a "last" request on a worker thread and fills six parallel string
 * lists from the JSON reply. setList then builds RechargeData rows on the UI thread, installs
 * ListViewAdapter and dismisses the spinner. Typing in the search box filters rows by
 * mobile-number prefix through the adapter. Each row's button opens a dialog that sends a
 * "dispute" request the same way and reuses the same spinner.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction extends MainActivity {
	/**
	 * Spinner shown while a request runs, shared by the fetch and the dispute requests; it is not
	 * cancelable, so the screen stays blocked until a reply or an error dismisses it.
	 */
	private Dialog dialog;
	EditText editsearch;
	Context ctx=this;
	/**
	 * Parallel lists: index i of each holds one field of the i-th JSON entry, and setList reads
	 * them by the same index, so they must stay the same length.
	 */
	ArrayList<String> mobile = new ArrayList<String>();
	ArrayList<String> transactionid= new ArrayList<String>();
	ArrayList<String> datentime= new ArrayList<String>();
	ArrayList<String> status= new ArrayList<String>();
	ArrayList<String> amount= new ArrayList<String>();
	ArrayList<String> opName= new ArrayList<String>();
	/**
	 * Rows built by setList; the adapter keeps this same list as its working list, so filtering
	 * clears and refills it.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	/**
	 * Placeholder shown when there are no rows or no row matches the search.
	 */
	RelativeLayout norecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_transaction, null,
				false);
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar); 
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Transactions");
		list = (ListView) findViewById(R.id.list_search);
		// The spinner is shown before fetchData starts, so the list cannot be used until the
		// worker thread dismisses it.
		dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		dialog.show();
		norecord=(RelativeLayout)findViewById(R.id.norecord);
		fetchData();
		editsearch = (EditText) findViewById(R.id.serch_et);
		editsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// The text is lowercased here and again inside filter, so the match ignores case
				// either way.
				String text = editsearch.getText().toString().toLowerCase(
						Locale.getDefault());
				// the adapter only exists once the list has been loaded
				if (adapter != null) {
					adapter.filter(text);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	private void fetchData(){
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();
		// The two lists are parallel: the i-th key names the i-th value, so "url" pairs with the
		// domain and "OPERATIONNAME" with "last"; adding or reordering an entry needs the same
		// change in both.
		ArrayList<String> key=new ArrayList<String>();
		ArrayList<String> data=new ArrayList<String>();	
		String urll=getString(R.string.domain_name);
		data.add(urll);
		data.add("last");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(getResources().getString(R.string.long_code));
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("LongCode");
		// A separate thread is used because get() below blocks until the reply arrives; screen
		// updates go through showToast and setList, which post to the UI thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				GetResponce getResponse = new GetResponce(ctx, key, data);
				String res;
				try {
					// Waits on this thread for the GetResponce result; unless the reply contains
					// "Toast", showToast only logs it.
					res = getResponse.execute().get().toString();
					showToast(res);
					JSONObject obj = new JSONObject(res);
					// The reply must be an object holding an array under "last"; the first entry's
					// ResponseCode decides for the whole list, and an empty array makes
					// getJSONObject(0) throw a JSONException, caught below.
					JSONArray jsonarray = obj.getJSONArray("last");
					JSONObject jObj = jsonarray.getJSONObject(0);
					// This is a substring test, so a code of "1" passes, as does any code
					// containing that digit.
					if(jObj.getString("ResponseCode").contains("1")){
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							mobile.add(jsonobject.getString("Mobile"));
							transactionid.add(jsonobject.getString("TransId"));
							status.add(jsonobject.getString("status"));
							datentime.add(jsonobject.getString("Date"));
							amount.add(jsonobject.getString("amount"));
							opName.add(jsonobject.getString("Operatorname"));
						}
						setList();
					}else{
						dialog.dismiss();
						// An inactive account sends the user to Login; any other failure shows the
						// server's ResponseStatus text.
						if(jObj.getString("ResponseStatus").contains("Your account not active")){
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getApplicationContext(), Login.class));
						}else{
							// The "Toast " prefix makes showToast display the rest of the message
							// instead of only logging it.
							showToast("Toast "+jObj.getString("ResponseStatus"));
						}
					}
				}catch (InterruptedException e) {
					showToast("Toast InterruptedException");
					dialog.dismiss();
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		};
		thread.start();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	// messages containing "Toast" are shown from the first space on, anything else is only logged
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					// indexOf(' ') keeps the space itself, so "Toast Failed" is shown as "
					// Failed".
					String s = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}
	/**
	 * One list row; the constructor takes the date before the status, which matches the argument
	 * order used in setList.
	 */
	public class RechargeData {
		private String mob;
		private String tran;
		private String status;
		private String datentime;
		private String amount;
		public RechargeData(String mob,String tran,String deta,String status,String amt) {
			this.status=status;
			this.datentime=deta;
			this.mob = mob;
			this.tran= tran;
			this.amount=amt;
		}
		public String getMob(){
			return mob;
		}
		public String getAmt(){
			return amount;
		}
		public String getTran(){
			return tran;
		} 
		public String getDate(){
			return datentime;
		}
		public String getStatus(){
			return status;
		}
	}	
	ListViewAdapter adapter;
	ListView list;
	/**
	 * Runs on the UI thread because it is called from the worker thread; each call appends to
	 * arraylist and installs a new adapter.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i < mobile.size(); i++) {
					RechargeData wp = new RechargeData(mobile.get(i),transactionid.get(i),datentime.get(i),status.get(i),amount.get(i));
					arraylist.add(wp);
				}
				// An empty reply list shows the no-record placeholder over the empty list.
				if(arraylist.size()==0){
					norecord.setVisibility(View.VISIBLE);
				}else{
					norecord.setVisibility(View.GONE);
				}
				adapter = new ListViewAdapter(ctx, arraylist);
				list.setAdapter(adapter);
				dialog.dismiss();
			}
		});
	}
	class ListViewAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;
		/**
		 * datalist is the list passed in, here the activity's arraylist, while arraylist is a
		 * private copy of its rows; filter rebuilds datalist from the copy, so the full set
		 * survives any number of searches.
		 */
		public ListViewAdapter(Context context, List<RechargeData> rechargelist) {
			mContext = context;
			datalist = rechargelist;
			inflater = LayoutInflater.from(mContext);
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(rechargelist);
		}
		@Override
		public int getCount() {
			return datalist.size();
		}
		@Override
		public RechargeData getItem(int position) {
			return datalist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public class ViewHolder {
			TextView mob,amount,trans,dt,stat;
			Button add;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A fresh row is inflated on every call; the view argument is not reused.
			final ViewHolder holder = new ViewHolder();
			final View v = inflater.inflate(R.layout.searchlistitem, null);
			holder.mob = (TextView) v.findViewById(R.id.mob);
			holder.amount = (TextView) v.findViewById(R.id.amt);
			holder.add = (Button) v.findViewById(R.id.add_bt);
			holder.trans=(TextView)v.findViewById(R.id.transaction);
			holder.dt=(TextView)v.findViewById(R.id.date);
			holder.stat=(TextView)v.findViewById(R.id.status);
			v.setTag(holder);
			holder.mob.setText(datalist.get(position).getMob());
			holder.trans.setText(datalist.get(position).getTran());
			holder.dt.setText(datalist.get(position).getDate());
			holder.amount.setText(datalist.get(position).getAmt());
			holder.stat.setText(datalist.get(position).getStatus());
			// The dispute button is hidden for any status containing "Failed", such as "Failed" or
			// "Recharge Failed".
			if(datalist.get(position).getStatus().contains("Failed")){
				holder.add.setVisibility(View.GONE);
			}
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Row values are read from datalist when the button is clicked, using the
					// position this row was bound to.
					String tempmob = datalist.get(position).getMob();
					final String temptrans = datalist.get(position).getTran();
					final String tempst = datalist.get(position).getStatus();
					final String tempdt = datalist.get(position).getDate();
					final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
					dialogDispute.setContentView(R.layout.customdialog);
					final EditText query=(EditText)dialogDispute.findViewById(R.id.query);
					TextView mob=(TextView)dialogDispute.findViewById(R.id.mob);
					TextView trans=(TextView)dialogDispute.findViewById(R.id.transaction);
					TextView status=(TextView)dialogDispute.findViewById(R.id.status);
					TextView dat=(TextView)dialogDispute.findViewById(R.id.date);
					mob.setText("mobile : "+tempmob);
					trans.setText("transaction id : "+ temptrans);
					dat.setText("date : "+tempdt);
					status.setText("status : "+tempst);
					Button dialogButtonok = (Button) dialogDispute.findViewById(R.id.bt_ok);
					dialogButtonok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final String myquery = query.getText().toString();
							// An empty query only shows a toast and leaves the dispute dialog
							// open.
							if (myquery.equals("")) {
								Toast.makeText(ctx, "Please Enter Your Query", 
										Toast.LENGTH_SHORT).show();
								return;
							}else{
								settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
								String devip = settings.getString("devip", "").toString();
								String devid = settings.getString("devid", "").toString();
								String mcode = settings.getString("mcode", "").toString();
								// Same parallel key/data layout as fetchData, with the transaction
								// id and the query text added at positions 5 and 6.
								ArrayList<String> key=new ArrayList<String>();
								ArrayList<String> data=new ArrayList<String>();	
								String urll=getString(R.string.domain_name);
								data.add(urll);
								data.add("dispute");
								data.add(mcode);
								data.add(devid);
								data.add(devip);
								data.add(temptrans);
								data.add(myquery);
								data.add(getResources().getString(R.string.long_code));
								key.add("url");
								key.add("OPERATIONNAME");
								key.add("mcode");
								key.add("deviceid");
								key.add("loginip");
								key.add("transid");
								key.add("details");
								key.add("LongCode");
								showToast("key="+key+"data="+data);
								// The shared activity spinner is shown over the dispute dialog
								// while the request runs.
								dialog.show();
								Thread thread45 = new Thread() {
									@Override
									public void run() {
										GetResponce getResponse = new GetResponce(ctx, key, data);
										String res;
										try {
											res = getResponse.execute().get().toString();
											showToast(res);
											JSONObject obj = new JSONObject(res);
											JSONArray jsonarray = obj.getJSONArray("dispute");
											JSONObject jObj = jsonarray.getJSONObject(0);
											// Both outcomes show the server's ResponseMessage and
											// close both dialogs; on an exception below only the
											// spinner is closed, so the dispute dialog stays open
											// for another try.
											if(jObj.getString("ResponseCode").contains("1")){
												showToast("Toast "+jObj.getString("ResponseMessage"));
												dialog.dismiss();
												dialogDispute.dismiss();
											}else{
												showToast("Toast "+jObj.getString("ResponseMessage"));
												dialog.dismiss();
												dialogDispute.dismiss();
											}
										}catch (InterruptedException e) {
											showToast("Toast InterruptedException");
											dialog.dismiss();
										} catch (ExecutionException e) {
											showToast("Toast ExecutionException");
											dialog.dismiss();
										} catch (JSONException e) {
											e.printStackTrace();
											dialog.dismiss();
										}
									}
								};
								thread45.start();
							}
						}
					});
					Button dialogButtoncancle = (Button) dialogDispute.findViewById(R.id.bt_cancle);
					dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogDispute.dismiss();
						}
					});
					dialogDispute.show();
				}
			});
			return v;
		}
		/**
		 * Empty text restores every row; otherwise it keeps rows whose mobile number starts with
		 * the text, so "98" keeps "9812…" but not "7898…". It then toggles the placeholder and
		 * refreshes the list.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			datalist.clear();
			if (charText.length() == 0) {
				if(arraylist.size()==0){
					norecord.setVisibility(View.VISIBLE);
				}else{
					norecord.setVisibility(View.GONE);
				}
				datalist.addAll(arraylist);
			} else {
				for (RechargeData wp : arraylist) {
					if (wp.getMob().toLowerCase(Locale.getDefault())
							.startsWith(charText)) {
						datalist.add(wp);
					}
				}
				if(datalist.size()==0){
					norecord.setVisibility(View.VISIBLE);
				}else{
					norecord.setVisibility(View.GONE);
				}
			}
			notifyDataSetChanged();
		}
	}
}
