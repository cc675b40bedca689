/*
 * Lists the beneficiaries registered for the current remitter. callApi shows a spinner dialog and
 * collects the Wi-Fi IP, ANDROID_ID, member code and remitter mobile number. It then runs a
 * "remitdtl" request through GetResponce on a plain Thread and waits for the result there. When
 * statuscode is "TXN", each beneficiary becomes a BenDetailsBinder that also carries the
 * remitter's id and mobile, and setData installs a new BenDetailAdapter on the UI thread. Any
 * other status is shown to the user and the activity finishes. Reload repeats the whole request.
 */
package com.lanlevel;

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
    Context ctx = this;
    SharedPreferences settings;
    @BindView(R.id.list_view)
    ListView listView;
    ArrayList<BenDetailsBinder> data_arr = new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        // Binding has to follow setContentView so that listView resolves to R.id.list_view.
        ButterKnife.bind(this);

        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The dialog cannot be cancelled, and the finally block in callApi dismisses it on every
        // path.
        dialog.setCancelable(false);
        callApi();

    }

    private void callApi() {

        dialog.show();

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // These lists are final because the anonymous Thread captures them. Index 0 is the URL,
        // and "mobile" is the remitter number from preferences.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();

        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(ipAddress);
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
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {

                    // get() blocks this worker thread until the response arrives, and the raw body
                    // is logged.
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj_inner = new JSONObject(res).getJSONObject("remitdtl");
                    // optString returns "" when statuscode is absent, so only an exact "TXN" takes
                    // the success path.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        // This local data shadows the request list. It holds the remitter object
                        // and the beneficiary array.
                        JSONObject data = obj_inner.getJSONObject("data");
                        JSONObject remitter = data.getJSONObject("remitter");
                        JSONArray jarray = data.getJSONArray("beneficiary");

                        // A new list is built so that Reload replaces the shown list instead of
                        // appending to it.
                        ArrayList<BenDetailsBinder> fresh = new ArrayList<>();
                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject jobj = jarray.getJSONObject(i);
                            BenDetailsBinder content = new BenDetailsBinder();
                            content.setId(jobj.optString("id"));
                            content.setName(jobj.optString("name"));
                            content.setMobile(jobj.optString("mobile"));
                            content.setAccnt_nmber(jobj.optString("account"));
                            content.setIfsc_code(jobj.optString("ifsc"));
                            // The "imps" value is stored as the beneficiary's verification status.
                            content.setVerification_status(jobj.optString("imps"));

                            // The same remitter id and mobile are copied into every row, so each
                            // item carries them without a separate lookup.
                            content.setRemitid(remitter.optString("id"));
                            content.setRemit_nmbr(remitter.optString("mobile"));
                            fresh.add(content);
                        }

                        setData(fresh);

                    } else {
                        // status has no "Toast" in it, so showToast displays it unchanged before
                        // the activity closes.
                        showToast(obj_inner.optString("status"));
                        finish();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Exception");
                } finally {
                    // The finally block dismisses the dialog after success, failure or finish
                    // alike.
                    dialog.dismiss();
                }
            }
        }.start();

    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // "Toast ExecutionException" has its first space at index 5, so "
                    // ExecutionException" is shown, with a leading space.
                    final String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(BenDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                    Toast.makeText(BenDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(final ArrayList<BenDetailsBinder> data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data_arr is replaced on the UI thread in the same step that sets the new
                // adapter, so the two stay in step.
                data_arr = data;
                BenDetailAdapter adapter = new BenDetailAdapter(BenDetailActivity.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Each call shows the spinner again and starts a new request thread, and on success the list
     * is replaced.
     */
    public void Reload() {
        callApi();
    }
}
