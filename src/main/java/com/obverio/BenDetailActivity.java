/*
 * Lists the beneficiaries for the remitter mobile number saved in preferences. onCreate builds a
 * spinner that cannot be cancelled, once, and calls callApi; Reload also calls callApi to fetch
 * again. callApi gathers member, device and network details and posts the remitdtl operation
 * through GetResponce on a worker thread. On a TXN status, each beneficiary becomes a
 * BenDetailsBinder in data_arr, and setData hands that list to BenDetailAdapter on the main
 * thread. Any other status is shown and the activity closes.
 */
package com.obverio;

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
    SharedPreferences settings;
    Context ctx = this;
    /**
     * Cleared before each refill, so Reload replaces the rows instead of adding duplicates.
     */
    ArrayList<BenDetailsBinder> data_arr = new ArrayList<BenDetailsBinder>();
    @BindView(R.id.list_view)
    ListView listView;

    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        ButterKnife.bind(this);
        dialog = new Dialog(BenDetailActivity.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        callApi();
    }

    private void callApi() {
        dialog.show();

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // devip is the Wi-Fi interface address formatted as dotted text, and deviceid is the
        // ANDROID_ID. Here they are read from the system, whereas Balance reads these values from
        // preferences.
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();

        // Seven aligned pairs; index 0 is the endpoint, and mobile carries the remitnumber saved
        // in preferences.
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
        new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("remitdtl");
                    // optString gives an empty string when statuscode is missing, so such a reply
                    // takes the else branch instead of throwing.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        // From here on, data means the reply's JSON payload; it shadows the
                        // request list of the same name for the rest of this block.
                        JSONObject data = obj_inner.getJSONObject("data");
                        JSONObject remitter = data.getJSONObject("remitter");
                        JSONArray jarray = data.getJSONArray("beneficiary");
                        data_arr.clear();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jobj = jarray.getJSONObject(i);
                            BenDetailsBinder content = new BenDetailsBinder();
                            content.setId(jobj.optString("id"));
                            content.setName(jobj.optString("name"));
                            content.setMobile(jobj.optString("mobile"));
                            content.setAccnt_nmber(jobj.optString("account"));
                            content.setIfsc_code(jobj.optString("ifsc"));
                            content.setVerification_status(jobj.optString("imps"));
                            // Every binder carries the same remitter id and mobile, copied from
                            // the single remitter object.
                            content.setRemitid(remitter.optString("id"));
                            content.setRemit_nmbr(remitter.optString("mobile"));
                            data_arr.add(content);
                        }
                        setData(data_arr);
                    } else {
                        // The status is shown before the activity closes.
                        showToast(obj_inner.optString("status"));
                        // finish is called from this worker thread right after the toast is queued
                        // on the main thread.
                        finish();
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to load beneficiaries");
                } finally {
                    // Runs on every path out of the try, including the finish branch and each
                    // exception, so the spinner is dismissed after any reply or failure.
                    dialog.dismiss();
                }
            }
        }.start();

    }


    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A message tagged Toast loses its first word, so Toast Unable to load
                // beneficiaries shows as " Unable to load beneficiaries". Any other message is
                // logged and also shown unchanged.
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(BenDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                    Toast.makeText(BenDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(ArrayList<BenDetailsBinder> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built over the same data_arr each time. This runs only after
                // the loop has finished filling the list.
                BenDetailAdapter adapter = new BenDetailAdapter(BenDetailActivity.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the spinner again and refetches; the current adapter stays attached until the new
     * reply replaces it.
     */
    public void Reload() {
        callApi();
    }
}
