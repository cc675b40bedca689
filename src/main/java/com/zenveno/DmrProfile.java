/*
 * Shows the remitter's profile and limits, with buttons for adding a beneficiary or listing
 * beneficiaries. onCreate wires the two buttons and then calls callApi. callApi sends a "remitdtl"
 * request on a worker thread for the "remitnumber" stored in preferences. Status codes "0" and
 * "RNF" show the server's status and close the screen. Any other code is read as a profile, and
 * setData fills the text views on the UI thread and saves the remitter id under "remiterid".
 */
package com.zenveno;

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
    @BindView(R.id.name) TextView name;
    @BindView(R.id.mobile_nmbr) TextView mobileNmbr;
    @BindView(R.id.city) TextView city;
    @BindView(R.id.state) TextView state;
    @BindView(R.id.pincode) TextView pincode;
    @BindView(R.id.total_consumedlimit) TextView totalConsumedlimit;
    @BindView(R.id.remainig_limit) TextView remainigLimit;
    @BindView(R.id.btn_add_ben) Button btnAddBen;
    @BindView(R.id.btn_ben_detl) Button btnBenDetl;
    Context ctx = this;
    SharedPreferences settings;
    private Dialog dialog;
    /**
     * Name of the preferences file that setData writes "remiterid" into.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_profile);
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        btnAddBen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DmrProfile.this,DmrAddnewBen.class));
            }
        });
        btnBenDetl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DmrProfile.this,BenDetailActivity.class));
            }
        });
        // Called on every creation, so the profile is fetched again whenever the activity is
        // recreated.
        callApi();
    }



    /**
     * Sends the same operation as DmrLogin's login call, but takes the mobile from preferences
     * instead of a text field.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Key and value lists are filled in the same order, so index 6 pairs "mobile" with the
        // stored remitter number.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        final String urll = getString(R.string.domain_name);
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


        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    dialog.dismiss();
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject response = new JSONObject(res);
                    JSONObject obj_inner = response.getJSONObject("remitdtl");
                    // Both codes are compared exactly. For example, "RNF" shows the status and
                    // finishes, while "TXN" or a missing statuscode ("") falls to the else branch
                    // and is treated as a profile.
                    if(obj_inner.optString("statuscode").compareTo("0") == 0 || obj_inner.optString("statuscode").compareTo("RNF") ==0){
                        showToast(obj_inner.optString("status"));
                        finish();
                    }else {
                        // A reply without data.remitter throws JSONException here. The last catch
                        // only prints it, and the screen keeps its current text.
                        JSONObject remitter = obj_inner.getJSONObject("data").getJSONObject("remitter");
                        setData(remitter);
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
                .start();

    }
    // Messages containing "Toast" are shown from the first space; all others are shown whole and logged.
    public void showToast(final String toast) {
        // Posted to the UI thread because callApi's worker thread calls this method.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrProfile.this, msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                    Toast.makeText(DmrProfile.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called from the worker thread with the remitter object. All writes happen inside
     * runOnUiThread, because views may only be changed there.
     */
    private void setData(final JSONObject obj) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Saved under "remiterid", the key DmrAddnewBen sends as remitid. commit() writes
                // it synchronously.
                editor.putString("remiterid",obj.optString("id"));
                editor.commit();
                name.setText(obj.optString("name"));
                mobileNmbr.setText(obj.optString("mobile"));
                city.setText(obj.optString("city"));
                state.setText(obj.optString("state"));
                pincode.setText(obj.optString("pincode"));
                // optInt returns 0 when consumedlimit is absent or not numeric, so this then shows
                // "0". The remaining limit uses optString instead and shows "" when absent.
                totalConsumedlimit.setText(obj.optInt("consumedlimit")+"");
                remainigLimit.setText(obj.optString("remaininglimit"));

            }
        });

    }
}
