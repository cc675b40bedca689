/*
 * Shows a member transaction report. On create it shows a spinner and posts a "memreport" request
 * carrying the stored mcode and memberid plus the device ID and Wi-Fi IP. It then fills the list
 * with one MemberTxnBinder per returned row. The request and parsing run on a worker thread, while
 * showToast and setData post their UI work back to the main thread. Reload repeats the whole
 * request.
 */
package com.pelvirel;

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

    public static final String PREFS_NAME = "LoginPrefs";
    ProgressDialog p_dialog;
    Context ctx=this;
    SharedPreferences settings;
    ArrayList<MemberTxnBinder> data_arr=new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        ButterKnife.bind(this);

        // Non-cancelable, so the user cannot dismiss the spinner while a load runs.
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
        // Parallel lists: data[0] is the URL and key[0] its placeholder, and after that each key
        // pairs with the value at the same index; memberid is the seventh pair.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String memberid = settings.getString("memberid", "").toString();
        data.add(urll);
        data.add("memreport");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(memberid);

        key.add( "url");
        key.add( "OPERATIONNAME");
        key.add( "mcode");
        key.add( "deviceid");
        key.add( "loginip");
        key.add( "LongCode");
        key.add( "memberid");


        // The request result is awaited with get(), which blocks, so the wait happens on this
        // thread instead of the UI thread.
        Thread t1 = new Thread() {
            @Override
            public void run() {
                GetResponce GR = new GetResponce(ctx, key, data);
                String res = "";
                try {
                    // The spinner stays up until the request has finished, whatever its outcome.
                    res = GR.execute().get().toString();
                    Log.d("response", res);
                    JSONObject json = new JSONObject(res);
                    // A reply that is not JSON or has no "memreport" array falls to the generic
                    // catch and shows "Unable to load report"; an empty array yields an empty
                    // list.
                    JSONArray jsonarray = json.getJSONArray("memreport");
                    ArrayList<MemberTxnBinder> rows = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);


                            MemberTxnBinder content = new MemberTxnBinder();


                            // optString returns "" for a missing field, so a partial row still
                            // appears, with blank cells.
                            content.setMemid(jsonobject.optString("MemberID"));
                            content.setSender_mob(jsonobject.optString("SenderMobile"));
                            content.setReceiver_name(jsonobject.optString("Name"));
                            content.setAccntno(jsonobject.optString("BeneAC"));
                            content.setAmount(jsonobject.optString("Amount"));
                            content.setStatus(jsonobject.optString("Status"));
                            content.setRefno(jsonobject.optString("RefNO"));
                            content.setTxnid(jsonobject.optString("TxnID"));
                            content.setDate(jsonobject.optString("Createdate"));

                            rows.add(content);

                    }
                    // Each load builds a fresh list, so Reload replaces the rows from earlier
                    // calls.
                    setData(rows);
                } catch (InterruptedException e) {
                    // Both of these come from waiting on the request result; the message names
                    // only the exception type.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to load report");
                } finally {
                    dialog.dismiss();
                }
            }
        };
        t1.start();
    }

    // *******************************************************   showToast for Error Messages of Api.   ******************************************************************
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String t1=toast.substring(toast.indexOf(' '));
                    Toast.makeText(MemberDmrReport.this, t1, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result", toast);
                }
            }
        });
    }


    /**
     * The list view must be changed on the UI thread, so the worker hands the rows over through
     * runOnUiThread. Each call sets a new adapter that replaces the previous one.
     */
    private void setData(final ArrayList<MemberTxnBinder> data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemberTxnReportAdapter adapter = new MemberTxnReportAdapter(MemberDmrReport.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Starts a new request on a new thread; calling it while a load is running starts a second
     * load alongside it.
     */
    public void Reload()
    {
        callApi();

    }
}
