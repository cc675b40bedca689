/*
 * Loads a member transaction report and lists it. onCreate binds the list view, builds a
 * non-cancelable spinner and calls callApi. callApi gathers the stored mcode and memberid plus the
 * device's Wi-Fi IP and Android ID, sends a "memreport" request through GetResponce on a worker
 * thread, and parses the "memreport" array into MemberTxnBinder rows. setData hands those rows to
 * a new MemberTxnReportAdapter on the UI thread, the spinner closes on every outcome, and Reload
 * repeats the whole fetch.
 */
package com.obverio;

import android.app.Dialog;
import android.app.ProgressDialog;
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

public class MemberDmrReport extends AppCompatActivity {
    Context ctx=this;
    /**
     * ButterKnife fills this in onCreate, so callApi and setData depend on bind(this) having run
     * first.
     */
    @BindView(R.id.list_view)
    ListView listView;
    SharedPreferences settings;
    private Dialog dialog;
    ArrayList<MemberTxnBinder> data_arr=new ArrayList<>();
    ProgressDialog p_dialog;
    public static final String PREFS_NAME = "LoginPrefs";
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

    /**
     * key and data are parallel lists: entry i of key names entry i of data, with entry 0 holding
     * the endpoint URL. Preferences without mcode or memberid contribute empty strings.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String  devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final ArrayList<String> key=new ArrayList<>();
        final ArrayList<String> data=new ArrayList<>();
        final String urll=getString(R.string.domain_name);
        String mcode=settings.getString("mcode", "").toString();
        final String memberid=settings.getString("memberid", "").toString();
        data.add(urll);
        data.add("memreport");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(memberid);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("memberid");

        // get() waits for the request to finish, so the wait happens on this thread rather than
        // the UI thread; results return through setData and showToast.
        Thread thread = new Thread() {
            @Override
            public void run() {

                final GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    // The reply must be a JSON object holding a "memreport" array; otherwise the
                    // general catch below reports the failure.
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonArray = obj.getJSONArray("memreport");
                    ArrayList<MemberTxnBinder> rows = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MemberTxnBinder content = new MemberTxnBinder();
                        // optString returns "" for absent fields, so a record without, say, RefNO
                        // still becomes a row with an empty reference.
                        content.setMemid(jsonObject.optString("MemberID"));
                        content.setSender_mob(jsonObject.optString("SenderMobile"));
                        content.setReceiver_name(jsonObject.optString("Name"));
                        content.setAccntno(jsonObject.optString("BeneAC"));
                        content.setAmount(jsonObject.optString("Amount"));
                        content.setStatus(jsonObject.optString("Status"));
                        content.setRefno(jsonObject.optString("RefNO"));
                        content.setTxnid(jsonObject.optString("TxnID"));
                        content.setDate(jsonObject.optString("Createdate"));

                        // Rows go into a fresh list, so Reload replaces what is shown instead of
                        // adding to it.
                        rows.add(content);

                    }
                    setData(rows);
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Other failures, such as a non-JSON reply, are logged and reported to the
                    // user, and the list keeps its previous contents.
                    e.printStackTrace();
                    showToast("Toast Unable to load report");
                } finally {
                    // Closes the spinner after success or any caught failure, so a later Reload
                    // can show it again.
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }

    /**
     * Text containing "Toast" is shown from its first space on, e.g. "Toast ExecutionException"
     * displays " ExecutionException"; anything else is logged under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(MemberDmrReport.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * A new adapter is built on each load, so the list shows exactly the rows passed in.
     */
    private void setData(final ArrayList<MemberTxnBinder> data) {

        runOnUiThread(new Runnable() {
            public void run() {
                MemberTxnReportAdapter adapter = new MemberTxnReportAdapter(MemberDmrReport.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Public way to refetch: it shows the spinner again and replaces the list when the reply
     * arrives.
     */
    public void Reload() {
        callApi();
    }
}
