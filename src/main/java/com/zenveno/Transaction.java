/*
 * Shows the user's recent transactions as a searchable list and lets them raise a dispute on any
 * row. fetchData runs a "last" request on a worker thread, fills six parallel string lists and
 * then calls setList, which builds RechargeData rows on the UI thread and attaches a
 * ListViewAdapter. Until setList runs, adapter is null, so the search watcher must check it before
 * filtering. The spinner dialog and the norecord view are shared by the fetch, the filter and the
 * dispute submission, and each request path dismisses the spinner when it ends.
 */
package com.zenveno;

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
 * Builds its screen inside the navigation drawer inherited from MainActivity, so MainActivity's
 * onCreate must set drawer before this content is added.
 */
public class Transaction extends MainActivity {
    Context ctx=this;
    ListView list;
    ListViewAdapter adapter;
    EditText editsearch;
    /**
     * Parallel lists filled in response order, so index i in each list describes the same
     * transaction.
     */
    ArrayList<String> mobile = new ArrayList<>();
    ArrayList<String> transactionid = new ArrayList<>();
    ArrayList<String> datentime = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> opName = new ArrayList<>();
    /**
     * Full set of rows handed to the adapter; the adapter keeps this same list as its visible
     * list, so filtering clears and refills it.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    private Dialog dialog;
    RelativeLayout norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_transaction, null, false);

        // Inserting at index 0 keeps the content as the DrawerLayout's first child, which that
        // layout treats as the main content behind the sliding panel.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Transactions");
        list = (ListView) findViewById(R.id.list_search);

        // Loading spinner shown until the transactions arrive
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        // Not cancellable, so the spinner stays up until a fetch or dispute path dismisses it.
        dialog.setContentView(R.layout.customdialodspinner);

        dialog.setCancelable(false);
        dialog.show();
        norecord = (RelativeLayout) findViewById(R.id.norecord);

        // Starts the fetch before the search box is wired; results arrive later on the UI thread
        // through setList.
        fetchData();
        editsearch = (EditText) findViewById(R.id.serch_et);

        // Capture Text in EditText
        editsearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable arg0) {
                // Lower-cased with the default locale; filter lower-cases again, which leaves the
                // text unchanged.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                // adapter is only created in setList, so typing before the data arrives does
                // nothing.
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

    //getting the last transactions from server
    private void fetchData() {
        // settings is inherited from MainActivity; a missing key comes back as an empty string
        // rather than null.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are matched by index, so url pairs with the domain, OPERATIONNAME with
        // "last", and so on; adding an entry to one list needs the same position in the other.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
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

        new Thread() {

            @Override
            public void run() {
                // execute().get() blocks until GetResponce yields its result, which is why the
                // call runs on this worker thread and not the UI thread.
                GetResponce as = new GetResponce(ctx, key, data);
                String res = null;
                try {
                    res = as.execute().get().toString();
                    // Raw responses contain no "Toast" marker in the normal case, so showToast
                    // only logs them.
                    showToast(res);
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonarray = obj.getJSONArray("last");
                    // The first element carries ResponseCode and ResponseStatus; an empty "last"
                    // array makes getJSONObject(0) throw JSONException, which shows the no-record
                    // view.
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // Matches by containment, so a code of "1" or "10" both count as success.
                    if (jObj.getString("ResponseCode").contains("1")) {

                        // Starts at index 0, so the element holding the response code is also read
                        // as a transaction row.
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            mobile.add(jsonobject.getString("Mobile"));
                            transactionid.add(jsonobject.getString("TransId"));
                            status.add(jsonobject.getString("status"));
                            datentime.add(jsonobject.getString("Date"));
                            amount.add(jsonobject.getString("amount"));
                            opName.add(jsonobject.getString("Operatorname"));
                        }
                        // Called only after all six lists are filled, so setList sees equal-length
                        // lists.
                        setList();
                    } else {

                        dialog.dismiss();
                        // An inactive-account status shows a message and opens Login; any other
                        // status is shown as the toast text.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }


                    }
                } catch (InterruptedException e) {

                    showToast("Toast InterruptedException");
                    dialog.dismiss();


                } catch (ExecutionException e) {

                    showToast("Toast ExecutionException");
                    dialog.dismiss();


                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            norecord.setVisibility(View.VISIBLE);
                        }
                    });


                }
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //to show the messages
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));

                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * Runs on the UI thread because it touches views; it pairs the parallel lists by index and
     * passes datentime before status to match RechargeData's parameter order.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {

                for (int i = 0; i < mobile.size(); i++) {

                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i), datentime.get(i), status.get(i), amount.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }

                // Shows the no-record view when the response produced zero rows.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }

                adapter = new ListViewAdapter(ctx, arraylist);

                // Binds the Adapter to the ListView
                list.setAdapter(adapter);

                // Dismissing here ends the spinner shown in onCreate on the success path.
                dialog.dismiss();
            }
        });
    }

    /**
     * Immutable row holding the five values a list item displays.
     */
    public class RechargeData {
        private String mob;
        private String tran;
        private String datentime;
        private String amount;
        private String status;

