/*
 * Shows the user's money-transfer transactions as a list inside a fragment. onCreateView wires the
 * views and calls fetchData, which reads login values from shared preferences and sends them to
 * GetResponce on a background thread. It then parses the "dmrmytranlist" array into six parallel
 * string lists. setList zips those lists into RechargeData rows on the UI thread and hands them to
 * ListViewAdapter, which inflates one row view per position. Tapping the search area opens
 * DatePickerFragment, which writes the chosen date into the search field as day/month/year.
 */
package com.selratra;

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

public class DMRTXNReport extends Fragment
{
	/**
	 * fetchData declares its own local list with this name and does not touch this field.
	 */
	ArrayList<String> data=new ArrayList<String>();

	ListViewAdapter adapter;
	ListView list;
	/**
	 * Six parallel lists with one entry per transaction: index i of each list holds a field of the
	 * same record, so they are cleared and filled together.
	 */
	ArrayList<String> nm=new ArrayList<String>();
	ArrayList<String> transid=new ArrayList<String>();
	ArrayList<String> amt=new ArrayList<String>();
	ArrayList<String> imps=new ArrayList<String>();
	ArrayList<String> charge=new ArrayList<String>();
	ArrayList<String> dt=new ArrayList<String>();
	Context ctx=getActivity();
	/**
	 * Rows rebuilt by setList from the parallel lists on each call; the adapter reads this same
	 * list.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    SharedPreferences settings;
	LinearLayout	searchlayout;
	TextView editsearch;
    DatePicker picker;
    RelativeLayout norecord;
    private Dialog dialog;

	public DMRTXNReport(){}

	/**
	 * Posts r to the host activity's UI thread, or drops it without effect when the fragment has
	 * no activity, so work that ends after detach touches no views.
	 */
	private void runOnUi(Runnable r)
	{
		Activity a=getActivity();
		if(a!=null)
		{
			a.runOnUiThread(r);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		//inflate layout
		View rootView = inflater.inflate(R.layout.dmrtxnreport, container, false);

		list=(ListView)rootView.findViewById(R.id.list_search);
        // The user cannot cancel the spinner dialog; only setList or the failure branch of
        // fetchData dismisses it.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

		searchlayout=(LinearLayout)rootView.findViewById(R.id.lll);
		editsearch=(TextView)rootView.findViewById(R.id.serch_et);

		searchlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        DialogFragment newFragment = new DatePickerFragment();
		        newFragment.show( getActivity().getFragmentManager(), "datePicker");
			}
		});
		fetchData();
        norecord=(RelativeLayout) rootView.findViewById(R.id.norecord);
		return rootView;

	}

	private void fetchData()
	{
        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin) ,Context.MODE_PRIVATE); //name of file

        final String devip=settings.getString("devip", "").toString();
        final String devid=settings.getString("devid", "").toString();
        final String mcode=settings.getString("mcode", "").toString();

		// key and data are parallel: the i-th key names the i-th value, so adding to one list
		// without the other shifts every later pair.
		final ArrayList<String> key=new ArrayList<String>();
		final ArrayList<String> data=new ArrayList<String>();

        final String urll=getString(R.string.domain_name);

        data.add(urll);//domain name
        data.add("dmrmytranlist");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));

        key.add("url");//domain name
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");

		// A separate thread is used because the call below blocks on get() until the request
		// completes, which would freeze the UI thread.
		new Thread(){
			public void run(){

				GetResponce as=new GetResponce(getActivity(), key,data);
				try 
				{
					// execute().get() waits for GetResponce to finish and returns its result;
					// showToast only logs this raw response, because it does not contain the word
					// Toast.
					String res=as.execute().get().toString();
					showToast(res);

					JSONObject mainobj=new JSONObject(res);
					JSONArray jsonarray = mainobj.getJSONArray("dmrmytranlist");//name array
					// Element 0 decides the outcome of the whole response. An empty array makes
					// getJSONObject(0) throw JSONException, which is only printed below.
					JSONObject JObj=jsonarray.getJSONObject(0);

					// contains("1") accepts any code holding the digit 1, for example "1" or "10".
					if(JObj.getString("ResponseCode").contains("1"))
					{
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                norecord.setVisibility(View.GONE);
                            }
                        });
                        // Clearing first stops a repeated fetch from appending duplicates; these
                        // lists are written on this background thread and read later by setList on
                        // the UI thread.
                        nm.clear();
                        transid.clear();
                        amt.clear();
                        imps.clear();
                        charge.clear();
                        dt.clear();
						for (int i = 0; i < jsonarray.length(); i++) 
						{
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();

							// A missing key in any element throws JSONException, which leaves the
							// lists partly filled and skips setList.
							nm.add(jsonobject.getString("name"));
							amt.add(jsonobject.getString("amount"));
							charge.add(jsonobject.getString("Charges"));
							transid.add(jsonobject.getString("TxnId"));
							imps.add(jsonobject.getString("IMPSref"));
							dt.add(jsonobject.getString("Createdate"));
						}
						setList();
					}
					else
					{
                        final String status=JObj.getString("ResponseStatus");
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                        dialog.dismiss();
						// Only the exact text "No Record Found" shows the empty panel; any status
						// containing "Your account not active" sends the user to Login instead.
						if(status.contains("Your account not active"))
						{
							// showToast drops the leading word Toast, so the user sees the rest of
							// this text.
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getActivity(), Login.class));
						}
                        else if(status.equals("No Record Found"))
                        {
                            norecord.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            norecord.setVisibility(View.GONE);
                        }
                            }
                        });
					}

				} 
				catch (InterruptedException e) 
				{
					// Both messages start with Toast, so showToast displays them instead of
					// logging them.
					showToast("Toast InterruptedException");
				} 
				catch (ExecutionException e)
				{
					showToast("Toast ExecutionException");
				} 
				catch (JSONException e) 
				{
					// On a parse failure the list keeps its earlier rows and the user sees no
					// message.
					e.printStackTrace();
				}


			}}.start();
	}	
	/**
	 * Turns the parallel lists into rows on the UI thread, replacing the rows of any earlier
	 * call.
	 */
	public void setList()
	{
		runOnUi(new Runnable() 
		{
			@Override
			public void run() 
			{
				arraylist.clear();
				// The loop length comes from nm, and the same i indexes the other five lists, so
				// all six must be at least as long as nm.
				for(int  i=0; i<nm.size(); i++)
				{
					// The arguments go in the order name, transaction id, amount, IMPS ref, date,
					// charge to match the RechargeData constructor, not the order in which the
					// lists were filled.
					RechargeData wp=new RechargeData(nm.get(i),transid.get(i),amt.get(i),imps.get(i),dt.get(i),charge.get(i));
					arraylist.add(wp);
				}

                if(arraylist.size()==0)
                {
                    norecord.setVisibility(View.VISIBLE);
                }
                else
                {
                    norecord.setVisibility(View.GONE);
                }

				// A new adapter is built on every call; runOnUi runs this only while getActivity()
				// is non-null, so the adapter gets a real context.
				adapter = new ListViewAdapter( getActivity(),arraylist);
				list.setAdapter(adapter);
                dialog.dismiss();

			}
		});
	}

	/**
	 * Text containing "Toast" anywhere is shown as a short toast, starting from its first space
	 * with that space kept; "Toast ExecutionException" shows " ExecutionException". All other text
	 * goes to the debug log under the tag result.
	 */
	public void showToast(final String toast)
	{
		final Activity activity=getActivity();
		if(activity==null)
		{
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(toast.contains("Toast"))
				{
					
					int k=toast.indexOf(' ');
					String msg=toast.substring(k, toast.length());			
					 Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.d("result",toast);
				}
			}
		});
	}


	/**
	 * Holds one transaction row with every value kept as the string from the response; the fields
	 * are private and have no setters.
	 */
	public class RechargeData 
	{
		private String name;
		private String txnid;
		private String amt;
		private String impsno;
		private String date; 
		private String charge;


		public RechargeData(String nm,String transaction,String amt,String imps,String dt,String chrg)
		{
			this.name=nm;
			this.date=dt;
			this.charge=chrg;
			this.txnid=transaction;
			this.amt=amt;
			this.impsno=imps;
		}

		public String getName() 
		{	
			return name;
		}
		public String getAmt() 
		{	
			return amt;
		}

		public String getTran() 
		{	
			return txnid;
		}
		public String getDate() 
		{	
			return date;
		}
		public String getImps() 
		{	
			return impsno;
		}
		public String getcharge() 
		{
			return charge;
		}
	}

	/**
	 * Rows are read from datalist, the list passed in, so changes to that list show after a
	 * refresh; arraylist is a copy taken at construction that none of the adapter's methods read.
	 */
	class ListViewAdapter extends BaseAdapter
	{
		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		public ListViewAdapter(Context context,List<RechargeData> rechargelist) 
		{
			mContext = context;
			this.datalist = rechargelist;
			inflater = LayoutInflater.from(getActivity());
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(rechargelist);
		}

		public class ViewHolder 
		{
			TextView nm,amount,trans,charg,imps,dt;
		}


		@Override
		public int getCount() 
		{
			return datalist.size();
		}

		@Override
		public RechargeData getItem(int position)
		{
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			final ViewHolder holder;

			// A new row view is inflated for every position and the passed-in view is ignored; the
			// holder is stored as the tag but not read back here.
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.txnreportlayout, null);
			holder.nm = (TextView) view.findViewById(R.id.to);
			holder.amount = (TextView) view.findViewById(R.id.acno);
			holder.charg = (TextView) view.findViewById(R.id.chrg);
			holder.trans = (TextView) view.findViewById(R.id.transid);
			holder.dt= (TextView) view.findViewById(R.id.date);
			holder.imps= (TextView) view.findViewById(R.id.impsno);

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
     * This class is static so the system can recreate it; it finds the search field through the
     * activity's views.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        // Use the current date as the default date in the picker
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
     
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
     
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
        	// month from the picker is zero-based
        	TextView editsearch=(TextView)getActivity().findViewById(R.id.serch_et);
        	if(editsearch!=null)
        	{
        		// There is no zero padding; picking day 5 with month index 2 writes 5/3/ followed
        		// by the year.
        		editsearch.setText(String.valueOf(day)+"/"+String.valueOf(month + 1)+"/"+String.valueOf(year));
        	}
        }
    }

}
