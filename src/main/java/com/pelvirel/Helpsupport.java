/*
 * Shows a help screen whose list of problem topics depends on the "val" extra of the starting
 * intent, and sends a query the user writes about a chosen topic to the server. Tapping a row
 * opens a query dialog. Its OK button builds parallel key and value lists from the stored login
 * preferences and the chosen topic. It then runs the request on a new thread while a
 * non-cancelable spinner dialog is shown. The reply is parsed on that thread and reported through
 * showToast, which moves back to the UI thread and either shows or only logs each message.
 */
package com.pelvirel;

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

public class Helpsupport extends MainActivity
{
    ListView lv;
    TextView title;
    /**
     * Held so inner classes and the adapter can reach the activity as a Context; getView casts it
     * back to Activity to get its inflater.
     */
    Context ctx=this;
    /**
     * Spinner dialog shared by every query request; it is shown before the worker thread starts,
     * is dismissed on each outcome the thread handles, and cannot be closed with back.
     */
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Topic labels for the list; a row's position indexes this list both when the row is drawn and
     * when it is clicked.
     */
    ArrayList<String>data=new ArrayList<>();
    /**
     * Category sent to the server, taken from the intent's "val" extra.
     */
    String cate;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.activity_helpsupport, null, false);
        // The inflated help layout is inserted as the drawer's first child so that its views, such
        // as the list and the title, can be found by the findViewById calls below.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");
        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
        lv=(ListView)findViewById(R.id.listsolu);
        title=(TextView)findViewById(R.id.title);
         // The intent must carry extras with a "val" string, otherwise this line throws. The two
         // checks below are independent: a value containing both words fills the list with both
         // sets, and one containing neither leaves the list without an adapter.
         cate=getIntent().getExtras().getString("val");
        if (cate.contains("recharge"))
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
        // Each click builds a fresh query dialog for the clicked row; position is final so that
        // the OK handler can read the same topic later.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                final Dialog dialogHelp=new Dialog(Helpsupport.this,R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);
                final EditText query= (EditText) dialogHelp.findViewById(R.id.query);
                TextView cat= (TextView) dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
                cat.setText(data.get(position));
                dialogButtonok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String myquery=query.getText().toString();
                        // Only a completely empty query is rejected; a query of only spaces is
                        // sent.
                        if (myquery.equals(""))
                        {
                            Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Preferences are read again at send time, so values saved after the
                            // screen opened are used; missing entries become empty strings.
                            settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<>();
                            // This local list shadows the topic field, which is why the chosen
                            // topic is read through Helpsupport.this.data below.
                            final ArrayList<String> data = new ArrayList<>();
                            String urll=getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(cate);
                            data.add(Helpsupport.this.data.get(position));
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));
                            // key and data are parallel lists of nine entries, where key at index
                            // i names data at index i: "url" pairs with the domain name,
                            // "category" with cate and "detail" with the typed query. A new field
                            // must be added to both lists at the same index.
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");
                            // The text has no "Toast " prefix, so it only goes to the debug log.
                            showToast("key=" + key + "data=" + data);
                            dialog.show();

                            // The request runs off the UI thread because the call below waits for
                            // its result; all UI feedback from here goes through showToast or
                            // dialog dismissal.
                            new Thread()
                            {
                                public void run()
                                {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    String res = null;
                                    try
                                    {
                                        // get() blocks this worker thread until the request
                                        // finishes; a failure inside the request arrives as
                                        // ExecutionException, and an interrupted wait arrives as
                                        // InterruptedException.
                                        res = as.execute().get().toString();
                                        showToast(res);
                                        // The reply must be an object whose "help" array has a
                                        // first element with ResponseCode and ResponseStatus, for
                                        // example
                                        // {"help":[{"ResponseCode":"1","ResponseStatus":"..."}]},
                                        // which takes the success branch.
                                        JSONArray jsonarray = new JSONObject(res).getJSONArray("help");
                                        JSONObject jObj = jsonarray.getJSONObject(0);
                                        // The code is compared as text: any code containing the
                                        // character 1 counts as success.
                                        if (jObj.getString("ResponseCode").contains("1"))
                                        {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }
                                        else {

                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // This status means the session is no longer valid, so
                                            // the login screen opens after the message.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active"))
                                            {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(),Login.class));
                                            }
                                            else
                                            {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                            }
                                        }

                                    } catch (InterruptedException e) {
                                        // On interruption or execution failure only the spinner is
                                        // closed, so the query dialog stays open and the user can
                                        // send again.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        // A malformed reply is printed and the user is told the
                                        // response could not be read.
                                        e.printStackTrace();
                                        showToast("Toast Unable to read server response, please try again");
                                        dialog.dismiss();
                                    }

                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                // Cancel closes both dialogs; the spinner is normally not showing at that point.
                dialogButtoncancle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });
            }
        });

    }
    /**
     * Can be called from any thread, because the work is posted to the UI thread, where a Toast
     * has to be made.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // messages tagged "Toast" are shown without the tag, all others are only logged
                if (toast.startsWith("Toast ")) {
                    // The cut starts at the first space and keeps it, so "Toast Sent" is shown as
                    // " Sent".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else
                {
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
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    /**
     * Adapter over the data field; only getCount and getView matter, because the click handler
     * uses the position directly.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View v = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(position));

            return v;
        }
    }

}
