/*
 * Shows a member's transfer report as a list. onCreate binds the views and calls callApi, which
 * shows a spinner and collects the session code and member id from preferences, plus the Wi-Fi IP
 * and device ID. It then runs GetResponce from a plain worker thread and waits for the result with
 * get(). Each entry of the "memreport" array becomes a MemberTxnBinder in data_arr, which setData
 * hands to MemberTxnReportAdapter on the UI thread. Reload repeats the whole request.
 */
package com.lanlevel;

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
    /**
     * Rows collected by callApi's worker thread. The list is not cleared between calls, so Reload
     * appends new rows after the old ones.
     */
    ArrayList<MemberTxnBinder> data_arr = new ArrayList<>();
    /**
     * Injected by ButterKnife.bind in onCreate; it is null until that call.
     */
    @BindView(R.id.list_view) ListView listView;
    ProgressDialog p_dialog;
    private Dialog dialog;
    SharedPreferences settings;
    Context ctx = this;
    public static final String PREFS_NAME = "LoginPrefs";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ben_details_activity);
        // Must run after setContentView so that the list_view id can be found.
        ButterKnife.bind(this);
        dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        callApi();
    }

    private void callApi() {

        dialog.show();
        settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        /********** get ip address and device of mobile ********/
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid= Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        /**** initialize key array list********/
        ArrayList<String> key = new ArrayList<String>();

        /**
         * initialize data array list
         */
        ArrayList<String> data = new ArrayList<String>();
        /******* fill url and parameters in data array list else null********************/
        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode","").toString();
        String memberid = settings.getString("memberid","").toString();

        // The URL comes first, then the values in the same order as the key list, index for index.
        data.add(urll);
        data.add("memreport");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(memberid);


        /**
         * fill key in key array list
         */
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("memberid");

        // A separate thread is needed because get() blocks until the AsyncTask finishes, and
        // blocking the UI thread would freeze the screen.
        new Thread(){
            @Override
            public void run() {
                /******** execute Get Response Asyn class for background process ********/
                GetResponce as = new GetResponce(ctx, key, data);

                try
                {
                    // Blocks this worker until GetResponce completes, then takes its result as a
                    // string.
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray jsonArray = jsonObject.getJSONArray("memreport");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject content = jsonArray.getJSONObject(i);
                        MemberTxnBinder memTxnb = new MemberTxnBinder();
                        // optString yields an empty string for a missing key, so an incomplete
                        // entry still becomes a row with blank fields.
                        memTxnb.setMemid(content.optString("MemberID"));
                        memTxnb.setSender_mob(content.optString("SenderMobile"));
                        memTxnb.setReceiver_name(content.optString("Name"));
                        memTxnb.setAccntno(content.optString("BeneAC"));
                        memTxnb.setAmount(content.optString("Amount"));
                        memTxnb.setStatus(content.optString("Status"));
                        memTxnb.setRefno(content.optString("RefNO"));
                        memTxnb.setTxnid(content.optString("TxnID"));
                        memTxnb.setDate(content.optString("Createdate"));
                        data_arr.add(memTxnb);
                    }
                    // setData switches to the UI thread before touching the ListView.
                    setData(data_arr);

                }catch (InterruptedException ex1){
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException ex2){
                    showToast("Toast ExecutionException");
                }
                catch (Exception ex3){
                    ex3.printStackTrace();
                }
                finally {
                    // Runs after success and after each caught failure, so the spinner is
                    // dismissed in both cases.
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Text containing "Toast" is shown from its first space onward; any other text goes to the log
     * under the tag "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {

                    String message=toast.substring(toast.indexOf(' '));;
                    Toast.makeText(MemberDmrReport.this, message, Toast.LENGTH_SHORT).show();
                } else
                {
                    Log.d("result", toast);
                }
            }
        });
    }

    private void setData( final ArrayList<MemberTxnBinder> data)
    {
        runOnUiThread(new Runnable() {
            public void run() {

                MemberTxnReportAdapter adapter;
                // A new adapter is built on each call, over the same data_arr list.
                adapter = new MemberTxnReportAdapter(MemberDmrReport.this, data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        });
    }

    /**
     * Repeats the request. Rows from earlier calls remain in data_arr, so they are listed again
     * ahead of the new ones.
     */
    public void Reload()
    {
        callApi();
    }
}
