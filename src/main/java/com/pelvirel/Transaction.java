/*
 * Shows a searchable list of recent transactions and lets the user raise a dispute on one of them.
 * onCreate places the screen inside the inherited drawer and shows a spinner that cannot be
 * cancelled. It then calls fetchData, which sends a "last" request on a worker thread and fills
 * six parallel string lists from the JSON reply. setList turns those lists into RechargeData rows
 * on the UI thread and binds a ListViewAdapter. The search box narrows the rows by mobile-number
 * prefix, and a row's button opens a dialog that sends a "dispute" request the same way, reusing
 * the spinner.
 */
package com.pelvirel;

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
     * Spinner shared by the initial load and by dispute requests; it is shown before each request
     * and dismissed on each outcome path, by setList on a successful load.
     */
    private Dialog dialog;
    ListViewAdapter adapter;
    EditText editsearch;
    ListView list;
    RelativeLayout norecord;

    Context ctx = this;

    /**
     * These lists are filled together by fetchData in the same order, so index i in each describes
     * one transaction; setList relies on mobile being no longer than the lists it indexes
     * alongside it.
     */
    ArrayList<String> mobile = new ArrayList<String>();
    ArrayList<String> transactionid = new ArrayList<String>();
    ArrayList<String> datentime = new ArrayList<String>();
    ArrayList<String> status = new ArrayList<String>();
    ArrayList<String> amount = new ArrayList<String>();
    ArrayList<String> opName = new ArrayList<String>();
    /**
     * Full row list handed to the adapter, which keeps this same object as its displayed list;
     * filter clears and refills it, so after a search it holds only the matches while the
     * adapter's own copy keeps the full set.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_transaction, null, false);
        // drawer comes from MainActivity; adding the content at index 0 makes it the
        // DrawerLayout's first child, which DrawerLayout treats as the main content.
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

        // Shown before fetchData so the list cannot be used until loading ends; with
        // setCancelable(false) the back key cannot close it, and only code paths dismiss it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        norecord = (RelativeLayout) findViewById(R.id.norecord);

        fetchData();

        editsearch = (EditText) findViewById(R.id.serch_et);

        // Capture Text in EditText
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lowercased with the default locale; filter lowercases again, so the prefix match
                // ignores case on both sides.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter only exists once the transactions have loaded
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


    /**
     * Reads the stored login values (empty strings when absent) and builds key and data in the
     * same order, so position i in key lines up with position i in data for GetResponce.
     */
    private void fetchData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String devip = settings.getString("devip", "").toString();
        final String devid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();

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
        // get() blocks the calling thread until the request finishes, which is why this runs on a
        // new thread instead of the UI thread.
        new Thread() {public void run() {
            GetResponce as = new GetResponce(ctx, key, data);
        try {
            String res = as.execute().get().toString();
            // The raw reply normally does not contain the word "Toast", so showToast only logs it
            // under the "result" tag.
            showToast(res);

            JSONObject jsonobj = new JSONObject(res);
            JSONArray jsonarray = jsonobj.getJSONArray("last");
            JSONObject jObj = jsonarray.getJSONObject(0);
            // The first element's ResponseCode decides for the whole array, and contains("1")
            // accepts any code with a 1 in it, such as "1" or "10".
            if(jObj.getString("ResponseCode").contains("1")) {

                // Every element, including the first, must carry all six fields; a missing one
                // throws JSONException, which lands in the catch below and shows the no-record
                // view.
                for(int i = 0; i< jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    mobile.add(jsonobject.getString("Mobile"));
                    transactionid.add(jsonobject.getString("TransId"));
                    status.add(jsonobject.getString("status"));
                    datentime.add(jsonobject.getString("Date"));
                    amount.add(jsonobject.getString("amount"));
                    opName.add(jsonobject.getString("Operatorname"));
                }
                setList();
            }
            else {
                dialog.dismiss();
                // An inactive-account reply is treated as a login from another device: the user is
                // told and Login is started.
                if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                    showToast("Toast Other Device Is Logged Please Login Again !!");
                    startActivity(new Intent(getApplicationContext(), Login.class));
                } else {
                    showToast("Toast " + jObj.getString("ResponseStatus"));
                }
            }

        } catch (InterruptedException e) {
            showToast("Toast InterruptedException" );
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

    // Messages containing "Toast" are shown from the first space on; anything else is only logged
    public void showToast(final String toast) {
        // Posted to the UI thread so worker threads can call this directly.
        runOnUiThread(new Runnable() {
            public void run() {

                if(toast.contains("Toast")) {
                    // The text is cut at the first space and keeps that space, so "Toast Done"
                    // displays " Done".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result", toast);
                }
            }
        });
    }


    /**
     * Called from the fetch thread after the lists are filled; the work is posted to the UI thread
     * because it touches views and the adapter.
     */
    public void setList() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < mobile.size(); i++) {
                    // The constructor takes date before status, so the arguments follow that order
                    // rather than the field order.
                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i),datentime.get(i),status.get(i),amount.get(i));
                    // Set the results into ArrayList
                    arraylist.add(wp);
                }
                // The no-record view is shown only when no rows were built, and hidden otherwise.
                if(arraylist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }
                else {
                    norecord.setVisibility(View.GONE);
                }
                // Pass results to ListViewAdapter Class
                adapter = new ListViewAdapter(ctx, arraylist);
                // Binds the Adapter to the ListView
                list.setAdapter(adapter);
                // The spinner is closed only after the adapter is bound, so the list is ready when
                // it disappears.
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds one transaction's display values; they are set once in the constructor and only read
     * afterwards.
     */
    public class RechargeData {
        private String mob; private String tran; private String status; private String datentime; private String amount;

        public RechargeData(String mob,String transaction, String date, String status,String amt) {
            this.status = status; this.datentime = date; this.mob= mob; this.tran = transaction;
            this.amount = amt;
        } public String getMob() { return mob; } public String getAmt() { return amount; }
        public String getTran() { return tran; } public String getDate() { return datentime; }
        public String getStatus() { return status; }
    }


    /**
     * Keeps two lists: datalist, the caller's list, which is what the ListView shows, and
     * arraylist, a private copy of the full set from which filter rebuilds datalist. As an inner
     * class it uses the activity's ctx, norecord, dialog and settings.
     */
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context, List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            // The copy is taken once at construction, so it is the fixed full set every later
            // search filters from.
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
            TextView mob;
            TextView trans;
            Button add;
            TextView amount;
            TextView dt;
            TextView stat;
        }

        /**
         * Builds a new row on each call from datalist at position, then wires the row's button to
         * open the dispute dialog for that transaction.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            View view1;
            view1 = inflater.inflate(R.layout.searchlistitem, null);

            holder.mob = (TextView) view1.findViewById(R.id.mob);
            holder.amount = (TextView) view1.findViewById(R.id.amt);
            holder.add = (Button) view1.findViewById(R.id.add_bt);
            holder.trans = (TextView) view1.findViewById(R.id.transaction);
            holder.dt = (TextView) view1.findViewById(R.id.date);
            holder.stat = (TextView) view1.findViewById(R.id.status);
            view1.setTag(holder);

            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.stat.setText(datalist.get(position).getStatus());


            // Rows whose status contains "Failed" hide the button, so only those rows cannot be
            // disputed.
            if(datalist.get(position).getStatus().contains("Failed")) {
                holder.add.setVisibility(View.GONE);
            }
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The row's values are read when the button is clicked, using the position
                    // captured when the row was built.
                    final String tempmob = datalist.get(position).getMob();
                    final String temptrans = datalist.get(position).getTran();
                    final String tempst = datalist.get(position).getStatus();
                    final String tempdt = datalist.get(position).getDate();

                    final Dialog dialogDispute =  new Dialog(ctx, R.style.Theme_Dialog2);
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
                    dialogButtonok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String myquery = query.getText().toString();
                            // Only an empty string is rejected; any other text, even spaces, is
                            // sent.
                            if(myquery.equals("")) {
                                Toast.makeText(ctx, "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                            }
                            else {

                                // Same login values and key layout as fetchData, with transid and
                                // details added before LongCode so keys and data stay aligned.
                                settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                final String devip = settings.getString("devip", "").toString();
                                final String devid = settings.getString("devid", "").toString();
                                final String mcode = settings.getString("mcode", "").toString();

                                final ArrayList<String> key = new ArrayList<String>();
                                final ArrayList<String> data = new ArrayList<String>();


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

                                // The shared spinner is shown over the dispute dialog while the
                                // request runs.
                                dialog.show();
                                new Thread() {
                                    public void run() {
                                        GetResponce as = new GetResponce(ctx, key, data);

                                        try {
                                            String res = as.execute().get().toString();
                                            showToast(res);

                                            JSONObject jsonobj = new JSONObject(res);
                                            // The reply is expected as an array under "dispute",
                                            // with its first element holding the outcome.
                                            JSONArray jsonarray = jsonobj.getJSONArray("dispute");
                                            JSONObject jObj = jsonarray.getJSONObject(0);
                                            // Both branches do the same thing: the server's
                                            // ResponseMessage is toasted and both dialogs close.
                                            if(jObj.getString("ResponseCode").contains("1")) {


                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();

                                            }
                                            else {
                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            }
                                        } catch (InterruptedException e) {
                                            showToast("Toast InterruptedException" );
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

            return view1;
        }

        /**
         * Matches rows whose mobile number starts with the text, ignoring case; for example "98"
         * keeps "9876543210" but not "1987654321". Empty text restores the full copy. The
         * no-record view follows the result, and notifyDataSetChanged redraws the list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {
                if(arraylist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }
                else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            }
            else
            {
                for (RechargeData wp : arraylist)
                {
                    if (wp.getMob().toLowerCase(Locale.getDefault()).startsWith(charText))
                    {
                        datalist.add(wp);
                    }
                }
                if(datalist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }
                else {
                    norecord.setVisibility(View.GONE);
                }
            }
            notifyDataSetChanged();
        }

    }
}
