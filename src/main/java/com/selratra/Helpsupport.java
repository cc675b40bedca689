/*
 * Shows a help screen that lists problem topics for the area named by the "val" intent extra and
 * lets the user send a written query about one of them. onCreate fills the shared data list, and
 * MyAdapter draws one row per entry. Tapping a row opens a form dialog whose OK button builds
 * matching key and value lists and hands them to GetResponce on a new thread. The reply is parsed
 * as JSON under "help", and its outcome reaches the user through showToast, which runs on the UI
 * thread and shows only messages that start with "Toast ".
 */
package com.selratra;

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
    Context ctx = this;
    /**
     * Row labels, filled only in onCreate. MyAdapter and the row click handler both index this
     * list by position, so a list position and a data index always refer to the same entry.
     */
    ArrayList<String> data = new ArrayList<>();
    ListView lv;
    SharedPreferences settings;
    TextView title;
    /**
     * Category from the "val" extra. Every query also sends it as its "category" field.
     */
    String cate;

    /**
     * Non-cancelable progress dialog. It is shown while a query is pending and is closed by the
     * worker thread or by the form's cancel button.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_helpsupport, null, false);
        // Inserts this screen's layout at index 0 of the drawer view inherited from MainActivity.
        // The drawer is then looked up again by id for the toggle.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        lv = (ListView) findViewById(R.id.listsolu);
        title = (TextView) findViewById(R.id.title);

        // Callers must pass a "val" string extra, because the substring checks below call contains
        // on this value.
        cate = getIntent().getExtras().getString("val");

        // The two checks are separate substring tests. "recharge" gives the eight service rows,
        // and a value containing both words would get both lists appended. A value matching
        // neither leaves the list empty, so no row can be tapped.
        if(cate.contains("recharge"))
        {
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
        if (cate.contains("transfermoney"))
        {
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new form dialog is built on each tap. It is final so the nested listeners and
                // the worker thread can dismiss it.
                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);

                final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
                final TextView cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
                cat.setText(data.get(position));

                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery=query.getText().toString();
                        // Only an exactly empty string is rejected. Text made only of spaces is
                        // still sent.
                        if(myquery.equals(""))
                        {
                            Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            // Read again at send time, so the request carries the device and
                            // member values stored when OK is pressed. Any missing key is sent as
                            // "".
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();

                            String urll = getString(R.string.domain_name);
                            final ArrayList<String> key = new ArrayList<String>();
                            // This local list shadows the data field, which is why the chosen row
                            // is read through Helpsupport.this.data. key and data are parallel, so
                            // entry i of key names entry i of data; for example, entry 6
                            // "subcategory" pairs with a row such as "DTH". Both lists must keep
                            // the same order when a field is added.
                            final ArrayList<String> data = new ArrayList<String>();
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

                            // This message has no "Toast " prefix, so it only goes to the debug
                            // log.
                            showToast("key="+key+ "data="+data);
                            dialog.show();


                            // The request runs off the UI thread because get() below waits for
                            // GetResponce to produce its result.
                            new Thread() {
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    String resultt = "";
                                    try {
                                        resultt = as.execute().get().toString();
                                        showToast(resultt);

                                        // The reply must be an object whose "help" array holds at
                                        // least one object with ResponseCode and ResponseStatus. A
                                        // missing key or an empty array raises JSONException,
                                        // which is handled below.
                                        JSONObject jarray = new JSONObject(resultt);
                                        JSONArray jobj = jarray.getJSONArray("help");
                                        JSONObject jObj = jobj.getJSONObject(0);

                                        // contains is a substring test, so any ResponseCode that
                                        // includes the character 1 is treated as success.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();

                                        } else {
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // Only this status text sends the user to the Login
                                            // screen. Any other failure just shows its status.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                Intent i = new Intent(getApplicationContext(), Login.class);
                                                startActivity(i);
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
                                        // Unlike the success and failure paths, this path leaves
                                        // the form dialog open, so the typed query is still there.
                                        showToast("Toast Could not read the server reply, your query may not have been sent");
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                // Cancel closes both dialogs, so it also hides the progress dialog if a send is
                // still running.
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });

    }
        });

}
    // Messages starting with "Toast" are shown to the user (without the prefix), all others are only logged
    public void showToast(final String toast) {
        // Posts the work to the UI thread so worker threads can call this method. Toasts and the
        // dialogs' owner activity live on that thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only text starting with "Toast " counts, so the space found by indexOf always
                // exists.
                if (toast.startsWith("Toast ")) {
                    // substring keeps the space that indexOf finds, so "Toast Gas" shows " Gas"
                    // with a leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Draws one TextView row per entry of the outer data list. getItem and getItemId return
     * placeholders, so callers must index data themselves, as the click handler does.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Inflates a new row on every call and ignores convertView. The cast holds because ctx
            // is this activity.
            v = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(position));
            return v;
        }
    }
}
