/*
 * Fetches the logged-in member's fund requests from the server and lists them under the title
 * "Wallet Transaction Report". onCreate lays out the screen and calls getListData. getListData
 * shows a progress dialog, sends the request on a worker thread and copies each returned record
 * into contents as a map. setList then gives contents to ListViewAdapter on the UI thread and
 * switches the no-record view on or off. onStart and onStop report the screen to App Indexing
 * through the client built in onCreate.
 */
package com.pelvirel;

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
    private GoogleApiClient client;
    ListView lv;
    Context ctx = this;
    /**
     * One map per fund request, filled on getListData's worker thread before setList runs and read
     * by ListViewAdapter on the UI thread; its keys are the ones written in getListData.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    RelativeLayout norecordlayout;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_list_fund_request,
                null, false);
        // Inserts the inflated layout as the drawer's first child, so it is the main content
        // beneath the navigation panel.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");
         // The progress dialog must exist before getListData, which shows it at once.
         dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
        lv = (ListView) findViewById(R.id.listfund);
        getListData();

        // The App Indexing client is built here because onStart connects it right after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }

    private void getListData() {
        dialog.show();
        // settings is inherited; each login value falls back to an empty string when absent.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid=settings.getString("devid","").toString();
        String mcode=settings.getString("mcode","").toString();

        // key and data are parallel lists: the key at each index names the field whose value sits
        // at the same index of data, e.g. "OPERATIONNAME" pairs with "listfundrequest".
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("listfundrequest");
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

        // The request runs off the UI thread because get() waits for its result; all UI work goes
        // back through showToast and setList.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // Waits here for the request's result; the raw response then goes to
                    // showToast, which only logs it unless the text contains "Toast".
                    final String res = as.execute().get().toString();
                    showToast(res);

                 JSONObject json = new JSONObject(res);
                 // A missing "listfundrequest" array or an empty one throws JSONException here or
                 // on the next line. The list is then set from whatever contents holds.
                 JSONArray jsonarray = json.getJSONArray("listfundrequest");
                 JSONObject jObj = jsonarray.getJSONObject(0);
                 // Only the first record's ResponseCode decides success; when its text contains
                 // "1", every record in the array is parsed.
                 if (jObj.getString("ResponseCode").contains("1"))
                 {
                     for (int i=0;i<jsonarray.length();i++) {
                         jObj = jsonarray.getJSONObject(i);
                         HashMap<String, String> map = new HashMap<String, String>();
                         // These map keys must match the ones getView reads, including "mamberid"
                         // as spelled here.
                         map.put("mamberid", jObj.getString("MemberID"));
                         map.put("amount", jObj.getString("Amount"));
                         map.put("bankname", jObj.getString("BankName"));
                         map.put("paymode", jObj.getString("PaymentMode"));
                         map.put("chequeorddno", jObj.getString("ChequeOrDDNumber"));
                         map.put("recbank", jObj.getString("ReceiverBank"));
                         map.put("reqstatus", jObj.getString("RequestStatus"));
                         map.put("reqdate", jObj.getString("RequestDate"));
                         contents.add(map);

                     }
                     setList();
                 }else {
                     dialog.dismiss();
                     // An inactive-account status sends the user to Login with a toast; any other
                     // status is shown as its own text.
                     if(jObj.getString("ResponseStatus").contains("Your account not active")) {
                         // The "Toast " prefix makes showToast display the text that follows the
                         // first space.
                         showToast("Toast Other Device Is Logged Please Login Again !!");
                         Intent i = new Intent(getApplicationContext(),
                                 Login.class);
                         startActivity(i);
                     }else {
                         showToast("Toast "+ jObj.getString("ResponseStatus"));

                     }
                 }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error the list is still set, so an empty contents brings up the
                    // no-record view.
                    setList();
                }
                // Runs after every path, including the interrupt and execution errors, which do
                // not call setList.
                dialog.dismiss();
            }
        }.start();


    }


    /**
     * Text containing "Toast" is shown from its first space onward, space included; anything else
     * is logged under "result". It posts to the UI thread so the worker thread can call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast.contains("Toast"))
                {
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
     * Builds a new adapter each time so the ListView reads contents again. It shows the no-record
     * view only when contents is empty and closes the dialog if it is still open.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lv.setAdapter(new ListViewAdapter());
                if(contents.size()==0)
                {
                    norecordlayout.setVisibility(View.VISIBLE);
                }else {
                    norecordlayout.setVisibility(View.GONE);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }


    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        public ListViewAdapter() {

        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and fills it from a copy of the map at position. The
         * amount is prefixed with the R.string.rs text and a space, so "500" shows as that text
         * followed by " 500".
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View itemView;
            final  ViewHolder holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.listfundrequestlayoutitems, null);
            holder.memberid = (TextView) itemView.findViewById(R.id.mmbrid);
            holder.amt = (TextView) itemView.findViewById(R.id.amount);
            holder.date = (TextView) itemView.findViewById(R.id.reqdt);
            holder.revbank = (TextView) itemView.findViewById(R.id.revBank);
            holder.bnkname = (TextView) itemView.findViewById(R.id.bankname);
            holder.reqstatus = (TextView) itemView.findViewById(R.id.reqstatus);
            holder.chequedd = (TextView) itemView.findViewById(R.id.ddnum);
            itemView.setId(position);
            HashMap<String, String> map=new HashMap<String,String>(contents.get(position));
            holder.memberid.setText((String)map.get("mamberid"));
            holder.amt.setText(getString(R.string.rs)+" "+(String)map.get("amount"));
            holder.bnkname.setText((String)map.get("bankname"));
            holder.chequedd.setText((String)map.get("chequeorddno"));
            holder.revbank.setText((String)map.get("recbank"));
            holder.reqstatus.setText((String)map.get("reqstatus"));
            holder.date.setText((String)map.get("reqdate"));
            return itemView;
        }
        /**
         * Groups one row's text views for getView; a new holder is made on each call.
         */
        public class ViewHolder {
            TextView memberid;
            TextView amt;
            TextView date;
            TextView paymode;
            TextView bnkname;
            TextView reqstatus;
            TextView revbank;
            TextView chequedd;
        }
    }

    /**
     * Connects the indexing client and starts a view action for this page; onStop ends the same
     * action before it disconnects the client.
     */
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
