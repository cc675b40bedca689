/*
 * Shows a list of money-transfer transactions fetched from a server for the logged-in member, plus
 * a date field that a picker dialog fills. onCreateView builds the views and a non-cancelable
 * dialog, then fetchData reads login values from shared preferences and runs a GetResponce request
 * on a background thread. The rows of the reply are split field by field into parallel string
 * lists, which setList joins into RechargeData items on the UI thread and hands to
 * ListViewAdapter. showNoRecord, setList and showToast post their work to the UI thread and return
 * silently once the fragment has no activity.
 */
package com.obverio;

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
    ArrayList<String> data = new ArrayList<String>();
    /**
     * Parallel lists: index i of nm, transid, amt, imps, charge and dt all come from the same
     * reply row, so setList relies on them all having the same length.
     */
    ArrayList<String> nm = new ArrayList<String>();
    ArrayList<String> transid = new ArrayList<String>();
    ArrayList<String> amt = new ArrayList<String>();
    ArrayList<String> imps = new ArrayList<String>();
    ArrayList<String> charge= new ArrayList<String>();
    ArrayList<String> dt = new ArrayList<String>();

    Context ctx = getActivity();
    ListView list;
    LinearLayout searchlayout;
    RelativeLayout norecord;
    ListViewAdapter adapter;
    TextView editsearch;
    DatePicker picker;
    SharedPreferences settings;
   private Dialog dialog;

    /**
     * Rows built from the parallel lists by setList, which only appends; fetchData clears it
     * before each request so repeated fetches do not stack entries.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dmrtxnreport, container, false);

        list = (ListView) rootView.findViewById(R.id.list_search);
        // Dismissed by setList on success and by the non-success branch of fetchData.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        searchlayout=(LinearLayout) rootView.findViewById(R.id.lll);


        editsearch = (TextView) rootView.findViewById(R.id.serch_et);


        // Tapping the search row opens DatePickerFragment, which writes the chosen date into
        // serch_et by finding it through the activity, not through this fragment's editsearch
        // field.
        searchlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getFragmentManager(), "datePicker");

            }
        });

        // fetchData returns at once, and the results arrive later on a background thread.
        fetchData();

        norecord=(RelativeLayout)rootView.findViewById(R.id.norecord);



        return rootView;
    }




    /**
     * Clears every list, then builds two parallel lists, key and data, where each key names the
     * value at the same index; GetResponce receives both together with the activity.
     */
    private void fetchData() {
        nm.clear();
        transid.clear();
        amt.clear();
        imps.clear();
        charge.clear();
        dt.clear();
        arraylist.clear();
         // Session values saved at login; a missing entry reads as an empty string.
         settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);

        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

        // The first pair is the server address, and the second is the operation name, which is
        // also the name of the array read back from the reply.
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


        // get() blocks until the request finishes, so the wait happens on this thread, and every
        // UI change from here goes through the runOnUiThread helpers.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(getActivity(), key,
                        data );
                try {
                    String res = as.execute().get().toString();
                    // Unless the reply contains the word Toast, showToast only logs it under the
                    // tag result.
                    showToast(res);
                    JSONObject jsonobj = new JSONObject(res);
                    JSONArray jsonarray = jsonobj.getJSONArray("dmrmytranlist");



                    // The first row decides the status of the whole reply; a ResponseCode that
                    // contains the character 1 counts as success, so both 1 and 10 pass the check.
                    JSONObject jobj = jsonarray.getJSONObject(0);
                    if (jobj.getString("ResponseCode").contains("1")) {

                        showNoRecord(View.GONE);
                        // The loop starts at index 0, so the status row is also read as a
                        // transaction and must carry all six fields, or getString throws
                        // JSONException and the no-record view is shown.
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

                    } else {
                    // Only non-success replies dismiss the dialog here; on success setList
                    // dismisses it.
                    dialog.dismiss();
                    // An inactive-account status sends the user back to Login; the message starts
                    // with Toast so that showToast displays it instead of logging it.
                    if(jobj.getString("ResponseStatus").contains("Your account not active")){


                        showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getActivity(),Login.class));


                    }else if(jobj.getString("ResponseStatus").equals("No Record Found")){

                       showNoRecord(View.VISIBLE);
                    }else {

                        showNoRecord(View.GONE);
                    }


                }
                }catch(InterruptedException e){
                    // showToast keeps the text from the first space onward: indexOf(' ') is 5
                    // here, so the user sees " InterruptedException" with a leading space.
                    showToast("Toast InterruptedException");

                }catch(ExecutionException e){
                    showToast("Toast ExecutionException");


                }catch(JSONException e){
                    // A malformed reply, a missing dmrmytranlist array, an empty array
                    // (getJSONObject(0) throws) or a missing field all end here and show the
                    // no-record view.
                    e.printStackTrace();
                    showNoRecord(View.VISIBLE);
                }
            }
        };
            thread.start();


        }

    /**
     * Called from the request thread, so the visibility change is posted to the UI thread; nothing
     * happens if the fragment is detached.
     */
    private void showNoRecord(final int visibility) {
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





    /**
     * Checks getActivity again inside the runnable, because the fragment can be detached between
     * posting the runnable and running it.
     */
    public void setList() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                // Every parallel list is indexed up to nm's size; RechargeData takes the name,
                // TxnId, amount, IMPSref, date and charge in that order.
                for (int i = 0; i < nm.size(); i++) {
                    RechargeData wp = new RechargeData(
                            nm.get(i), transid.get(i),
                            amt.get(i), imps.get(i),
                            dt.get(i), charge.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }

                // An empty result shows the no-record view; otherwise the view is hidden.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {

                    norecord.setVisibility(View.GONE);
                }
                // A new adapter is built on each call and reads its rows from arraylist.
                adapter = new ListViewAdapter(getActivity(),  arraylist);


                list.setAdapter(adapter);

                dialog.dismiss();

            }
        });
    }


    /**
     * Acts as both a user message and a debug log: a string that contains Toast anywhere is shown
     * with the part before its first space removed, and any other string goes to the log.
     */
    public void showToast(final String toast)
    {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });
    }





    /**
     * Immutable record of one transaction row; the constructor's parameter order differs from the
     * field order, so callers must follow the parameter list.
     */
    public class RechargeData {

        private String name;
        private String txnid;
        private String amt;
        private String impsno;
        private String date;

        private String charge;


        public RechargeData(String nm, String transaction, String amt, String imps, String dt, String chrg) {
            this.name = nm;
            this.date = dt;
            this.charge = chrg;
            this.txnid = transaction;
            this.amt = amt;
            this.impsno = imps;
        }

        // getter methods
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

    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        /**
         * Holds the caller's list itself, and getCount and getItem read through it.
         */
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
            TextView nm;
            TextView amount;
            TextView charg;
            TextView trans;
            TextView dt;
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
            // Inflates a new row on every call and ignores the recycled view, so the holder is
            // filled at once and only kept as the view's tag.
            final ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.txnreportlayout, null);
            // Locate the TextViews in txnreportlayout.xml
            holder.nm = (TextView) view.findViewById(R.id.to);
            // The amount goes into the view whose id is acno.
            holder.amount = (TextView) view.findViewById(R.id.acno);
            holder.charg = (TextView) view.findViewById(R.id.chrg);
            holder.trans = (TextView) view.findViewById(R.id.transid);
            holder.dt = (TextView) view.findViewById(R.id.date);
            holder.imps = (TextView) view.findViewById(R.id.impsno);

            view.setTag(holder);
            // Set the results into TextViews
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
     * A static nested fragment that finds the search field through its activity. The
     * annotation silences the lint check on fragment classes.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment  implements DatePickerDialog.OnDateSetListener {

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

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date; the picker's month is zero-based
            TextView editsearch = (TextView) getActivity().findViewById(R.id.serch_et);

            // The values are not zero-padded: month index 2 and day 5 give 5/3/ followed by the
            // year.
            editsearch.setText(String.valueOf(day)+"/"+String.valueOf(month + 1)+"/"+String.valueOf(year));
        }

    }

}
