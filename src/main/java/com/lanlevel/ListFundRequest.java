/*
 * Shows the user's fund requests as a list inside the navigation drawer inherited from
 * MainActivity. On create a loading dialog appears and getListData sends a "listfundrequest"
 * operation through GetResponce on a background thread. Each returned record is turned into a map
 * in contents, then setList binds ListViewAdapter on the UI thread. A failed response shows the
 * server's status, or sends the user to Login when the account is reported inactive. An
 * app-indexing client is built in onCreate, started in onStart and ended in onStop.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFundRequest extends MainActivity {

    Context ctx = this;
    ListView lv;
    /**
     * Each map is one fund request keyed by short names such as "amount" and "reqstatus". The
     * worker thread fills it and the adapter reads it by row position.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    RelativeLayout norecordlayout;
    private GoogleApiClient client;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflate.inflate(R.layout.activity_list_fund_request, null, false);
        // Inserts this screen as the drawer's first child, the slot DrawerLayout uses for main
        // content.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
        lv = (ListView) findViewById(R.id.listfund);
        getListData();

        // Built here so it exists before onStart, which runs after onCreate and connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Shows the loading dialog, gathers the login values and sends the request off the UI thread.
     * The dialog is closed once the response has been handled.
     */
    private void getListData() {
        dialog.show();
        // Assigns the settings field inherited from the superclass, since this class declares
        // none; missing keys read back as "".
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("listfundrequest");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        // key and data are paired by index: key i names the value at data i, e.g. "OPERATIONNAME"
        // goes with "listfundrequest" and "mcode" with the stored member code.
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");

        new Thread() {

            @Override
            public void run() {
                // get() waits for the request's result, so this runs on a new thread rather than
                // holding up the UI thread.
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    // The raw response has no "Toast" prefix, so showToast logs it unless the text
                    // happens to contain "Toast".
                    showToast(res);
                    JSONObject jobj = new JSONObject(res);
                    JSONArray jsonarray = jobj.getJSONArray("listfundrequest");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // The first element's ResponseCode decides for the whole array; any code
                    // containing "1" counts as success and every element is then read as a row.
                    if(jObj.getString("ResponseCode").contains("1")){
                        for(int i=0;i<jsonarray.length();i++){
                            jObj = jsonarray.getJSONObject(i);
                            HashMap<String,String> map = new HashMap<String, String>();
                            map.put("mamberid", jObj.getString("MemberID"));
                            map.put("amount",jObj.getString("Amount"));
                            map.put("bankname",jObj.getString("BankName"));
                            map.put("paymode", jObj.getString("PaymentMode"));
                            map.put("chequeorddno", jObj.getString("ChequeOrDDNumber"));
                            map.put("recbank", jObj.getString("ReceiverBank"));
                            map.put("reqstatus", jObj.getString("RequestStatus"));
                            map.put("reqdate", jObj.getString("RequestDate"));
                            contents.add(map);

                        }
                        // Called only on success; setList moves to the UI thread to bind the
                        // adapter.
                        setList();
                    }else{

                        dialog.dismiss();
                        // An inactive-account status is taken to mean another device logged in, so
                        // the user is told and Login is opened.
                        if(jObj.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent logout = new Intent(getApplicationContext(),Login.class);
                            startActivity(logout);
                        }else{
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }

                    }
                } catch (InterruptedException ie) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException ee) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, a server error and each caught exception, so the dialog
                // is closed on all these paths.
                dialog.dismiss();
            }
        }.start();

    }

    // messages starting with "Toast" are shown to the user, the rest is logged
    public void showToast(String toast) {
        // Called from the worker thread, so the toast or log runs on the UI thread. The shown text
        // starts at the first space, e.g. "Toast Failed" shows " Failed".
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // A new adapter reads contents directly. The "no record" layout appears only when
                // contents is empty.
                lv.setAdapter(new ListViewAdapter());
                if(contents.size()==0){

                    norecordlayout.setVisibility(View.VISIBLE);
                }else{
                    norecordlayout.setVisibility(View.GONE);
                }
                // The worker thread also dismisses the dialog, so this checks isShowing before
                // dismissing.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Builds one row per map in contents. getItem returns null and getItemId returns the position
     * itself.
     */
    class ListViewAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder = new ViewHolder();
            View  view = inflater.inflate(R.layout.listfundrequestlayoutitems, null);
            holder.memberid = (TextView) view.findViewById(R.id.mmbrid);
            holder.amt = (TextView) view.findViewById(R.id.amount);
            holder.date = (TextView) view.findViewById(R.id.reqdt);
            holder.revbank = (TextView) view.findViewById(R.id.revBank);
            holder.bnkname = (TextView) view.findViewById(R.id.bankname);
            holder.reqstatus = (TextView) view.findViewById(R.id.reqstatus);
            holder.chequedd = (TextView) view.findViewById(R.id.ddnum);
            view.setId(arg0);
            // The row is inflated fresh on each call and reads a copy of the map at this position.
            HashMap<String,String> map = new HashMap<String,String>(contents.get(arg0));
            holder.memberid.setText(map.get("mamberid"));
            // The amount is shown after the rs string resource and a space, e.g. "500" becomes
            // that symbol followed by " 500".
            holder.amt.setText(getString(R.string.rs) + " " + map.get("amount"));
            holder.bnkname.setText(map.get("bankname"));
            holder.chequedd.setText(map.get("chequeorddno"));
            holder.revbank.setText(map.get("recbank"));
            holder.reqstatus.setText(map.get("reqstatus"));
            holder.date.setText(map.get("reqdate"));
            return view;
        }

        public class ViewHolder {
            TextView  memberid,amt,paymode,date,revbank,reqstatus,bnkname,chequedd;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ListFundRequest Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.shree.first/http/host/path")
        );
        // Starts the view action on the connected client. onStop ends the same action before
        // disconnecting.
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ListFundRequest Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.shree.first/http/host/path")
        );
        // Ending the action must come before disconnect, while the client is still connected.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