        public RechargeData(String mob, String transaction, String datentime, String status, String amt) {

            this.status = status;
            this.datentime = datentime;
            this.mob = mob;
            this.tran = transaction;
            this.amount = amt;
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
     * Serves rows from datalist and keeps arraylist as a full copy so filter can rebuild the
     * visible list from it.
     */
    class ListViewAdapter extends BaseAdapter {


        Context mContext;
        LayoutInflater inflater;

        /**
         * Same list object as the activity's arraylist, not a copy, so clearing it in filter also
         * empties that list.
         */
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            // Copy taken at construction time; it is the source every filter pass draws from.
            this.arraylist.addAll(rechargelist);
        }

        public class ViewHolder {
            TextView mob;
            TextView trans;
            TextView dt;
            TextView stat;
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
            // Position doubles as the id, since rows have no numeric key.
            return position;
        }


        /**
         * Inflates a fresh row on each call and fills it from datalist at position; the dispute
         * button is hidden when the status text contains "Failed".
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final ViewHolder holder;
            holder = new ViewHolder();

            View itemView = inflater.inflate(R.layout.searchlistitem, null);

            // Locate the TextViews in the list item layout
            holder.mob = (TextView) itemView.findViewById(R.id.mob);
            holder.amount = (TextView) itemView.findViewById(R.id.amt);
            holder.add = (Button) itemView.findViewById(R.id.add_bt);
            holder.trans = (TextView) itemView.findViewById(R.id.transaction);
            holder.dt = (TextView) itemView.findViewById(R.id.date);
            holder.stat = (TextView) itemView.findViewById(R.id.status);


            itemView.setTag(holder);
            // Set the results into TextViews
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.stat.setText(datalist.get(position).getStatus());

            if (datalist.get(position).getStatus().contains("Failed")) {

                holder.add.setVisibility(View.GONE);
            }
            // Captures position, so the dialog shows the row at that index in the current filtered
            // list.
            holder.add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final String tempmob = datalist.get(position).getMob();
                    final String temptrans = datalist.get(position).getTran();
                    final String tempst = datalist.get(position).getStatus();
                    final String tempdt = datalist.get(position).getDate();
                    final Dialog dialogDispute;

                    dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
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
                    // Submits the dispute query for this transaction
                    dialogButtonok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String myquery = query.getText().toString();

                            // An empty query only shows a prompt and leaves the dialog open.
                            if (myquery.equals("")) {
                                Toast.makeText(ctx, "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                            } else {

                                settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                                String devip = settings.getString("devip", "").toString();
                                String devid = settings.getString("devid", "").toString();
                                String mcode = settings.getString("mcode", "").toString();

                                // Same index pairing as fetchData, with transid and details placed
                                // before LongCode at matching positions.
                                ArrayList<String> key = new ArrayList<>();
                                ArrayList<String> data = new ArrayList<>();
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
                                showToast("key=" + key + "data=" + data);
                                // Reuses the activity's spinner dialog while the dispute request
                                // runs.
                                dialog.show();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        GetResponce as = new GetResponce(ctx, key, data);

                                        try {
                                            String res = as.execute().get().toString();
                                            showToast(res);
                                            JSONObject obj = new JSONObject(res);
                                            JSONArray jsonarray = obj.getJSONArray("dispute");
                                            JSONObject jObj = jsonarray.getJSONObject(0);


                                            // Both outcomes show ResponseMessage and close both
                                            // dialogs; only the exception paths leave the dispute
                                            // dialog open.
                                            if (jObj.getString("ResponseCode").contains("1")) {

                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();


                                            } else {

                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();


                                            }
                                        } catch (InterruptedException e) {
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
                                }.start();
                            }
                        }
                    });


                    Button dialogButtoncancle = (Button) dialogDispute.findViewById(
                            R.id.bt_cancle);
                    dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogDispute.dismiss();
                        }
                    });
                    dialogDispute.show();

                }
            });

            return itemView;
        }

        // Filters the list by mobile number prefix
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {

                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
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
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Tells the ListView to redraw with the new datalist contents.
            notifyDataSetChanged();
        }

    }
}
