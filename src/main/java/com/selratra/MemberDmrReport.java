/*
 * Loads and lists the member transfer report. onCreate shows a non-cancelable spinner and calls
 * callApi, which reads the stored mcode and memberid, takes the Wi-Fi IP and ANDROID_ID from the
 * device, and sends them through GetResponce from a worker thread. The reply's "memreport" array
 * becomes MemberTxnBinder rows, which setData hands to MemberTxnReportAdapter on the UI thread.
 * The spinner closes in a finally block whatever the outcome.
 */
package com.selratra;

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

    /**
     * Bound by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.list_view)
    ListView listView;

    ProgressDialog p_dialog;
    public static final String PREFS_NAME = "LoginPrefs";

    Context ctx = this;
    /**
     * Rows from every callApi run accumulate here; the list is not cleared before a reload.
     */
    ArrayList<MemberTxnBinder> data_arr = new ArrayList<>();

    private Dialog dialog;
    SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);

        // Must follow setContentView so that listView is found in the inflated layout.
        ButterKnife.bind(this);

        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        callApi();
    }

    private void callApi()
    {
        dialog.show();

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Parallel lists as in the login request: data.get(0) is the URL and the rest pair with
        // key by index, with memberid as the extra last parameter.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String memberid=settings.getString("memberid", "").toString();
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

        // get() below blocks until the task's result is ready, so the call is made from this
        // separate thread rather than the main thread.
        new Thread() {

            @Override
            public void run() {

                GetResponce task=new GetResponce(ctx,key, data);
                try {

                    // A null result makes toString throw NullPointerException, which the generic
                    // catch reports as "Unable to load report".
                    String res = task.execute().get().toString();


                    Log.d("response",res);



                    // A reply without a "memreport" array throws JSONException and shows the load
                    // error.
                    JSONArray jsonArray = new JSONObject(res).getJSONArray("memreport");

                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        MemberTxnBinder content=new MemberTxnBinder();
                        // optString returns "" for a missing field, so incomplete rows still
                        // appear with blank columns.
                        content.setMemid(jsonObject.optString("MemberID"));
                        content.setSender_mob(jsonObject.optString("SenderMobile"));
                        content.setReceiver_name(jsonObject.optString("Name"));
                        content.setAccntno(jsonObject.optString("BeneAC"));
                        content.setAmount(jsonObject.optString("Amount"));
                        content.setStatus(jsonObject.optString("Status"));
                        content.setRefno(jsonObject.optString("RefNO"));
                        content.setTxnid(jsonObject.optString("TxnID"));
                        content.setDate(jsonObject.optString("Createdate"));

                        data_arr.add(content);
                    }


                    // setData switches to the UI thread, because views cannot be touched from this
                    // worker.
                    setData(data_arr);

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");

                }
                catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to load report");
                } finally {
                    // Runs on success and on every error path, so the spinner is closed after each
                    // request.
                    dialog.dismiss();
                }
            }
        }.start();

    }


    // messages starting with "Toast" are shown to the user without that first word, others are only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast.contains("Toast")) {
                    // Keeps the leading space: "Toast Unable to load report" displays " Unable to
                    // load report".
                    String msg = (toast.substring(toast.indexOf(' ')));
                    Toast.makeText(MemberDmrReport.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list and replaces any earlier adapter on the
     * list view.
     */
    private void setData(final ArrayList<MemberTxnBinder> data) {

        runOnUiThread(new Runnable() {


            @Override
            public void run()
            {
                MemberTxnReportAdapter adapter;

                adapter = new MemberTxnReportAdapter(MemberDmrReport.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * Sends the request again; new rows are appended to data_arr after the existing ones.
     */
    public void Reload()
    {
        callApi();
    }

}
