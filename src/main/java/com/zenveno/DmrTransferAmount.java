/*
 * Shows a beneficiary handed over in the launching intent and sends an entered amount to it
 * through a remote "tra" operation. onCreate binds the views, reads a serialized BenDetailsBinder
 * under "data" and a transfer type under "type", and fills the read-only fields; the transfer
 * button checks the amount and calls callApi. callApi shows a spinner, builds matching key and
 * value lists from stored login data, device details and the beneficiary, and runs GetResponce on
 * a worker thread. When the reply parses, its status is shown and the screen closes; showToast
 * moves display onto the UI thread.
 */
package com.zenveno;

import android.app.Dialog;
import android.content.Context;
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
    @BindView(R.id.trans_type)
    TextView transType;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.btn_transfer)
    Button btnTransfer;
    Context ctx = this;
   private Dialog dialog;
    public static final String PREFS_NAME = "LoginPrefs";
    /**
     * Beneficiary from the intent; onCreate calls its getters straight away, so a launch without a
     * "data" extra fails there.
     */
    BenDetailsBinder data_arr;
    String type;
    SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_transfer_amount);
        // Must follow setContentView, because binding looks up the annotated ids in the layout
        // just set.
        ButterKnife.bind(this);

        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        data_arr = (BenDetailsBinder)getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        name.setText(data_arr.getName());
        accntNmbr.setText(data_arr.getAccnt_nmber());
        ifscCode.setText(data_arr.getIfsc_code());
        transType.setText(type);


        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the amount goes to the server exactly as typed.
                if(amount.getText().toString().isEmpty()){
                    showToast("Toast please enter amount");
                }
                else{
                    callApi();
                }
            }
        });

    }

    private void callApi(){
        // Dismissed in the worker's finally block whatever the outcome.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode","").toString();
        // Sender's mobile number stored under "remitnumber"; sent as an empty string when absent.
        String mobile_bnbr = settings.getString("remitnumber","").toString();
        // Fourteen values paired by position with the fourteen keys below; for instance index 9 is
        // the typed amount under "amount" and index 10 is the intent's type under "mode".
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
        Thread t = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res;
                    res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj  = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("tra");
                    // compareTo returning 0 means the code equals "TXN" exactly; a missing
                    // "statuscode" reads as an empty string and takes the else branch, which also
                    // shows the status and closes the screen.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        // A TXN reply may omit "data"; it is read optionally so the toast and
                        // finish still happen.
                        obj_inner.optJSONObject("data");
                        // The server status is prefixed with "Toast" so that it is shown to the user.
                        showToast("Toast " + obj_inner.optString("status"));
                        DmrTransferAmount.this.finish();
                    }
                    else{
                        showToast("Toast " + obj_inner.optString("status"));
                        DmrTransferAmount.this.finish();
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                finally {
                    dialog.dismiss();
                }
            }
        };
        t.start();
    }

    // Messages containing "Toast" are shown to the user (text after the first space); others are only logged.
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    // The text after the first space is shown with that space kept, so "Toast
                    // please enter amount" displays " please enter amount".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrTransferAmount.this, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

}
