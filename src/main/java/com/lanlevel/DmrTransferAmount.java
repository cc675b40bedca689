/*
 * Shows the beneficiary passed in the launching intent, takes an amount and sends a "tra" transfer
 * request. The intent's "data" extra supplies the beneficiary's name, account, IFSC, id and remit
 * id, and its "type" extra becomes the transfer mode. The sender's mobile number and mcode come
 * from the login preferences. The request runs on a background thread through GetResponce, with a
 * spinner dialog covering the screen until it ends.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DmrTransferAmount extends AppCompatActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.accnt_nmbr)
    TextView accntNmbr;
    @BindView(R.id.ifsc_code)
    TextView ifscCode;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.btn_transfer)
    Button btnTransfer;

    @BindView(R.id.trans_type)
    TextView transType;
    Context ctx=this;
    BenDetailsBinder data_arr;
    SharedPreferences settings;
    private Dialog dialog;
    String type;
    public static final String PREFS_NAME="LoginPrefs";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_transfer_amount);
        ButterKnife.bind(this);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The launching intent must carry a serializable BenDetailsBinder under "data". Without
        // it, data_arr is null, the next line throws, and the screen fails to open.
        data_arr = (BenDetailsBinder) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        name.setText(data_arr.getName());
        accntNmbr.setText(data_arr.getAccnt_nmber());
        ifscCode.setText(data_arr.getIfsc_code());
        transType.setText(type);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so any non-empty text, numeric or not, is sent as the
                // amount.
                if (amount.getText().toString().isEmpty()) {
                    showToast("Toast please enter amount");
                } else {
                    callApi();
                }
            }
        });

    }

    private void callApi() {
        // Shown on the UI thread before the worker starts. The finally block below dismisses it on
        // every outcome of the request.
        dialog.show();
        settings=getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip=Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid= android.provider.Settings.Secure.getString(ctx.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        String mcode=settings.getString("mcode","").toString();
        // The sender's mobile number, read from preferences under "remitnumber". An empty string
        // is sent if it was never stored.
        String mobile_bnbr=settings.getString("remitnumber","").toString();
        // Values line up by index with the names in key below, fourteen each: amount is at index 9
        // and mode at index 10. Inserting or moving an entry means changing both lists together.
        data.add(urll);
        data.add("tra");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);
        data.add(data_arr.getId());
        data.add(data_arr.getRemitid());
        data.add(amount.getText().toString());
        data.add(type);
        data.add(data_arr.getName());
        data.add(data_arr.getAccnt_nmber());
        data.add(data_arr.getIfsc_code());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");
        key.add("beniid");
        key.add("remitid");
        key.add("amount");
        key.add("mode");
        key.add("beniname");
        key.add("beniac");
        key.add("beniifsc");


        Thread dd = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread until the reply arrives. The raw reply is
                    // logged before parsing.
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj = new JSONObject(res);

                    // A reply without a "tra" object throws JSONException. The last catch handles
                    // it by printing the stack trace and showing a toast, so the screen stays open.
                    JSONObject obj_inner = obj.getJSONObject("tra");

                    // Only statuscode "TXN" counts as success. In both branches the "status" text
                    // goes to showToast and the screen closes.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0)
                    {
                        // The returned object is not kept, but a TXN reply without a "data" object
                        // throws JSONException here. That reply lands in the last catch, so the
                        // screen stays open instead of closing.
                        obj_inner.getJSONObject("data");

                        // The status text is passed without a "Toast" prefix, so showToast
                        // displays it whole.
                        showToast(obj_inner.optString("status"));

                        finish();



                    }
                    else{
                        // optString returns an empty string when "statuscode" is absent, so
                        // replies without one also take this branch.
                        showToast(obj_inner.optString("status"));
                        finish();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Catching Exception also covers runtime failures, so a parse error ends here
                    // rather than escaping the worker thread.
                    e.printStackTrace();
                    showToast("Toast Could not read the transfer response");
                } finally {
                    dialog.dismiss();
                }
            }
        };

        dd.start();

    }

    /**
     * Text containing "Toast" is shown cut from the first space onward; everything else is shown
     * whole and logged.
     */
    public void showToast(final String toast) {        runOnUiThread(new Runnable() {
        public void run() {

            if (toast.contains("Toast")) {
                String tosaststr = toast.substring(toast.indexOf(' '));
                Toast.makeText(DmrTransferAmount.this, tosaststr, Toast.LENGTH_SHORT).show();
            } else {
                Log.d("result",toast);
                Toast.makeText(DmrTransferAmount.this, toast, Toast.LENGTH_SHORT).show();
            }


        }
    });
    }
}
