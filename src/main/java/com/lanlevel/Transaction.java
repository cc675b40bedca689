/*
 * Shows the signed-in member's recent recharge transactions in a searchable list and lets the user
 * raise a dispute on any row whose status does not contain "Failed". onCreate puts up a
 * non-cancellable spinner dialog and calls fetchData. fetchData sends the stored member code,
 * device id, device IP and long code with operation "last" on a worker thread and collects each
 * returned row into six parallel string lists. setList then turns those lists into RechargeData
 * items on the UI thread, hands them to ListViewAdapter and dismisses the spinner. The search box
 * filters that adapter by mobile-number prefix, and the norecord panel is shown whenever the
 * visible list is empty.
 */
package com.lanlevel;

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

/**
 * drawer and settings are not declared here, so they come from MainActivity; this screen only adds
 * its own content and toolbar into that drawer.
 */
public class Transaction extends MainActivity {
    Context ctx=this;
    ListView list;
    /**
     * Parallel lists filled by fetchData: index i of mobile, transactionid, datentime, status,
     * amount and opName all describe the same row, so they must grow together.
     */
    ArrayList<String> mobile = new ArrayList<String>();
    ArrayList<String> transactionid = new ArrayList<String>();
    ArrayList<String> datentime = new ArrayList<String>();
    ArrayList<String> status = new ArrayList<String>();
    ArrayList<String> amount = new ArrayList<String>();
    ArrayList<String> opName = new ArrayList<String>();
    ListViewAdapter adapter;
    /**
     * Item list built by setList; the adapter keeps this same list object as its visible list, so
     * filtering empties and refills it.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    EditText editsearch;
    /**
     * Shared spinner dialog, shown while the list loads and again while a dispute is sent; each
     * request path dismisses it.
     */
    private Dialog dialog;
    RelativeLayout norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen layout is inserted at index 0 of the inherited drawer so it sits beneath the
        // navigation panel; this uses the drawer field before it is looked up again below.
        View contentView = inflater.inflate(R.layout.activity_transaction, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Transactions");
        list = (ListView) findViewById(R.id.list_search);
        // Not cancellable, so the user waits until setList or an error branch of a request
        // dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        norecord=(RelativeLayout) findViewById(R.id.norecord);
        fetchData();
        editsearch = (EditText) findViewById(R.id.serch_et);
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lower-cased with the default locale, matching how filter compares mobile
                // numbers.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter only exists once the list has been loaded
                if (adapter != null) {
                    adapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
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

    private void fetchData() {
        // Values saved at login; a missing key yields the empty-string default instead of null.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel: key i names value data i, so url pairs with the domain,
        // OPERATIONNAME with "last", and so on; the six adds must stay in the same order.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll= getString(R.string.domain_name);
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
        // A plain thread is used because get() below blocks until GetResponce finishes; all UI
        // work from here goes through showToast or setList, which post to the UI thread.
        Thread time = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // An interrupt or an ExecutionException from the task lands in the matching
                    // catch below.
                    String res = as.execute().get().toString();
                    // The raw reply goes to showToast, which only logs it to "result" unless it
                    // contains "Toast".
                    showToast(res);
                    // The reply must be an object whose "last" array holds one object per
                    // transaction; ResponseCode and ResponseStatus are read from the first element
                    // only.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("last");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // contains rather than equals, so any code text containing the character 1 is
                    // treated as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // Every element, including the first, is read as a row; a missing field
                        // throws JSONException and no list is shown.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // Retrive JSON Objects
                            mobile.add(jsonobject.getString("Mobile"));
                            transactionid.add(jsonobject.getString("TransId"));
                            status.add(jsonobject.getString("status"));
                            datentime.add(jsonobject.getString("Date"));
                            amount.add(jsonobject.getString("amount"));
                            opName.add(jsonobject.getString("Operatorname"));
                        }
                        // setList dismisses the spinner itself, so this branch does not.
                        setList();
                    } else {
                        dialog.dismiss();
                        // A status mentioning an inactive account sends the user to the Login
                        // screen with a message; any other status is shown as it is.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException ie) {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException ie) {
                    showToast("Toast ExecutionException");
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast JSONException");
                    dialog.dismiss();
                }
            }
        };
        time.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Messages containing "Toast" are shown from the first space on; anything else is only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The substring starts at the first space, so it keeps that space: "Toast
                    // Hello" displays " Hello".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread because it touches views; each index combines one row's
                // values from the parallel lists in the constructor's order.
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i), datentime.get(i), status.get(i),amount.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }
                // norecord is shown when no rows were built, otherwise hidden.
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                }
                // The adapter receives arraylist itself, not a copy, and keeps its own copy as the
                // unfiltered source.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);

                dialog.dismiss();
            }
        });
    }

    //Getters for a history entry
    public class RechargeData {
        private String amount;
        private String mob, status;
        private String tran;
        private String datentime;

        public RechargeData(String mob, String transaction, String date, String status, String amt) {
            this.status = status;
            this.datentime = date;
            this.mob = mob;
            this.tran = transaction;
            this.amount = amt;
        }

        public String getMob() {

            return this.mob;
        }

        public String getAmt() {

            return this.amount;
        }


        public String getTran() {

            return this.tran;
        }

        public String getDate() {

            return this.datentime;
        }

        public String getStatus() {

            return this.status;
        }

    }

    /**
     * Binds the visible RechargeData list to searchlistitem rows and opens the dispute dialog from
     * a row's button.
     */
    class ListViewAdapter extends BaseAdapter {
        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        /**
         * Visible rows; this is the list passed in, so it is shared with the activity and
         * rewritten by filter.
         */
        private List<RechargeData> datalist = null;
        /**
         * Unfiltered copy made once in the constructor; filter rebuilds datalist from it.
         */
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(rechargelist);
        }

        public class ViewHolder {
            TextView mob, trans, stat, dt;
            TextView amount;
            Button add;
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
            // The position doubles as the id, so a row's id changes when filtering moves it.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            // A fresh row is inflated on each call and the passed-in view is ignored, so a button
            // hidden for a failed row cannot carry over to another row.
            view = inflater.inflate(R.layout.searchlistitem, null);
            // Locate the TextViews in searchlistitem.xml
            holder.mob = (TextView) view.findViewById(R.id.mob);
            holder.amount = (TextView) view.findViewById(R.id.amt);
            holder.add = (Button) view.findViewById(R.id.add_bt);
            holder.trans = (TextView) view.findViewById(R.id.transaction);
            holder.dt = (TextView) view.findViewById(R.id.date);
            holder.stat = (TextView) view.findViewById(R.id.status);
            view.setTag(holder);
            // Capture position and set results to the TextViews
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.stat.setText(datalist.get(position).getStatus());
            // Rows whose status contains "Failed" get no dispute button.
            if (datalist.get(position).getStatus().contains("Failed")) {
                holder.add.setVisibility(View.GONE);
            }
            // position is captured at bind time; the click reads datalist at that index when
            // pressed.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String tempmob = datalist.get(position).getMob();
                    final String temptrans = datalist.get(position).getTran();
                    final String tempst = datalist.get(position).getStatus();
                    final String tempdt = datalist.get(position).getDate();
                    // A new dialog per click, showing the row's mobile, transaction id, date and
                    // status with a query box.
                    final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                    dialogDispute.setContentView(R.layout.customdialog);
                    final EditText query = (EditText) dialogDispute.findViewById(R.id.query);
                    TextView mob = (TextView) dialogDispute.findViewById(R.id.mob);
                    TextView trans = (TextView) dialogDispute.findViewById(R.id.transaction);
                    TextView status = (TextView) dialogDispute.findViewById(R.id.status);
                    TextView dat = (TextView) dialogDispute.findViewById(R.id.date);
                    mob.setText("mobile : " + tempmob);
                    trans.setText("transaction id : " + temptrans);
                    dat.setText("date : " + tempdt);
                    status.setText("status : " + tempst);
                    Button dialogButtonok = (Button) dialogDispute.findViewById(R.id.bt_ok);
                    // if button is clicked, send the dispute for this transaction
                    dialogButtonok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String myquery = query.getText().toString();

                            // Only an exactly empty query is rejected before any request;
                            // whitespace alone passes.
                            if (myquery.equals("")) {
                                Toast.makeText(ctx, "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                            } else {
                                settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                                String devip = settings.getString("devip", "").toString();
                                String devid = settings.getString("devid", "").toString();
                                String mcode = settings.getString("mcode", "").toString();
                                // Same parallel key/data scheme as fetchData, with transid and
                                // details placed before LongCode; the eight adds in each list must
                                // stay aligned.
                                final ArrayList<String> key = new ArrayList<>();
                                final ArrayList<String> data = new ArrayList<>();
                                String urll= getString(R.string.domain_name);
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
                                // The shared spinner is shown over the dispute dialog while the
                                // request runs.
                                dialog.show();
                                Thread time = new Thread() {
                                    public void run() {
                                        GetResponce as = new GetResponce(ctx, key, data);
                                        try {
                                            // Blocks this worker until the reply arrives; the
                                            // reply's "dispute" array carries ResponseCode and
                                            // ResponseMessage in its first element.
                                            String res = as.execute().get().toString();
                                            showToast(res);
                                            JSONArray jsonarray = new JSONObject(res).getJSONArray("dispute");
                                            JSONObject jObj = jsonarray.getJSONObject(0);
                                            // Both outcomes show the server's ResponseMessage and
                                            // close both dialogs.
                                            if (jObj.getString("ResponseCode").contains("1")) {
                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            } else {
                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            }
                                        } catch (InterruptedException ie) {
                                            showToast("Toast InterruptedException");
                                            dialog.dismiss();
                                        } catch (ExecutionException ie) {
                                            showToast("Toast ExecutionException");
                                            dialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                        }
                                    }
                                };
                                time.start();
                            }
                        }
                    });
                    Button dialogButtoncancle = (Button) dialogDispute.findViewById(R.id.bt_cancle);
                    // if button is clicked, close the custom dialog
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
            // Lower-cases again so callers may pass mixed case; mobiles are lower-cased the same
            // way below.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first and refilling from the unfiltered copy means repeated calls never
            // accumulate rows.
            datalist.clear();
            // Empty text restores every row, e.g. after searching "98" and clearing the box, all
            // rows return.
            if (charText.length() == 0) {
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                // Keeps rows whose mobile starts with the text: "98" keeps "9876543210" but not
                // "1989000000".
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
            // Redraws the ListView from the rebuilt datalist.
            notifyDataSetChanged();
        }

    }
}
