/*
 * Lists the beneficiaries registered for the remitter mobile number saved in the login
 * preferences. onCreate prepares a spinner and calls callApi. callApi gathers the member code, the
 * Wi-Fi IP and the Android id and sends them with the remitdtl operation through GetResponce,
 * blocking a worker thread on the result. On a "TXN" status each beneficiary becomes a
 * BenDetailsBinder in data_arr, which setData hands to a BenDetailAdapter on the UI thread. Any
 * other status shows the server's message in a toast and closes the screen. Reload repeats the
 * whole request.
 */
package com.selratra;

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
    public static final String PREFS_NAME = "LoginPrefs";
    /**
     * Shared between the worker thread that refills it and the adapter that displays it.
     */
    ArrayList<BenDetailsBinder> data_arr = new ArrayList<BenDetailsBinder>();
    @BindView(R.id.list_view)
    ListView listView;
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        ButterKnife.bind(this);


        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        callApi();
    }

    private void callApi() {
        dialog.show();

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();
        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        // Each data entry pairs with the key at the same index, so the two lists must keep the
        // same length and order; the remitter mobile goes last, under "mobile".
        data.add(mobile_bnbr);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");

        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // The spinner is dismissed as soon as the worker starts, before the blocking
                    // get() returns.
                    dialog.dismiss();
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("remitdtl");
                    // optString gives "" when statuscode is missing, so an absent code also takes
                    // the failure branch.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        // Inside the success branch, this local JSONObject shadows the request
                        // list named data.
                        JSONObject data = obj_inner.getJSONObject("data");
                        JSONObject remitter = data.getJSONObject("remitter");
                        JSONArray jarray=data.getJSONArray("beneficiary");
                        // Cleared before refilling so that a Reload replaces the list instead of
                        // adding to it.
                        data_arr.clear();

                        for(int i=0;i<jarray.length();i++){
                            JSONObject jobj=jarray.getJSONObject(i);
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
                            data_arr.add(content);
                        }
                        setData(data_arr);

                    } else {
                        showToast("Toast " + obj_inner.optString("status"));
                        // finish closes the screen after a status other than TXN; the exception
                        // paths below only show a toast and leave it open.
                        finish();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Catches any other failure, including JSON parse errors and a null result
                    // from get(), and shows a generic toast.
                    e.printStackTrace();
                    showToast("Toast Exception");
                }

            }
        }.start();
    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Drops the word Toast and keeps the rest, so "Toast Exception" shows "
                    // Exception".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(BenDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }

    private void setData(final ArrayList<BenDetailsBinder> data) {
        runOnUiThread(new Runnable() {
            public void run() {
                BenDetailAdapter adapter = new BenDetailAdapter(BenDetailActivity.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the spinner again and re-runs the full request; the list is rebuilt only on a TXN
     * reply.
     */
    public void Reload() {
        callApi();
    }
}
