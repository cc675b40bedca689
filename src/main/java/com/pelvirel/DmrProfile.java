/*
 * Shows a remitter's details and transfer limits, with buttons for adding beneficiaries or listing
 * them. onCreate binds the views, wires the two buttons, and at once calls callApi, which sends
 * "remitdtl" for the remitter mobile number stored in preferences. Status "0" or "RNF" shows the
 * server status and closes the screen. Any other status is read as a remitter record, which
 * setData writes to the views. setData also stores the record's id under "remiterid", the key
 * DmrAddnewBen reads for remitid.
 */
package com.pelvirel;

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

    /**
     * Preferences file that setData writes remiterid into; callApi reads from the file named by
     * R.string.sharedlogin.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    Context ctx = this;
    SharedPreferences settings;
    /**
     * Spinner shown at the start of callApi and dismissed in its worker's finally block.
     */
    private Dialog dialog;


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

        // The load runs in every onCreate, so a recreated activity fetches the profile again.
        callApi();
    }



    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        // A missing "remitnumber" reads as an empty string and is sent as the mobile value.
        String mobile_bnbr = settings.getString("remitnumber","").toString();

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
                    final String res = as.execute().get().toString();
                    Log.d("response", res);

                    JSONObject obj_inner = new JSONObject(res).getJSONObject("remitdtl");
                    // Only "0" and "RNF" are handled as not found. Every other statuscode goes to
                    // the else branch and must carry data.remitter. Without it the lookup throws a
                    // JSONException, caught below as a general Exception that shows " Exception".
                    if (obj_inner.optString("statuscode").compareTo("0") == 0 || obj_inner.optString("statuscode").compareTo("RNF") == 0) {
                        showToast(obj_inner.optString("status"));
                        // finish() is called after the status toast is posted, so the message
                        // still appears as this screen closes.
                        finish();
                    } else {
                        JSONObject remitter_obj=obj_inner.getJSONObject("data").getJSONObject("remitter");
                        setData(remitter_obj);
                    }

                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast " + "Exception");
                } finally {
                    dialog.dismiss();
                }
            }
        }.start();
    }


    /**
     * A message containing "Toast" is cut at its first space, so it must contain one; other
     * messages are logged under "result" and shown whole.
     */
    public void showToast(String toast) {
        final String val = toast;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (val.contains("Toast")) {
                    String msg = val.substring(val.indexOf(" "));
                    Toast.makeText(DmrProfile.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", val);
                    Toast.makeText(DmrProfile.this, val, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Called from the worker thread, so both the preference write and the view updates are posted
     * to the UI thread. obj can be read inside the Runnable because it is never reassigned.
     */
    private  void  setData(JSONObject obj){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("remiterid",obj.optString("id"));
                // commit() stores remiterid synchronously before the views are filled. optString
                // gives "" when the record has no id.
                editor.commit();
                name.setText(obj.optString("name"));
                mobileNmbr.setText(obj.optString("mobile"));
                city.setText(obj.optString("city"));
                state.setText(obj.optString("state"));
                pincode.setText(obj.optString("pincode"));
                // optInt gives 0 when consumedlimit is missing or not a number. The + "" turns it
                // into a String, because TextView.setText(int) would treat the number as a string
                // resource id. remaininglimit is shown as its raw string.
                totalConsumedlimit.setText(obj.optInt("consumedlimit")+"");
                remainigLimit.setText(obj.optString("remaininglimit"));
            }
        });
    }
}
