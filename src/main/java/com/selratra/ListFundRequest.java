/*
 * Shows the member's fund requests in a list, fetched from the server when the screen opens.
 * getListData sends the operation name and login details from shared preferences, read from a
 * background thread. It turns each returned JSON object into a map in contents. setList then binds
 * contents to the ListView on the UI thread, and a "no record" panel appears when the list is
 * empty. A dialog is shown during the fetch. onStart and onStop begin and end a Google App
 * Indexing view action for this screen.
 */
package com.selratra;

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
    private Dialog dialog;
    ListView lv;
    RelativeLayout norecordlayout;
    Context ctx=this;
    /**
     * Filled only by the background thread in getListData and read by ListViewAdapter after
     * setList posts to the UI thread.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_list_fund_request, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");



        // Used as a busy indicator: shown when the fetch starts and dismissed on success, failure
        // or parse error.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout=(RelativeLayout)findViewById(R.id.norecord);
        lv=(ListView)findViewById(R.id.listfund);

        getListData();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    /**
     * Builds the request and runs it on a new thread, so the UI thread is not blocked while
     * waiting for the response.
     */
    private void getListData() {
        dialog.show();
        // Writes to the inherited settings field; missing device or member values are sent as
        // empty strings.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();



        // key and data are parallel lists: data entry i is sent under key entry i, so the two add
        // sequences must stay in the same order.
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
        Thread th=new Thread(){
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try{


                    // Only interruption and execution failures are reported to the user. A JSON
                    // parse failure is printed, and the list is shown with the rows it holds.
                    String res = as.execute().get().toString();
                    // The response contains no "Toast" prefix here, so it is only logged.
                    showToast(res);
                    JSONObject jsonobjj=null,jObj;
                    JSONArray jsonarray=null;
                    jsonobjj =new JSONObject(res);
                    jsonarray = jsonobjj.getJSONArray("listfundrequest");
                    // Only the first element's ResponseCode decides success; if it contains "1",
                    // every element is read as a fund request row.
                    jObj =  jsonarray.getJSONObject(0);
                    if(jObj.getString("ResponseCode").contains("1"))
                    {
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            jObj =  jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();

                            // The adapter reads these maps back by the same key names, including
                            // "mamberid".
                            map.put("mamberid", jObj.getString("MemberID"));
                            map.put("amount",jObj.getString("Amount"));
                            map.put("bankname", jObj.getString("BankName"));
                            map.put("paymode", jObj.getString("PaymentMode"));
                            map.put("chequeorddno", jObj.getString("ChequeOrDDNumber"));
                            map.put("recbank", jObj.getString("ReceiverBank"));
                            map.put("reqstatus", jObj.getString("RequestStatus"));
                            map.put("reqdate", jObj.getString("RequestDate"));
                            contents.add(map);
                        }
                        // Posts the list binding to the UI thread; it also dismisses the dialog
                        // there.
                        setList();




                    }

                    else{
                        dialog.dismiss();
                        // This specific status is treated as a session taken over by another
                        // device, and the user is sent to Login.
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
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    setList();
                }
                dialog.dismiss();
            }
        };
        th.start();
    }


    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);

                }
            }
        });
    }


    /**
     * Replaces the list's adapter and toggles the no-record panel from the current size of
     * contents, all on the UI thread.
     */
    public void setList(){
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setAdapter(new ListViewAdapter());
                if(contents.size() == 0){

                    norecordlayout.setVisibility(View.VISIBLE);
                }else{

                    norecordlayout.setVisibility(View.GONE);
                }
                if(dialog.isShowing())
                dialog.dismiss();
            }
        });
    }



    /**
     * Adapter over contents; getView reads each row's map directly by position.
     */
    class ListViewAdapter extends BaseAdapter{

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder = new ViewHolder();
            // A new row view is inflated on every call, and the recycled view argument is not
            // reused.
            view = inflater.inflate(R.layout.listfundrequestlayoutitems, null);
            holder.memberid = (TextView) view.findViewById(R.id.mmbrid);
            holder.amt = (TextView) view.findViewById(R.id.amount);
            holder.date = (TextView) view.findViewById(R.id.reqdt);
            holder.revbank = (TextView) view.findViewById(R.id.revBank);
            holder.bnkname = (TextView) view.findViewById(R.id.bankname);
            holder.reqstatus= (TextView) view.findViewById(R.id.reqstatus);
            holder.chequedd = (TextView) view.findViewById(R.id.ddnum);
            view.setId(i);

            // Reads from a copy of the row's map, so the stored map is not changed by this call.
            HashMap<String, String> matrix = new HashMap<String, String>(contents.get(i));
            holder.memberid.setText(matrix.get("mamberid"));
            // The amount is shown with the currency string resource and a space in front of it.
            holder.amt.setText(getString(R.string.rs)+" "+matrix.get("amount"));
            holder.bnkname.setText(matrix.get("bankname"));
            holder.chequedd.setText(matrix.get("chequeorddno"));
            holder.revbank.setText(matrix.get("recbank"));
            holder.reqstatus.setText(matrix.get("reqstatus"));
            holder.date.setText(matrix.get("reqdate"));
            return view;
        }

        public class ViewHolder{
            TextView memberid,amt,paymode,chequedd,bnkname,revbank,reqstatus,date;
        }
    }
    /**
     * The client is connected before the view action starts; onStop ends the same action before
     * disconnecting.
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
