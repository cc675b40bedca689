/*
 * Shows a help screen inside the navigation drawer that lists issue choices for the category
 * passed in the starting intent, and lets the user send a written query about one of them. Picking
 * a row opens a dialog whose OK button checks the text and packs session values from shared
 * preferences, the category and the chosen row into parallel key and value lists. It then hands
 * these lists to GetResponce on a worker thread. The JSON reply is reported through showToast,
 * which moves all feedback onto the UI thread. One spinner dialog, held in a field, is shown
 * before each request and dismissed when it ends.
 */
package com.lanlevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helpsupport extends MainActivity {

    ListView lv;
    /**
     * Row labels for the list, filled once in onCreate from the category and read by MyAdapter and
     * the click handler by position, so an index here is also a list row.
     */
    ArrayList<String> data = new ArrayList<>();
    TextView title;
    SharedPreferences settings;
    Context ctx = this;
    /**
     * Category text from the intent extra "val"; it picks which rows are shown and is sent as the
     * request's category.
     */
    String cate;
    /**
     * Non-cancelable spinner shown while a request is in flight and dismissed on every outcome,
     * including exceptions.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_helpsupport, null, false);
        // Uses the inherited drawer before the lookup below reassigns it, so super.onCreate must
        // already have set it; index 0 makes this view the drawer's main content rather than a
        // sliding panel.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        settings = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);

        lv = (ListView) findViewById(R.id.listsolu);
        title = (TextView) findViewById(R.id.title);
        // getExtras() is read without a null check, so the starting intent must carry a "val"
        // string extra.
        cate = getIntent().getExtras().getString("val");
        // The two checks are independent: a value containing neither word leaves the list empty
        // with no adapter, and one containing both adds both sets of rows.
        if(cate.contains("recharge")) {
            data.add("Prepaid");
            data.add("Postpaid");
            data.add("DataCard");
            data.add("DTH");
            data.add("Landline");
            data.add("Electricity");
            data.add("Gas");
            data.add("Insurence");
            title.setText("Which of these  services did you try ?");
            lv.setAdapter(new MyAdapter());
        }
        if(cate.contains("transfermoney")) {
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());

        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);
                final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
                final TextView cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
                // Shows the chosen row's label in the dialog so the user sees which issue the
                // query is about.
                cat.setText(data.get(position));

                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String myquery = query.getText().toString();
                        // Only a completely empty query is rejected; text made only of spaces
                        // passes.
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            // Session values are read again at send time; a missing key becomes an
                            // empty string rather than null.
                            settings = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);
                            final String devip = settings.getString("devip", "").toString();
                            final String devid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();

                            // key and data are parallel lists, so entry i of key names entry i of
                            // data. Both add sequences below must keep the same order and the same
                            // length, nine entries each.
                            final ArrayList<String> key = new ArrayList<>();
                            // This local list shadows the data field, which is why the chosen row
                            // label is read through Helpsupport.this.data.
                            final ArrayList<String> data = new ArrayList<>();
                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(cate);
                            data.add(Helpsupport.this.data.get(position));
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");

                            // Without the "Toast " prefix this goes only to the debug log, not to
                            // the screen.
                            showToast("key=" + key + "data=" + data);
                            dialog.show();
                            // A plain thread runs the request so that the blocking get() below
                            // does not hold up the UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    String res;
                                    try {
                                        // get() waits on this thread for GetResponce's result. The
                                        // reply is expected as
                                        // {"help":[{"ResponseCode":...,"ResponseStatus":...}]},
                                        // and only the first array element is read.
                                        res = as.execute().get().toString();
                                        showToast(res);
                                        JSONObject jObj = new JSONObject(res);
                                        JSONArray jarr = jObj.getJSONArray("help");
                                        jObj = jarr.getJSONObject(0);
                                        // Any code containing a 1 counts as success, so "1" takes
                                        // this branch and "0" goes to the else branch.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // A status containing this phrase opens Login; any
                                            // other failure status is shown as a toast.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(), Login.class));
                                            } else {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                            }
                                        }

                                    } catch (InterruptedException e1) {
                                        // In all three exception cases only the spinner is
                                        // dismissed, so the query dialog stays open with the typed
                                        // text for another try.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e1) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showToast("Toast JSONException");
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the spinner here is harmless when no request is running.
                        dialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });
            }
        });

    }

    // Messages starting with "Toast" are shown to the user (text after the first space), others are logged
    public void showToast(final String toast) {
        // Posting through runOnUiThread lets the worker thread above call this method. The
        // substring starts at the space itself, so "Toast Sent" is shown as " Sent", with a
        // leading space.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.startsWith("Toast ")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * Feeds the data field to the list, one text row per entry.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {

            // No item object or stable id is given; the click handler reads labels from data by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused. The cast needs
            // ctx to be an Activity, which holds because ctx is this activity.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View v = inflater.inflate(R.layout.dockslistlayout, null);

            TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(position));
            return v;
        }
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
