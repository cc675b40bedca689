/*
 * Requests the member's DMR transaction list ("dmrmytranlist") from the server and shows it as
 * rows in a ListView, with a "no record" panel for empty or failed results. A worker thread sends
 * the request and parses the JSON reply into six parallel string lists. setList then turns those
 * lists into RechargeData rows on the UI thread and binds them through ListViewAdapter. Every view
 * update from the worker goes through setList, setNoRecordVisibility or showToast, which post to
 * the UI thread and do nothing once the fragment has no activity. Tapping the search row opens a
 * date picker that only writes the chosen date into the search text.
 */
package com.pelvirel;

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

	ArrayList<String> data = new ArrayList<>();
	SharedPreferences settings;
	ListViewAdapter adapter;

	/**
	 * Parallel lists where index i of each list holds one field of the same transaction.
	 * fetchData's worker fills them and setList reads them on the UI thread.
	 */
	ArrayList<String> nm = new ArrayList<String>();
	ArrayList<String> transid = new ArrayList<String>();
	ArrayList<String> amt = new ArrayList<String>();
	ArrayList<String> imps = new ArrayList<String>();
	ArrayList<String> charge = new ArrayList<String>();
	ArrayList<String> dt = new ArrayList<String>();

	Context ctx = getActivity();

	/**
	 * Rows built by setList; the adapter reads this same list.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<DMRTXNReport.RechargeData>();

	ListView list;
	TextView editsearch;
	RelativeLayout norecord;
	LinearLayout searchlayout;

	private Dialog dialog;

	DatePicker picker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dmrtxnreport, container,
				false);

		list = (ListView) rootView.findViewById(R.id.list_search);

		// Non-cancelable dialog that setList and the non-success branch of fetchData dismiss.
		dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);

		searchlayout = (LinearLayout) rootView.findViewById(R.id.lll);
		editsearch = (TextView) rootView.findViewById(R.id.serch_et);

		searchlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shown through the activity's framework FragmentManager because
				// DatePickerFragment is an android.app.DialogFragment, not a support fragment.
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getActivity().getFragmentManager(),
						"datePicker");

			}
		});

		fetchData();
		// Assigned after fetchData starts. The worker reaches norecord only through runOnUiThread,
		// and onCreateView itself runs on the UI thread, so those posted runnables run after this
		// assignment.
		norecord = (RelativeLayout) rootView.findViewById(R.id.norecord);

		return rootView;

	}

	// Fetches the DMR transaction list in the background
	private void fetchData() {

		settings = getActivity().getSharedPreferences(
				getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();

		// key and data are parallel: key i names value i, so "mcode" pairs with the stored mcode.
		// This local data hides the field of the same name.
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

		// The request, its wait and the JSON parsing all run here, off the UI thread; views are
		// touched only through the posting helpers.
		Thread t = new Thread() {

			public void run() {

				GetResponce as = new GetResponce(getActivity(), key, data);
				try {

					String res = ((String) as.execute().get()).toString();

					// The raw reply goes through showToast, and since it normally lacks the word
					// "Toast" it is only logged under "result".
					showToast(res);

					JSONObject jsonobj = new JSONObject(res);

					JSONArray jsonarray = jsonobj.getJSONArray("dmrmytranlist");
					
					// Status fields are read from the first element only; on success that element
					// is also the first transaction row.
					JSONObject jObj = jsonarray.getJSONObject(0);

					// A contains test, so codes such as "1" or "10" both count as success.
					if (jObj.getString("ResponseCode").contains("1")) {
						setNoRecordVisibility(View.GONE);
						// Cleared before refilling so a repeated fetch does not append duplicate
						// rows.
						nm.clear();
						transid.clear();
						amt.clear();
						imps.clear();
						charge.clear();
						dt.clear();
						
						for (int i = 0; i < jsonarray.length(); i++) {

							JSONObject c = jsonarray.getJSONObject(i);

							HashMap<String, String> map = new HashMap<String, String>();

							// getString throws if a key is missing; the catch below then leaves
							// the lists partly filled and setList is never called.
							nm.add(c.getString("name"));
							amt.add(c.getString("amount"));
							charge.add(c.getString("Charges"));
							transid.add(c.getString("TxnId"));
							imps.add(c.getString("IMPSref"));
							dt.add(c.getString("Createdate"));

						}

						setList();

					} else {
						
						// setList is not reached on this path, so the dialog is dismissed here
						// instead.
						dialog.dismiss();
						
						if (jObj.getString("ResponseStatus").contains(
								"Your account not active")) {

							// The leading word "Toast" makes showToast display the rest of the
							// text instead of logging it.
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getActivity(),
									Login.class));

						} else if (jObj.getString("ResponseStatus").equals(
								"No Record Found")) {
							setNoRecordVisibility(View.VISIBLE);
						}
						else {
							setNoRecordVisibility(View.GONE);
						}

					}

				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (JSONException e) {

					// On a JSON error only the stack trace is printed; neither the dialog nor the
					// no-record panel changes.
					e.printStackTrace();

				}
			}
		};
		t.start();

	}

	/**
	 * Turns the parallel lists into RechargeData rows and binds them. arraylist is cleared
	 * first and then refilled.
	 */
	public void setList() {

		final Activity activity = getActivity();
		// Checked here and again inside the runnable, because the fragment can lose its activity
		// between posting and running.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (getActivity() == null) {
					return;
				}
				arraylist.clear();
				// Uses nm's size for every list, which holds because fetchData appends to all six
				// in lockstep.
				for (int i = 0; i < nm.size(); i++) {

					RechargeData wp = (new RechargeData(nm.get(i), transid
							.get(i), amt.get(i), imps.get(i), dt.get(i),
									charge.get(i)));
					arraylist.add(wp);

				}

				if (arraylist.size() == 0) {
					norecord.setVisibility(View.VISIBLE);
				} else {
					norecord.setVisibility(View.GONE);
				}

				// A new adapter is created on each refresh over the shared arraylist.
				adapter = new ListViewAdapter(getActivity(), arraylist);

				list.setAdapter(adapter);
				
				dialog.dismiss();		

			}
		});

	}

	/**
	 * Adapter whose count, items and row text all come from datalist, the list handed to the
	 * constructor; the item id is simply the position.
	 */
	class ListViewAdapter extends BaseAdapter {

		// Declare Variables
		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		public ListViewAdapter(Context context,
				List<RechargeData> rechargelist) {
			mContext = context;
			this.datalist = rechargelist;
			inflater = LayoutInflater.from(getActivity());
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(rechargelist);
		}

		public class ViewHolder {

			TextView nm, amount, trans, imps, dt, charg;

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

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// Every call inflates a new row and tags a new holder, so each row is built from
			// scratch.
			final DMRTXNReport.ListViewAdapter.ViewHolder holder = new DMRTXNReport.ListViewAdapter.ViewHolder();

			
				view = inflater.inflate(R.layout.txnreportlayout, null);
				// Locate the TextViews in txnreportlayout.xml
				holder.nm = (TextView) view.findViewById(R.id.to);
				holder.amount = (TextView) view.findViewById(R.id.acno);
				holder.charg = (TextView) view.findViewById(R.id.chrg);
				holder.trans = (TextView) view.findViewById(R.id.transid);
				holder.dt = (TextView) view.findViewById(R.id.date);
				holder.imps = (TextView) view.findViewById(R.id.impsno);

				view.setTag(holder);

			
			// Capture position and set results to the TextViews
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
	 * Holds one transaction. The constructor takes name, transaction id, amount, IMPS ref, date,
	 * charge in that order, which setList follows.
	 */
	public class RechargeData {
		private String name;
		private String txnid;
		private String amt;
		private String impsno;
		private String date;
		private String charge;

		public RechargeData(String nm, String transaction, String amt,
				String imps, String dt,String chrg) {
			name = nm;

			date = dt;
			charge = chrg;
			this.txnid = transaction;
			this.amt = amt;
			this.impsno = imps;
		}

		public String getName() {
			return name;
		}
		public String getAmt() {
			return amt;
		}

		public String getTran() {
			return txnid;
		}

		public String getDate() {
			return date;
		}

		public String getImps() {
			return impsno;
		}
		
		public String getcharge() {
			return charge;
		}

	}

	/**
	 * Posts the visibility change to the UI thread so the worker thread can call it.
	 */
	private void setNoRecordVisibility(final int visibility) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				norecord.setVisibility(visibility);
			}
		});
	}

	// To show Toasts on Main thread from any activity or thread in android
	public void showToast(final String toast) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {

				// Messages containing "Toast" are shown and all others are logged. For "Toast
				// InterruptedException", substring from the first space shows "
				// InterruptedException" with its leading space.
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));

				
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
						.show();
					

				} else {
					Log.d("result", toast);
				}
			}
		});
	}

	/**
	 * Declared as an inner class so onDateSet can write into the enclosing fragment's editsearch;
	 * the annotation suppresses the lint check that expects fragments to be static.
	 */
	@SuppressLint("ValidFragment")
	public class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// Today's date is the picker's starting value.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * Writes day/month/year without zero padding; day 7 in picker month 0 becomes "7/1/"
		 * followed by the year.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker's month is zero-based
			editsearch.setText(String.valueOf(day) + "/"
					+ String.valueOf(month + 1) + "/" + String.valueOf(year));
		}
	}




}
