/*
 * Loads the user's recent transactions from the server, lists them, lets the user narrow the list
 * by mobile-number prefix, and lets them raise a dispute on a row. onCreate shows a blocking
 * spinner dialog and calls fetchData. fetchData waits for the server on a worker thread and fills
 * six parallel string lists. setList then turns those lists, on the UI thread, into RechargeData
 * rows behind a ListViewAdapter. The search box's TextWatcher drives ListViewAdapter.filter. Every
 * message goes through showToast, which shows text containing "Toast" and only logs anything else.
 */
package com.obverio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * Screen built on MainActivity, whose drawer and settings fields it reuses. Fields hold the
 * fetched rows, the list widgets and the spinner dialog that shared background work shows and
 * dismisses.
 */
public class Transaction extends MainActivity {
    private Dialog dialog;

    Context ctx =this;

    /**
     * Six parallel lists filled by fetchData, one entry per transaction at the same index in each;
     * setList relies on them all having the same length.
     */
    ArrayList<String> mobile = new ArrayList<String>();
    ArrayList<String> transactionid = new ArrayList<String>();
    ArrayList<String> datentime = new ArrayList<String>();
    ArrayList<String> status = new ArrayList<String>();
    ArrayList<String> amount = new ArrayList<String>();
    ArrayList<String> opName = new ArrayList<String>();

