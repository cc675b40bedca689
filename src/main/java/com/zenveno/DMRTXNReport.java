/*
 * Loads the logged-in member's money-transfer transaction list from the server and shows it in a
 * ListView, with a date field that a picker dialog fills in. onCreateView shows a blocking
 * progress dialog and calls fetchData. fetchData builds parallel key/value lists from shared
 * preferences and resources and sends them through GetResponce on a background thread. The rows in
 * the reply are copied into six parallel string lists, and setList, on the UI thread, combines
 * them into RechargeData objects for ListViewAdapter. Changes to the UI from the worker thread go
 * through runOnUiThread helpers.
 */
package com.zenveno;

import android.annotation.SuppressLint;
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
    ArrayList<String> data = new ArrayList<String>();
    /**
     * These lists hold the columns of each row, filled by fetchData. Index i of nm, transid, amt,
     * imps, charge and dt all describe the same transaction.
     */
    ArrayList<String> nm = new ArrayList<String>();
    ArrayList<String> transid = new ArrayList<String>();
    ArrayList<String> amt = new ArrayList<String>();
    ArrayList<String> imps = new ArrayList<String>();
    ArrayList<String> charge = new ArrayList<String>();
    ArrayList<String> dt = new ArrayList<String>();
    Context ctx=getActivity();
    ListView list;
    /**
     * Holds the rows that setList builds and hands to the adapter. It is cleared at the start of
     * each fetch.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    ListViewAdapter adapter;
    SharedPreferences settings;
    private Dialog dialog;
    TextView editsearch;
    LinearLayout searchlayout;
    DatePicker picker;
    RelativeLayout norecord;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dmrtxnreport, container,
                false);
        list=(ListView)rootView.findViewById(R.id.list_search);

        // Non-cancelable progress dialog; it is dismissed in setList, on a server error reply, or when the request fails.
        dialog=new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        searchlayout=(LinearLayout)rootView.findViewById(R.id.lll);
        // Shows the date chosen in DatePickerFragment.
        editsearch=(TextView)rootView.findViewById(R.id.serch_et);
        // Tapping anywhere on the search row, not only the text field, opens the picker. It is
        // shown through the activity's framework FragmentManager because DatePickerFragment
        // extends android.app.DialogFragment, not the support Fragment.
        searchlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                        newFragment.show(getActivity().getFragmentManager(),
                                "datePicker");
            }
        });
        fetchData();
        norecord=(RelativeLayout)rootView.findViewById(R.id.norecord);
        return rootView;

    }

    private void fetchData()
    {
        // Clearing first keeps the parallel lists in step with the new reply, so setList never
        // combines stale rows with new ones.
        nm.clear();
        transid.clear();
        amt.clear();
        imps.clear();
        charge.clear();
        dt.clear();
        arraylist.clear();
        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel: entry i of key names the parameter whose value is entry i of
        // data. For example, "OPERATIONNAME" pairs with "dmrmytranlist" and "url" pairs with the
        // domain string.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("dmrmytranlist");//operation name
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

        // A separate thread is needed because execute().get() blocks until the request finishes.
        // Calling it on the UI thread would freeze the screen for that time.
        Thread th=new Thread()
        {
            public void run()
            {
                GetResponce as=new GetResponce(getActivity(),key,data);
                String res = null;
                try {
                    res = as.execute().get().toString();
                    // The raw reply goes to showToast. Unless it contains the word "Toast", it is
                    // only logged under the tag "result".
                    showToast(res);
                    JSONObject jobj=new JSONObject(res);
                    // The row array sits under the same key as the operation name. Only element
                    // 0's ResponseCode decides success for the whole reply.
                    JSONArray jsonarray=jobj.getJSONArray("dmrmytranlist");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // The test uses contains, not equals, so "1" passes and so does any other code
                    // containing the digit 1.
                    if(jObj.getString("ResponseCode").contains("1") ) {

                        // The panel is hidden here, and setList later sets its visibility again
                        // from the row count.
                        showNoRecord(View.GONE);
                        // The loop starts at 0, so the element that carried ResponseCode is also
                        // read as a row. An element lacking any of the six keys throws
                        // JSONException, and setList is then skipped.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            nm.add(jsonobject.getString("name"));
                            amt.add(jsonobject.getString("amount"));
                            charge.add(jsonobject.getString("Charges"));
                            transid.add(jsonobject.getString("TxnId"));
                            imps.add(jsonobject.getString("IMPSref"));
                            dt.add(jsonobject.getString("Createdate"));

                        }
                        setList();

                    }else
                    {

                        dialog.dismiss();
                        // The inactive-account status is matched by substring, while "No Record
                        // Found" must match exactly. Any other status only hides the panel.
                        if(jObj.getString("ResponseStatus").contains("Your account not active"))
                        {
                            // The text starts with "Toast", so showToast displays it without its
                            // first word before sending the user to Login.
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getActivity(),Login.class));
                        }else if(jObj.getString("ResponseStatus").equals("No Record Found"))
                        {
                            showNoRecord(View.VISIBLE);
                        }else
                        {
                            showNoRecord(View.GONE);
                        }

                    }
                } catch (InterruptedException e) {
                    // A failed or interrupted request still dismisses the progress dialog, so the
                    // screen is not left blocked.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // JSON errors are printed, and the user sees a short message.
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        };
        th.start();


    }

    /**
     * Shows or hides the "no record" panel from fetchData's worker thread, on the UI thread.
     */
    private void showNoRecord(final int visibility) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                norecord.setVisibility(visibility);
            }
        });
    }

    /**
     * Builds the rows on the UI thread. The source lists and arraylist are cleared in fetchData,
     * so each fetch builds the rows afresh.
     */
    public void setList() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // nm.size() sets the row count. The six lists grow together in fetchData's loop,
                // so each index is valid in all of them.
                for (int i = 0; i < nm.size(); i++) {
                    RechargeData wp = new RechargeData(nm.get(i),transid.get(i),amt.get(i),imps.get(i),dt.get(i),charge.get(i));
                    arraylist.add(wp);
                }
                if(arraylist.size()==0)
                {
                    norecord.setVisibility(View.VISIBLE);
                }else
                {
                    norecord.setVisibility(View.GONE);
                }
                // A new adapter is made on each call. It keeps arraylist itself as datalist, so
                // getCount and getView read the list setList just filled.
                adapter = new ListViewAdapter(
                        getActivity(), arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Any string containing "Toast" is shown with everything before its first space removed. For
     * example, "Toast JSONException" displays " JSONException", keeping the leading space. Any
     * other string is only logged.
     */
    public void showToast(final String toast) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast"))
                {
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
    }
    /**
     * Holds one report row. The constructor takes name, transaction id, amount, IMPS reference,
     * date and charge in that order, which matches the call in setList.
     */
    public class RechargeData {
        private String date;
        private String name;
        private String txnid;
        private String amt;
        private String impsno;
        private String charge;
        public RechargeData(String nm,String transaction,String amt,String imps,String dt,String chrg) {
            this.name=nm;
            this.date=dt;
            this.charge=chrg;
            this.txnid=transaction;
            this.amt=amt;
            this.impsno=imps;
        }

        public String getName() {
            return name;
        }
        public String getAmt(){
            return  amt;
        }
        public String getTran(){
            return txnid;
        }
        public String getDate(){
            return date;
        }
        public String getImps(){
            return impsno;
        }
        public String getcharge(){
            return charge;
        }
    }

    /**
     * getCount, getItem and getView all read datalist, the list passed in. arraylist is a separate
     * copy taken at construction.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;
        public ListViewAdapter(Context context,
                                 List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater=LayoutInflater.from(getActivity());
            this.arraylist = new ArrayList<DMRTXNReport.RechargeData>();
            this.arraylist.addAll(rechargelist);
        }

        public class ViewHolder {
            TextView nm;
            TextView amount;
            TextView trans;
            TextView dt;
            TextView charg;
            TextView imps;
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
            // Each call inflates a new row and ignores the recycled view, so a fresh ViewHolder is
            // filled every time.
            final ViewHolder holder = new ViewHolder();
            view =inflater.inflate(R.layout.txnreportlayout, null);
            holder.nm= (TextView) view.findViewById(R.id.to);
            holder.amount = (TextView) view.findViewById(R.id.acno);
            holder.charg=(TextView)view.findViewById(R.id.chrg);
            holder.trans=(TextView)view.findViewById(R.id.transid);
            holder.dt=(TextView)view.findViewById(R.id.date);
            holder.imps=(TextView)view.findViewById(R.id.impsno);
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
     * The static nested class can be re-created by the system, so it finds editsearch through
     * the hosting activity.
     */
    @SuppressLint("ValidFragment")
   public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The date is written without zero padding: day 5 with month 2 gives "5/3/" followed by
         * the year. The field is found through the activity because this static class has no
         * reference to the fragment.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month is zero-based
            ((TextView)getActivity().findViewById(R.id.serch_et)).setText(String.valueOf(day)+"/"+String.valueOf(month + 1)+"/"+String.valueOf(year));
        }
    }
}
