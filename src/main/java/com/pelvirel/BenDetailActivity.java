/*
 * Lists the beneficiaries registered to the current remitter. onCreate binds the views with
 * ButterKnife, prepares a non-cancelable spinner and calls callApi. callApi builds the request
 * from preferences and device data, then a worker thread waits on GetResponce and parses the
 * "remitdtl" object. A "TXN" status builds a BenDetailsBinder list that setData installs on the
 * main thread; any other status shows the server's message and closes the screen. Reload repeats
 * the whole fetch and replaces the list rather than appending to it.
 */
package com.pelvirel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class BenDetailActivity extends AppCompatActivity {

    @BindView(R.id.list_view)
    ListView listView;
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Replaced wholesale by setData on the main thread and never appended to.
     */
    ArrayList<BenDetailsBinder> data_arr   = new ArrayList<BenDetailsBinder>();
    public static final String PREFS_NAME = "LoginPrefs";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        // Must run before callApi, since setData uses the bound listView.
        ButterKnife.bind(this);

        dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        callApi();
    }

    private void callApi()
    {
        // Shown on every call, so a Reload also blocks input until the finally block dismisses it.
        dialog.show();

        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // The IP comes from the Wi-Fi connection info, not from any other network interface.
        final String devip  = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        final String mcode = settings.getString("mcode", "").toString();
        // The remitter's mobile number; if it is missing, an empty string is sent as "mobile".
        String mobile_bnbr =   settings.getString("remitnumber", "").toString();
        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        // Seven entries in parallel with the seven keys below; index 0 is the endpoint, paired
        // with "url".
        data.add(mobile_bnbr);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");

        // get() waits for the task's result, so this wait stays off the main thread.
        Thread t=new Thread()
        {
            @Override
            public void run()
            {
                GetResponce as=new GetResponce(ctx,key,data);
                try {
                    String res=as.execute().get().toString();

                    Log.d("response",res);

                    JSONObject obj_inner =  new JSONObject(res);
                    JSONObject obj_out   =  obj_inner.getJSONObject("remitdtl");

                    // compareTo returning 0 means the status equals "TXN" exactly; optString
                    // returns an empty string when the field is absent, which takes the else
                    // branch.
                    if(obj_out.optString("statuscode").compareTo("TXN") == 0){
                        JSONObject data = obj_out.getJSONObject("data");
                        JSONObject remitter = data.getJSONObject("remitter");
                        JSONArray jarray = data.getJSONArray("beneficiary");
                        // A new list so that a Reload replaces the list instead of appending to it.
                        final ArrayList<BenDetailsBinder> items = new ArrayList<BenDetailsBinder>();
                        for(int i =0 ;i < jarray.length(); i++){
                            JSONObject jobj =   jarray.getJSONObject(i);
                            BenDetailsBinder content = new BenDetailsBinder();

                            content.setId(jobj.optString("id"));
                            content.setName(jobj.optString("name"));
                            content.setMobile(jobj.optString("mobile"));
                            content.setAccnt_nmber(jobj.optString("account"));
                            content.setIfsc_code(jobj.optString("ifsc"));
                            content.setVerification_status(jobj.optString("imps"));
                            // The remitter's id and mobile are copied into every beneficiary row.
                            content.setRemitid(remitter.optString("id"));
                            content.setRemit_nmbr(remitter.optString("mobile"));

                            items.add(content);
                        }

                        setData(items);

                    }else{
                        // The status text has no "Toast" prefix, so it is both shown in full and
                        // logged before the screen closes.
                        showToast(obj_out.optString("status"));
                        finish();
                    }


                }
                catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    // The spinner closes once the response has been handled.
                    dialog.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * Shows a toast from the first space on for text containing "Toast". Everything else is shown
     * whole and logged.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast"))
                {
                    // Keeps the text from the first space onward, leading space included; the text
                    // must contain a space, or substring throws.
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(BenDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result", toast);
                    Toast.makeText(BenDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


     /**
      * Runs on the main thread: it stores the new list and installs a fresh adapter built on it,
      * so the old rows disappear.
      */
     private void setData(final ArrayList<BenDetailsBinder> data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                data_arr = data;
                BenDetailAdapter adapter = new BenDetailAdapter(BenDetailActivity.this,data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });


    }


    /**
     * Public entry point that calls callApi again, which re-reads preferences and device data,
     * shows the spinner and refetches.
     */
    public void Reload() {

        callApi();
    }

}
