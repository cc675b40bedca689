/*
 * Lists the beneficiaries registered under the remitter number saved in the login preferences.
 * onCreate binds the views, prepares a spinner and calls callApi. callApi gathers the device
 * values and sends a "remitdtl" request through GetResponce on a worker thread. On status "TXN" it
 * rebuilds data_arr from the beneficiary array and hands it to BenDetailAdapter on the UI thread.
 * Any other status is shown to the user and the screen is closed. Reload repeats the whole
 * request.
 */
package com.zenveno;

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

    @BindView(R.id.list_view)
    ListView listView ;
    SharedPreferences settings ;
    Context ctx=this;

    private Dialog dialog;

    /**
     * Reused across reloads and cleared just before each refill, so a failed reload leaves the
     * earlier rows in place.
     */
    ArrayList<BenDetailsBinder> data_arr=new ArrayList<BenDetailsBinder>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ben_details_activity);

        // Binding must come before callApi, because setData later uses listView.
        ButterKnife.bind(this);

        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        callApi();
    }

    private void callApi() {

        // Shown inside callApi, not onCreate, so every Reload shows the spinner again.
        dialog.show();

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        Context ctx=this;
        // Unlike Balance, the IP address and device id are read live from the device instead of
        // from stored preferences.
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();

        String urll=getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();

        // Parallel key/data lists: entry 0 is the endpoint URL, and each later key names the value
        // at the same index.
        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");

        Thread t=new Thread() {
            public void run() {
                GetResponce as=new GetResponce(ctx, key, data);
                try {
                    // The spinner is dismissed before the request is sent, so it is gone while the
                    // response is awaited.
                    dialog.dismiss();
                    String res=as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj_inner= new JSONObject(res).getJSONObject("remitdtl");
                    // optString gives "" when statuscode is absent, so a missing code takes the
                    // failure path instead of throwing.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0) {
                        JSONObject data=obj_inner.getJSONObject("data");
                        JSONObject remitter=data.getJSONObject("remitter");
                        // The remitter's id and mobile are copied into every beneficiary row, so
                        // each row carries them on its own.
                        JSONArray jarray=data.getJSONArray("beneficiary");
                        data_arr.clear();
                        for(int i=0;i<jarray.length();i++)
                        {
                            JSONObject jobj=jarray.getJSONObject(i);
                            BenDetailsBinder content=new BenDetailsBinder();
                            content.setId(jobj.optString("id"));
                            content.setName(jobj.optString("name"));
                            content.setMobile(jobj.optString("mobile"));
                            content.setAccnt_nmber(jobj.optString("account"));
                            content.setIfsc_code(jobj.optString("ifsc"));
                            content.setVerification_status(jobj.optString("imps"));
                            content.setRemitid(remitter.optString("id"));
                            content.setRemit_nmbr(remitter.optString("mobile"));
                            data_arr.add(content);
                        }
                        // The adapter receives data_arr itself, the same list that the next reload
                        // clears.
                        setData(data_arr);
                    }
                    else
                    {
                        // The status is shown before the screen closes.
                        showToast(obj_inner.optString("status"));
                        finish();
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response from server");
                }
            }
        };
        t.start();
    }

    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast"))
                {
                    // The first word is dropped and the space is kept, as in BankDetails.
                    String msg=toast.substring(toast.indexOf(" ") );
                    Toast.makeText(BenDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result",toast);
                    // Unlike BankDetails, plain messages are both logged and shown, so the
                    // server's status text reaches the user.
                    Toast.makeText(BenDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setData(final ArrayList<BenDetailsBinder> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BenDetailAdapter adapter=new BenDetailAdapter(BenDetailActivity.this,data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Re-runs callApi in full, so the list is rebuilt only when the new response has status TXN.
     */
    public void Reload() {
        callApi();
    }

}
