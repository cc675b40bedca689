/*
 * Fetches the logged-in member's fund requests from the server and lists them as cards, or shows a
 * no-record view. onCreate inflates the screen into the inherited drawer, builds a loading dialog
 * and calls getListData. getListData sends the request on a worker thread, turns each returned
 * object into a map in contents, and calls setList, which binds ListViewAdapter on the UI thread.
 * onStart and onStop connect and disconnect a GoogleApiClient and report the page view to App
 * Indexing.
 */
package com.obverio;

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

    ListView lv;
    RelativeLayout norecordlayout;
    private GoogleApiClient client;
    private Dialog dialog;
    Context ctx = this;
    /**
     * Filled by the worker thread in getListData and read by ListViewAdapter; each map uses the
     * keys that getView looks up.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_list_fund_request, null, false);
        drawer.addView(view, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
        lv = (ListView) findViewById(R.id.listfund);

        getListData();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    private void getListData() {
        // Shown before the request starts; setList and the worker's error paths dismiss it.
        dialog.show();
        // Writes to the settings field inherited from MainActivity, using the login preference
        // file named in resources.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel lists passed to GetResponce: key i names value i, e.g. "url"
        // with the domain and "OPERATIONNAME" with "listfundrequest".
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

        // The request runs on its own thread because get() below waits for GetResponce to finish,
        // and doing that on the UI thread would freeze the screen.
        Thread task = new Thread() {
            @Override
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread until the task returns its result.
                    String res = task.execute().get().toString();
                    // The raw response has no "Toast" prefix, so it only goes to the log.
                    showToast(res);
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("listfundrequest");
                    // The ResponseCode of the first element decides for the whole array whether
                    // the rows are read or the status message is shown.
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Every element, including the first, must carry all eight fields. A
                            // missing one throws JSONException, and the catch lists the rows read
                            // so far.
                            jObj = jsonarray.getJSONObject(i);

                            // The map keys must match the ones ListViewAdapter.getView reads,
                            // spelling included, or a row shows empty text.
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
                        // This status message means the session ended, so the user is sent to the
                        // Login screen after the toast.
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
                // Reached after every path, so the loading dialog is closed even when the request
                // failed.
                dialog.dismiss();
            }
        };
        task.start();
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

    //Setting data in list view
    public void setList() {
        // Callers run on the worker thread, so the adapter and visibility changes are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // A new adapter is set on each call, so the list always reflects the current
                // contents.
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
     * Reads contents directly by position; getCount follows its size, so rows added later appear
     * only after setList sets a new adapter.
     */
    class ListViewAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {

            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item, so callers must take row data from contents by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();

            // A new row view is inflated for every position and the passed-in view is not reused.
            final View vv = inflater.inflate(R.layout.listfundrequestlayoutitems, null);

            holder.memberid = (TextView) vv.findViewById(R.id.mmbrid);
            holder.amt = (TextView) vv.findViewById(R.id.amount);
            holder.date = (TextView) vv.findViewById(R.id.reqdt);
            holder.revbank = (TextView) vv.findViewById(R.id.revBank);
            holder.bnkname = (TextView) vv.findViewById(R.id.bankname);
            holder.reqstatus = (TextView) vv.findViewById(R.id.reqstatus);
            holder.chequedd = (TextView) vv.findViewById(R.id.ddnum);

            vv.setId(position);

            // Works on a copy of the row's map, so setting the text never changes contents.
            HashMap<String, String> map = new HashMap<String, String>(contents.get(position));
            holder.memberid.setText(map.get("mamberid"));

            // The amount is prefixed with the currency string from resources and a space.
            holder.amt.setText(getString(R.string.rs) + " " + map.get("amount"));
            holder.bnkname.setText(map.get("bankname"));
            holder.chequedd.setText(map.get("chequeorddno"));
            holder.revbank.setText(map.get("recbank"));
            holder.reqstatus.setText(map.get("reqstatus"));
            holder.date.setText(map.get("reqdate"));

            return vv;
        }


        public class ViewHolder {
            TextView memberid, amt, date, revbank, bnkname, reqstatus, paymode, chequedd;
        }

    }

    @Override
    public void onStart() {
        // The client is connected before the view action starts, and onStop ends the same action
        // before disconnecting.
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ListFundRequest Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.example.first/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // This Action is built with the same title and URIs as in onStart, so the page view that
        // was started is the one ended.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ListFundRequest Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.example.first/http/host/path")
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
