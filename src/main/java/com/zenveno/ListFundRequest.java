/*
 * Fetches the logged-in member's fund requests from the server and lists them, with a "no record"
 * panel when the list is empty. getListData runs the request on a worker thread and parses each
 * array entry into a map in the shared contents list. It then calls setList, which moves to the UI
 * thread to attach ListViewAdapter and choose between the list and the empty panel. The progress
 * dialog is shown before the request and dismissed on each outcome. onStart and onStop open and
 * close an App Indexing view action through the Google API client.
 */
package com.zenveno;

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
    private Dialog dialog;
    RelativeLayout norecordlayout;
    /**
     * Google API client used only for the App Indexing view action in onStart and onStop.
     */
    private GoogleApiClient client;

    /**
     * One map per fund request, filled on the worker thread and read by ListViewAdapter. Each map
     * uses the short keys set in getListData.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_list_fund_request, null, false);
        // The content view goes in at child index 0 of the inherited DrawerLayout, as DrawerLayout
        // expects its main content as the first child.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

    norecordlayout=(RelativeLayout)findViewById(R.id.norecord);

    lv=(ListView)findViewById(R.id.listfund);
        // Starts the request before the App Indexing client is built. onStart runs after onCreate,
        // so client exists by the time it connects.
        getListData();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Builds the request from the stored login values and runs it off the UI thread. The parsed
     * rows go into contents, then setList or a toast follows.
     */
    private void getListData() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();


        // key and data are parallel lists: each key is paired with the value at the same index.
        // For example, "OPERATIONNAME" is paired with "listfundrequest".
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();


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
        // The network call and its wait happen on this separate thread, so the UI thread is not
        // blocked. UI updates go through showToast and setList.
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // Waits for the GetResponce result. The raw response is then passed to
                    // showToast, which only logs it unless it contains "Toast".
                    String res = getResponce.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = null;
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("listfundrequest");
                    // Only the first array element's ResponseCode decides whether the whole array
                    // is read as data.
                    jObj = jsonarray.getJSONObject(0);

                    // A ResponseCode containing "1" counts as success, and every element is then
                    // copied into a map under the keys read by the adapter.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jObj = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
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

                    } else {
                        dialog.dismiss();
                        // An inactive-account status means another device has logged in: the user
                        // is told so and sent to Login. Any other status text is shown as it is.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    setList();
                }

                dialog.dismiss();
            }
        }.start();
    }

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
     * Runs on the UI thread, as it may be called from the worker thread. A new adapter is attached
     * each time, the no-record panel is shown only when contents is empty, and an open dialog is
     * dismissed.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {

                lv.setAdapter(new ListViewAdapter());
                if (contents.size() == 0) {
                    norecordlayout.setVisibility(View.VISIBLE);
                } else {
                    norecordlayout.setVisibility(View.GONE);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Adapter over contents: one row per map, with getItem returning null and the position used as
     * the item id.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public int getCount() {
            return contents.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView. The ViewHolder is used only as
         * local storage for the looked-up views.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            holder = new ViewHolder();
            View rowView = inflater.inflate(R.layout.listfundrequestlayoutitems, null);
            holder.memberid = (TextView) rowView.findViewById(R.id.mmbrid);
            holder.amt = (TextView) rowView.findViewById(R.id.amount);
            holder.date = (TextView) rowView.findViewById(R.id.reqdt);
            holder.revbank = (TextView) rowView.findViewById(R.id.revBank);
            holder.bnkname = (TextView) rowView.findViewById(R.id.bankname);
            holder.reqstatus = (TextView) rowView.findViewById(R.id.reqstatus);
            holder.chequedd = (TextView) rowView.findViewById(R.id.ddnum);
            rowView.setId(position);

            // The row reads from a copy of the map at this position.
            HashMap<String, String> map = new HashMap<String, String>(contents.get(position));
            holder.memberid.setText(map.get("mamberid"));
            // The amount is shown after the R.string.rs text and a space.
            holder.amt.setText(getString(R.string.rs) + " " + map.get("amount"));
            holder.bnkname.setText( map.get("bankname"));
            holder.chequedd.setText( map.get("chequeorddno"));
            holder.revbank.setText( map.get("recbank"));
            holder.reqstatus.setText(map.get("reqstatus"));
            holder.date.setText(map.get("reqdate"));

            return rowView;
        }

        public class ViewHolder {

            TextView  reqstatus,  revbank,  memberid,  amt,  chequedd,bnkname,
                     date,paymode;
        }
    }
    /**
     * Connects the client and starts the App Indexing view action. onStop ends the same action.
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

    /**
     * Ends the view action started in onStart before disconnecting, since the end call needs the
     * client still connected.
     */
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
