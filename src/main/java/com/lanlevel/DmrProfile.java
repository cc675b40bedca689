/*
 * Shows the remitter's details and transfer limits, and links to adding or listing beneficiaries.
 * onCreate binds the views, wires both buttons and calls callApi right away, which sends
 * "remitdtl" with the stored remitnumber on a worker thread behind the spinner. A found remitter
 * is passed to setData, which on the UI thread stores its id as remiterid in LoginPrefs and fills
 * the text views. Status "0" or "RNF" toasts the status and closes the screen, and the finally
 * block dismisses the spinner on every outcome.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DmrProfile extends AppCompatActivity {

    /**
     * Preferences file that setData writes remiterid to.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    Context ctx = this;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobile_nmbr)
    TextView mobileNmbr;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.pincode)
    TextView pincode;
    @BindView(R.id.total_consumedlimit)
    TextView totalConsumedlimit;
    @BindView(R.id.remainig_limit)
    TextView remainigLimit;
    @BindView(R.id.btn_ben_detl)
    Button btnBenDetl;
    @BindView(R.id.btn_add_ben)
    Button btnAddBen;

    SharedPreferences settings;
    private Dialog dialog;






    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_profile);
        ButterKnife.bind(this);
        // The spinner is built before callApi, which shows it straight away.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        btnAddBen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DmrProfile.this, DmrAddnewBen.class));
            }
        });
        btnBenDetl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DmrProfile.this, BenDetailActivity.class));
            }
        });
        // Runs on each creation, including recreation after a configuration change, so the details
        // are fetched again each time.
        callApi();
    }

    /**
     * Uses the same index-paired key and data lists as the other screens; mobile comes from the
     * stored remitnumber, so it is sent empty if none is stored.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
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
        data.add(mobile_bnbr);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");


        Thread t = new Thread() {


            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res;

                    res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("remitdtl");
                    // Status codes "0" and "RNF" report and close this screen. Any other code is
                    // treated as found and must carry data.remitter; otherwise an error message
                    // is shown.
                    if (obj_inner.optString("statuscode").compareTo("0") == 0||obj_inner.optString("statuscode").compareTo("RNF") == 0) {
                        showToast(obj_inner.optString("status"));
                        finish();
                    }else{
                        // getJSONObject throws when data or remitter is missing, which reaches the
                        // generic catch and shows the load error instead of leaving the fields
                        // blank.
                        JSONObject remitter = obj_inner.getJSONObject("data").getJSONObject("remitter");
                        setData(remitter);
                    }


                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast " + "Unable to load remitter details");
                } finally {
                    dialog.dismiss();
                }
            }

        };
        t.start();
    }

    /**
     * Text containing "Toast" is shown from its first space, so "Toast Unable to load remitter
     * details" shows " Unable to load remitter details"; other text is logged under "result" and
     * shown whole.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    final String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(DmrProfile.this, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                    Toast.makeText(DmrProfile.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hops to the UI thread because it is called from callApi's worker thread, and views may only
     * be changed there.
     */
    private void setData(final JSONObject obj) {
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("remiterid", obj.optString("id"));
                // remiterid is committed before the fields are filled, and the write finishes
                // before this runnable continues.
                editor.commit();
                name.setText(obj.optString("name"));
                mobileNmbr.setText(obj.optString("mobile"));
                city.setText(obj.optString("city"));
                state.setText(obj.optString("state"));
                pincode.setText(obj.optString("pincode"));
                // optInt gives 0 when consumedlimit is missing or not numeric, so the view shows
                // "0"; remaininglimit uses optString and shows "" when missing.
                totalConsumedlimit.setText("" + obj.optInt("consumedlimit"));
                remainigLimit.setText(obj.optString("remaininglimit"));
            }
        });
    }
}
