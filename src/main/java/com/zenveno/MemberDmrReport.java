/*
 * Shows a report of member transactions fetched from the server. callApi posts the member and
 * device fields, waits on a worker thread for the reply, and turns each element of its memreport
 * array into a MemberTxnBinder. The finished list goes to setData, which swaps it into the list
 * view on the UI thread. The spinner dialog built in onCreate is reused by every call.
 */
package com.zenveno;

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

public class MemberDmrReport extends AppCompatActivity{
    @BindView(R.id.list_view)
    ListView listView;
    SharedPreferences settings;
    ProgressDialog p_dialog;
    Context ctx=this;
    private Dialog dialog;
    /**
     * Backs the list adapter; it is changed only inside setData, on the UI thread.
     */
    ArrayList<MemberTxnBinder> data_arr=new ArrayList<>();
    public static final String PREFS_NAME = "LoginPrefs";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        // Must follow setContentView, because ButterKnife looks listView up in the inflated
        // layout.
        ButterKnife.bind(this);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        callApi();
    }

    /**
     * Runs on every Reload. The spinner shows before the worker thread starts, and that thread
     * dismisses it once the request has finished.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        String deviceid= Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll=getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String memberid = settings.getString("memberid", "").toString();
        // key and data are parallel lists: index 0 pairs url with the endpoint and each later
        // index pairs a field name with its value, memberid last.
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

        Thread thread = new Thread() {
            @Override
            public void run() {
                // The task is started and waited on inside this worker thread, so the UI thread is
                // not blocked while get() waits.
                GetResponce task=new GetResponce(ctx,key,data);
                final ArrayList<MemberTxnBinder> rows = new ArrayList<>();
                try {
                    String res=task.execute().get().toString();
                    Log.d("response",res);
                    JSONObject jsonObject;
                    JSONArray jsonArray;
                    jsonObject = new JSONObject(res);
                    // A reply without the memreport array throws here and shows " Unable to load
                    // report"; missing fields inside an element become empty strings because
                    // optString is used.
                    jsonArray=jsonObject.getJSONArray("memreport");
                    for(int i = 0; i<jsonArray.length(); i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        MemberTxnBinder content=new MemberTxnBinder();
                        content.setMemid(jsonObject.optString("MemberID"));
                        content.setSender_mob(jsonObject.optString("SenderMobile"));
                        content.setReceiver_name(jsonObject.optString("Name"));
                        content.setAccntno(jsonObject.optString("BeneAC"));
                        content.setAmount(jsonObject.optString("Amount"));
                        content.setStatus(jsonObject.optString("Status"));
                        content.setRefno(jsonObject.optString("RefNO"));
                        content.setTxnid(jsonObject.optString("TxnID"));
                        content.setDate(jsonObject.optString("Createdate"));
                        rows.add(content);
                    }
                    // Rows are collected locally and handed over only after the whole array
                    // parses, so a parse error leaves the previous list on screen.
                    setData(rows);
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to load report");
                } finally {
                    // Runs in every outcome on this worker thread; Dialog.dismiss posts the work
                    // to the dialog's own thread when called from elsewhere.
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }

    /**
     * Text containing "Toast" is shown from its first space onward, and other text is logged under
     * the tag result.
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
     * Replaces the contents of data_arr and sets a new adapter over it; it posts to the UI thread
     * because it touches the list view.
     */
    private void setData(final ArrayList<MemberTxnBinder> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                data_arr.clear();
                data_arr.addAll(data);
                MemberTxnReportAdapter adapter = new MemberTxnReportAdapter(MemberDmrReport.this,data_arr);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Repeats the whole request, showing the spinner again.
     */
    public void Reload(){
        callApi();
    }
}
