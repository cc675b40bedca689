/*
 * Shows a list of the user's transaction records fetched from the server. onCreateView finds the
 * list, builds a blocking progress dialog and a date field, then calls fetchData. fetchData sends
 * the request on a worker thread and fills six parallel lists from the JSON reply. setList then
 * runs on the UI thread, turns those lists into RechargeData rows and binds them through a new
 * ListViewAdapter. showNoRecord, setList and showToast each post their work to the UI thread and
 * do nothing once the fragment has no activity; tapping the search row opens DatePickerFragment,
 * which writes the picked date into the search field.
 */
package com.lanlevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRTXNReport extends Fragment {

	ListView list;
	SharedPreferences settings;
	TextView editsearch;
	DatePicker picker;
	ArrayList<String> data = new ArrayList<String>();
	LinearLayout searchlayout;
	
	private Dialog dialog;
	RelativeLayout norecord;
	
	/**
	 * nm, transid, amt, imps, charge and dt are parallel lists: index i in each belongs to the
	 * same transaction. fetchData clears and fills them on its worker thread, and setList reads
	 * them on the UI thread.
	 */
	ArrayList<String> nm = new ArrayList<String>();
	ArrayList<String> transid = new ArrayList<String>(),amt = new ArrayList<String>();
	ArrayList<String> imps = new ArrayList<String>();
	ArrayList<String> charge = new ArrayList<String>();
	ArrayList<String> dt = new ArrayList<String>();
	Context ctx = getActivity();

	/**
	 * Rows built by setList; the adapter keeps a reference to this same list rather than a copy,
	 * so clearing it also empties what the adapter shows.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dmrtxnreport, container, false);
			list = (ListView) rootView.findViewById(R.id.list_search);
			
		// The dialog can't be cancelled by the back key or an outside tap; it is closed from
		// setList or from fetchData's failure branch.
		dialog = new Dialog(getActivity(),R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
			
		
		searchlayout = (LinearLayout) rootView.findViewById(R.id.lll);
		editsearch = (TextView) rootView.findViewById(R.id.serch_et);
		
		// Tapping the search row opens the date picker, and its result reaches editsearch through
		// DatePickerFragment.onDateSet.
		searchlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getActivity().getFragmentManager(), "datePicker");
				
			}
		});
		norecord = (RelativeLayout) rootView.findViewById(R.id.norecord);
		// Runs after all views are found, since fetchData's callbacks touch list, norecord and
		// dialog.
		fetchData();
		return rootView;
	}
	ListViewAdapter adapter;
	
	/**
	 * Static nested fragment so the system can recreate it; onDateSet finds the outer fragment's
	 * search field through the activity.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	// Use the current date as the default date in the picker
	Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	
	// Create a new instance of DatePickerDialog and return it
	return new DatePickerDialog(getActivity(), this, year, month, day);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month is zero-based
		TextView editsearch = (TextView) getActivity().findViewById(R.id.serch_et);
		// For example day 5 and month index 2 in year Y become "5/3/Y"; day and month are not
		// zero-padded.
		editsearch.setText(String.valueOf(day)+"/"+String.valueOf(month + 1)+"/"+String.valueOf(year));
	
	}
	}
	
	private void fetchData() {
		
		// Clears the six lists first so a repeated fetch doesn't append to earlier results.
		nm.clear();
		transid.clear();
		amt.clear();
		imps.clear();
		charge.clear();
		dt.clear();
		settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin),
				Context.MODE_PRIVATE);

		String  devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();
		
		// key and data are paired by index, key.get(i) naming data.get(i), so both must be filled
		// in the same order; the sixth pair is LongCode with the long_code string.
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();

		String urll = getString(R.string.domain_name);
		data.add(urll);
		data.add("dmrmytranlist");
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

		
		Thread t = new Thread() {

			public void run() {

				GetResponce as = new GetResponce(getActivity(),key, data);
				
				String res;
				try {

					// get() waits for GetResponce's result, which is why the request runs on this
					// background thread. The raw reply goes to showToast, which only logs it
					// unless it contains "Toast".
					res = as.execute().get().toString();
					showToast(res);
					JSONObject jobject = new JSONObject(res);

					// The reply must be an object whose "dmrmytranlist" array holds one record per
					// transaction; an empty array makes getJSONObject(0) throw JSONException,
					// which is only printed below.
					JSONArray jsonarray = jobject.getJSONArray("dmrmytranlist");
					
					JSONObject jObj = jsonarray.getJSONObject(0);

					
					// Success is judged from the first element only and by substring, so a
					// ResponseCode of "1" or "10" both count. On success every element, the first
					// included, is read as a transaction.
					if(jObj.getString("ResponseCode").contains("1"))
					{
						showNoRecord(View.GONE);
					for (int i = 0; i < jsonarray.length(); i++) {

						JSONObject jsonobject = jsonarray.getJSONObject(i);

						HashMap<String, String> arrl = new HashMap<String, String>();

						// A record missing any of these six keys throws JSONException, which skips
						// setList.
						nm.add(jsonobject.getString("name"));
						amt.add(jsonobject.getString("amount"));
						charge.add(jsonobject.getString("Charges"));
						transid.add(jsonobject.getString("TxnId"));
						imps.add(jsonobject.getString("IMPSref"));
						dt.add(jsonobject.getString("Createdate"));

					}

					
					// setList posts the row building to the UI thread, so the lists must be
					// complete before this call.
					setList();
					}
					
					else{
						
						dialog.dismiss();
						// A status containing "Your account not active" sends the user to Login;
						// showToast drops the first word, so the toast reads " Other Device Is
						// Logged Please Login Again !!".
						if(jObj.getString("ResponseStatus").contains("Your account not active"))
						{
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getActivity(),Login.class));
						}
						else if(jObj.getString("ResponseStatus").equals("No Record Found"))
						{
							showNoRecord(View.VISIBLE);
						}
						else
						{
							showNoRecord(View.GONE);
						}
						
					}
					
				} catch (InterruptedException e) {
					// Displayed as " InterruptedException", since showToast drops the text before
					// the first space.
					showToast("Toast InterruptedException");

				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
	
	/**
	 * One transaction row for the adapter, holding the six strings in the order setList passes
	 * them.
	 */
	public class RechargeData {
		
		// Declare Variables
		private String name,impsno;
		private String date;
		private String charge;
		private String txnid;
		private String amt;

		/**
		 * Arguments are name, transaction id, amount, IMPS reference, date and charge, matching
		 * the call in setList rather than the field order.
		 */
		public RechargeData(String nm,String transaction ,String amt,String imps, String dt,String chrg) {
			this.name = nm;
			this.date = dt;
			this.charge = chrg;
			this.txnid = transaction;
			this.amt = amt;
			this.impsno = imps;
		}
		public String getName() {
			return this.name;
		}

		public String getAmt() {
			return this.amt;
		}
		public String getTran() {
			return this.txnid;
		}
		public String getDate() {
			return this.date;
		}

		public String getImps() {
			return this.impsno;
		}
		
		public String getcharge() {
			return this.charge;
		}
	}
	
	/**
	 * Adapter over the RechargeData list; each getView fills six text fields from the item at that
	 * position.
	 */
	class ListViewAdapter extends BaseAdapter {

		// Declare Variables
		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		/**
		 * datalist is the list passed in, so it follows later changes to it; arraylist is a
		 * separate copy taken at construction.
		 */
		public ListViewAdapter(Context context,List<RechargeData> rechargelist) {
			mContext = context;
			this.datalist = rechargelist;
			inflater = LayoutInflater.from(context);
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(rechargelist);
		}

		public class ViewHolder {
			TextView nm, amount ,charg, trans, dt, imps;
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
			// The position doubles as the id, since rows carry no numeric key.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A fresh row and holder are built on each call, replacing the passed-in view.
			final ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.txnreportlayout, null);
			
			holder.nm = (TextView) view.findViewById(R.id.to);
			// The amount goes into the view with id acno and the recipient name into the one with
			// id to.
			holder.amount = (TextView) view.findViewById(R.id.acno);
			holder.charg = (TextView) view.findViewById(R.id.chrg);
			holder.trans = (TextView) view.findViewById(R.id.transid);
			holder.dt = (TextView) view.findViewById(R.id.date);
			holder.imps = (TextView) view.findViewById(R.id.impsno);
			view.setTag(holder);

			holder.nm.setText(datalist.get(position).getName());
			holder.trans.setText(datalist.get(position).getTran());
			holder.dt.setText(datalist.get(position).getDate());
			holder.amount.setText(datalist.get(position).getAmt());
			holder.charg.setText(datalist.get(position).getcharge());
			holder.imps.setText(datalist.get(position).getImps());
			
			
			return view;
		}

	}

	/**
	 * Shows or hides the "no record" panel from fetchData's worker thread, on the UI thread.
	 */
	private void showNoRecord(final int visibility) {
		final Activity activity = getActivity();
		// Returns quietly when the fragment is detached, since the worker thread may finish after
		// the user leaves.
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				norecord.setVisibility(visibility);
			}
		});
	}

	/**
	 * Turns the parallel lists into rows on the UI thread. arraylist is cleared first, so each
	 * call rebuilds the rows from nm.
	 */
	public void setList() {
		final Activity activity = getActivity();
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
			
				// Cleared so rows from an earlier call aren't kept; the loop takes nm.size() as
				// the row count, so all six lists must be the same length.
				arraylist.clear();
				for (int i = 0; i < nm.size(); i++) {
					
					RechargeData wp = new RechargeData(nm.get(i),transid.get(i),amt.get(i),imps.get(i),dt.get(i),charge.get(i));
					arraylist.add(wp);
				}
				// Shows the empty panel when there are no rows and hides it otherwise.
				if (arraylist.size() == 0) {
					norecord.setVisibility(View.VISIBLE);
				} else {
					norecord.setVisibility(View.GONE);
				}
				// A new adapter is made and bound on each call, and the progress dialog closes
				// only after the rows are in place.
				adapter = new ListViewAdapter(activity, arraylist);
				list.setAdapter(adapter);
					
				dialog.dismiss();
			}
		});
	}

	public void showToast(final String toast) {
		final Activity activity = getActivity();
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Messages containing "Toast" are shown from the first space on, leading space
				// kept: "Toast ExecutionException" displays " ExecutionException". Anything else,
				// such as the raw server reply, is only written to the debug log under the tag
				// result.
				if (toast.contains("Toast")) {
					String msg = (toast.substring(toast.indexOf(' ')));
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				} else {

					
					Log.d("result", toast);
				}
			}
		});
	}
}