    RelativeLayout norecord;
    /**
     * Rows handed to the adapter; the adapter keeps this same list as its visible list, so
     * filtering changes its contents.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    // List view
    ListView list;

    // Listview Adapter
    ListViewAdapter adapter;

    // Search EditText
    EditText editsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_transaction, null, false);
        // The screen's layout is placed at index 0 of the inherited drawer, under any views
        // already there, before the toolbar and drawer toggle are wired up.
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        getSupportActionBar().setTitle("Transactions");

        list = findViewById(R.id.list_search);

        // Non-cancelable spinner shown while the transactions load; setList dismisses it on
        // success and every failure branch in fetchData dismisses it too, so the user is never
        // left stuck behind it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        norecord = findViewById(R.id.norecord);

        // fetchData returns at once because the request runs on its own thread, so the search box
        // below is wired before any data arrives.
        fetchData();

        editsearch = findViewById(R.id.serch_et);

        // Capture Text in EditText
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Lowercased with the device locale so it matches filter, which compares
                // lowercased mobile numbers.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter only exists once the transactions have been loaded
                if (adapter != null) {
                    adapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Sends the "last" operation with the stored login details and parses the reply, then hands a
     * success to setList or reports the failure.
     */
    private void fetchData(){

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
            String devip = settings.getString("devip", "").toString();
            String devid = settings.getString("devid", "").toString();
            String mcode = settings.getString("mcode", "").toString();
            // key and data are parallel: key.get(i) names data.get(i), so both lists must be
            // appended in the same order, for example key "mcode" at index 2 pairs with the stored
            // mcode at data index 2.
            final ArrayList<String> key = new ArrayList<>();
            final ArrayList<String> data = new ArrayList<>();
            String urll = getString(R.string.domain_name);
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

            // Runs on a plain thread because get() below blocks until the response is ready, which
            // must not happen on the UI thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    GetResponce as = new GetResponce(ctx, key, data);
                    try {
                        String res = as.execute().get().toString();

                        // A response without the word Toast is only written to the debug log by
                        // showToast.
                        showToast(res);
                        JSONObject jobj = new JSONObject(res);
                        JSONArray jsonarray = jobj.getJSONArray("last");
                        // Only the first element's ResponseCode decides success for the whole
                        // array; the loop below then reads every element, the first one included.
                        JSONObject jObj=jsonarray.getJSONObject(0);
                        // Any code containing the digit 1 counts as success, for example "1" or
                        // "10".
                        if(jObj.getString("ResponseCode").contains("1")){
                            // A missing field in any element throws JSONException, which skips
                            // setList and only dismisses the spinner.
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String MyMobile = jsonobject.getString("Mobile");
                                String Mytransactionid = jsonobject.getString("TransId");
                                String Mystatus = jsonobject.getString("status");
                                String DateNTime = jsonobject.getString("Date");
                                String Myamount = jsonobject.getString("amount");
                                String oprator = jsonobject.getString("Operatorname");
                                mobile.add(MyMobile);
                                transactionid.add(Mytransactionid);
                                status.add(Mystatus);
                                datentime.add(DateNTime);
                                amount.add(Myamount);
                                opName.add(oprator);
                            }
                            // setList must run after every list is filled, because it walks them
                            // by index.
                            setList();
                        }else{
                            dialog.dismiss();
                            // This status means the session was taken over by another device, so
                            // the user is sent back to Login; any other status is shown as-is.
                            if(jObj.getString("ResponseStatus").contains("Your account not active")){
                                showToast("Toast " +"Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(getApplicationContext(),Login.class));
                            }else {
                                showToast("Toast " + jObj.getString("ResponseStatus"));
                            }

                        }
                    }
                    catch (InterruptedException e) {
                        // Each failure path dismisses the spinner so the screen stays usable.
                        showToast("Toast " +"InterruptedException");
                        dialog.dismiss();
                    }
                    catch (ExecutionException e) {
                        showToast("Toast " +"ExecutionException");
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            };
            t.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Posts to the UI thread so it can be called from the worker threads. Text containing "Toast"
     * appears as a toast of everything from its first space onward; any other text goes to the
     * debug log under tag "result".
     */
    public void showToast(final String toast) {
        this.runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {

                    // For "Toast Data saved" the index of the first space is 5, so the toast shows
                    // " Data saved" with its leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

    /**
     * Builds the rows and the adapter on the UI thread, since it is called from the fetch thread
     * and touches views.
     */
    public  void setList(){

        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Each call appends to arraylist without clearing it; the index i picks the same
                // transaction from all five lists used.
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i),datentime.get(i),status.get(i), amount.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }

                // The "no record" view is shown only when there is nothing to list.
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    norecord.setVisibility(View.GONE);
                }

                // Assigning adapter here is what lets the search TextWatcher start filtering.
                adapter = new ListViewAdapter(ctx, arraylist);

                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds one transaction's five display strings. Constructor order is mobile, transaction id,
     * date, status, amount, which differs from the field order.
     */
    public class RechargeData {

        private String status, datentime, mob, tran, amount;

        public RechargeData(String mob, String tran, String datentime, String status, String amount) {
            this.status = status;
            this.datentime = datentime;
            this.mob = mob;
            this.tran = tran;
            this.amount = amount;
        }

        public String getMob() {
            return mob;
        }
        public String getAmt() {
            return amount;
        }
        public String getTran() {
            return tran;
        }
        public String getDate() {
            return datentime;
        }
        public String getStatus() {
            return status;
        }


    }

    /**
     * Feeds transaction rows to the ListView and keeps two lists: datalist is the caller's list,
     * shown and rewritten by filter, and arraylist is a private full copy that filter restores
     * from.
     */
    class ListViewAdapter extends BaseAdapter {


        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        /**
         * Snapshot of every row taken at construction, so filtering can always rebuild the full
         * list.
         */
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(rechargelist);
        }

        public class ViewHolder {
            TextView mob,trans,stat,dt;
            TextView amount;
            Button add;
        }

        @Override
        public int getCount() {
            // Counts the filtered list, so the ListView shows only matching rows.
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row view is inflated on every call instead of reusing the recycled one. That
            // is why no hidden button carries over from an earlier "Failed" row.
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.searchlistitem, null);
            // Locate the TextViews in searchlistitem.xml
            holder.mob = view.findViewById(R.id.mob);
            holder.amount = view.findViewById(R.id.amt);
            holder.add = view.findViewById(R.id.add_bt);
            holder.trans = view.findViewById(R.id.transaction);
            holder.dt = view.findViewById(R.id.date);
            holder.stat = view.findViewById(R.id.status);

            view.setTag(holder);
            // Set the results into TextViews
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.stat.setText(datalist.get(position).getStatus());
            // Rows whose status contains "Failed" get no dispute button.
            if(datalist.get(position).getStatus().contains("Failed")){
                holder.add.setVisibility(View.GONE);
            }

            // Open the dispute dialog for this transaction
            holder.add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {



                    // Reads datalist at click time, so after a filter the position refers to the
                    // row as it is currently listed.
                    String tempmob=datalist.get(position).getMob();
                    final String temptrans=datalist.get(position).getTran();
                    String tempst=datalist.get(position).getStatus();
                    String tempdt=datalist.get(position).getDate();

                    // Second dialog showing the chosen transaction's details and a query box; it
                    // closes only through its own buttons or a server reply.
                    final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                    dialogDispute.setContentView(R.layout.customdialog);
                    final EditText query = dialogDispute.findViewById(R.id.query);
                    TextView mob = dialogDispute.findViewById(R.id.mob);
                    TextView trans = dialogDispute.findViewById(R.id.transaction);
                    TextView status = dialogDispute.findViewById(R.id.status);
                    TextView dat = dialogDispute.findViewById(R.id.date);

                    mob.setText("mobile : "+tempmob);
                    trans.setText("transaction id : "+temptrans);
                    dat.setText("date : " +tempdt);
                    status.setText("status : "+tempst);


                    Button dialogButtonok = dialogDispute.findViewById(R.id.bt_ok);
                    dialogButtonok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String myquery=query.getText().toString();
                            // An empty query is rejected before any request is made.
                            if(myquery.equals("")){
                                Toast.makeText(ctx, "Please Enter Your Query", Toast.LENGTH_SHORT)
                                        .show();
                            }else {
                                settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                String devip = settings.getString("devip", "").toString();
                                String devid = settings.getString("devid", "").toString();
                                String mcode = settings.getString("mcode", "").toString();
                                // Same parallel key/data layout as fetchData, with transid and
                                // details added for the "dispute" operation.
                                final ArrayList<String> key = new ArrayList<>();
                                final ArrayList<String> data = new ArrayList<>();
                                String urll = getString(R.string.domain_name);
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
                                // The text has no "Toast" word of its own, so showToast sends it
                                // to the debug log, unless that word appears in the data.
                                showToast("key="+key+"data="+data);
                                // The shared spinner is reused here to cover the dispute request.
                                dialog.show();

                                // get() blocks, so the dispute request waits on its own thread
                                // just like fetchData.
                                Thread t = new Thread() {
                                    @Override
                                    public void run() {
                                        GetResponce as = new GetResponce(ctx, key, data);
                                        try {
                                            String res = as.execute().get().toString();

                                            showToast(res);
                                            JSONObject jobj = new JSONObject(res);
                                            JSONArray jsonarray = jobj.getJSONArray("dispute");
                                            JSONObject jObj=jsonarray.getJSONObject(0);
                                            // Both outcomes toast the server's ResponseMessage and
                                            // close the spinner and the dispute dialog; only the
                                            // toast's origin differs.
                                            if(jObj.getString("ResponseCode").contains("1")){
                                                String resMsg = jObj.getString("ResponseMessage");
                                                showToast("Toast " +resMsg);
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            }else {
                                                showToast("Toast " +jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            }

                                        }
                                        catch (InterruptedException e) {
                                            // On these failures only the spinner is closed, so the
                                            // dispute dialog stays open and the query can be sent
                                            // again.
                                            showToast("Toast " +"InterruptedException");
                                            dialog.dismiss();
                                        }
                                        catch (ExecutionException e) {
                                            showToast("Toast " +"ExecutionException");
                                            dialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                        }
                                    }
                                };
                                t.start();

                            }

                        }
                    });
                    // Cancel just closes the dispute dialog and sends nothing.
                    Button dialogButtoncancle = dialogDispute.findViewById(R.id.bt_cancle);
                    dialogButtoncancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialogDispute.dismiss();
                        }
                    });
                    dialogDispute.show();
                }
            });
            return view;
        }

        // Filter by mobile number prefix
        public void filter(String charText) {
            // Lowercased again, so callers need not do it themselves.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing datalist also empties the activity's arraylist, because both names refer to
            // the same list.
            datalist.clear();
            // Empty text restores every row from the snapshot; norecord depends on whether the
            // snapshot itself is empty.
            if (charText.length() == 0) {
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                // Prefix match on the mobile number only: "98" keeps "9876543210" but drops
                // "1987654320".
                for (RechargeData wp : arraylist) {
                    if (wp.getMob().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                if(datalist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Makes the ListView redraw from the rewritten datalist.
            notifyDataSetChanged();
        }

    }

}
