/*
 * Shows the logged-in remitter's profile and spending limits, and links to the add-beneficiary and
 * beneficiary-detail screens. onCreate binds the views and immediately calls callApi, which reads
 * the stored remitter number and sends a "remitdtl" request on a worker thread. A statuscode of
 * "0" or "RNF" closes the screen with the server's status. Any other reply is expected to carry
 * data.remitter: setData writes it to the text views on the UI thread and saves its id as
 * "remiterid" for later beneficiary requests.
 */
package com.obverio;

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
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Same file name DmrLogin writes to; setData stores the remitter id here.
     */
    public static final String PREFS_NAME = "LoginPrefs";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_profile);
        // Binding comes after setContentView and before the listeners below, which use the bound
        // buttons.
        ButterKnife.bind(this);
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
        // Fetches the profile on every creation of this activity; the spinner stays up until the
        // request ends.
        callApi();
    }

    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        final String mcode = settings.getString("mcode", "").toString();
        // A missing number becomes an empty string and is still sent.
        final String mobile_bnbr = settings.getString("remitnumber", "").toString();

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

        // The network wait and parsing run off the UI thread; finally dismisses the spinner on
        // every path.
        new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("remitdtl");
                    // Two codes mean no remitter to show: "0" and "RNF". Any other code, including
                    // a missing one, goes to the else branch.
                    if (obj_inner.optString("statuscode").compareTo("0") == 0 || obj_inner.optString("statuscode").compareTo("RNF") == 0) {
                        showToast("Toast " + obj_inner.optString("status"));
                        // The profile is closed instead of being left with unfilled fields.
                        DmrProfile.this.finish();
                    } else {
                        // If data or remitter is absent, getJSONObject throws and the exception is
                        // only printed, so the fields stay unfilled.
                        JSONObject remitter = obj_inner.getJSONObject("data").getJSONObject("remitter");
                        setData(remitter);
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    // Only messages containing "Toast" are shown (text after the first space); others are just logged.
    public void showToast(final String toast) {
        DmrProfile.this.runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(DmrProfile.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Views may only be touched on the UI thread, so the whole update is posted there. obj is read
     * with opt methods, so missing keys show as empty text rather than throwing.
     */
    private void setData(final JSONObject obj) {
        DmrProfile.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("remiterid",obj.optString("id"));
                // commit is synchronous, so the remitter id is on disk before the views are
                // filled.
                editor.commit();
                name.setText(obj.optString("name"));
                mobileNmbr.setText(obj.optString("mobile"));
                city.setText(obj.optString("city"));
                state.setText(obj.optString("state"));
                pincode.setText(obj.optString("pincode"));
                // optInt gives 0 for a missing or non-numeric value. Concatenating with "" turns
                // it into text, since setText with an int would be taken as a resource id.
                totalConsumedlimit.setText("" + obj.optInt("consumedlimit"));
                remainigLimit.setText(obj.optString("remaininglimit"));
            }
        });
    }
}
