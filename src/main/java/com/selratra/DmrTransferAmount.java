/*
 * Shows the beneficiary passed in by the launching intent, asks for an amount, and sends a
 * transfer request on a worker thread. onCreate reads a serialized BenDetailsBinder under "data"
 * and a mode string under "type", fills the read-only views and wires the button. callApi combines
 * these with stored login values and the typed amount into parallel key and value lists for
 * GetResponce. The worker waits for the reply and reports the status through showToast. It closes
 * the activity after a parsed reply or a general error, but not after an interrupted or failed
 * task, and the spinner dialog is dismissed in every case.
 */
package com.selratra;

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
    @BindView(R.id.amount)
    EditText amount;

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.accnt_nmbr)
    TextView accntNmbr;
    @BindView(R.id.ifsc_code)
    TextView ifscCode;

    @BindView(R.id.btn_transfer)
    Button btnTransfer;

    @BindView(R.id.trans_type)
    TextView transType;
     /**
      * Beneficiary taken from the launching intent; onCreate reads from it at once, so the intent
      * must carry a "data" extra.
      */
     BenDetailsBinder data_arr;
    /**
     * Transfer mode from the intent's "type" extra; it is shown in transType and sent as the
     * "mode" field.
     */
    String type;
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;
    public static final String PREFS_NAME = "LoginPrefs";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmr_transfer_amount);
        // Fills the @BindView fields, so it must run after setContentView and before any of those
        // fields is touched.
        ButterKnife.bind(this);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

       data_arr=(BenDetailsBinder)getIntent().getSerializableExtra("data");
       type=getIntent().getStringExtra("type");
        name.setText(data_arr.getName());
        accntNmbr.setText(data_arr.getAccnt_nmber());
        ifscCode.setText(data_arr.getIfsc_code());
        transType.setText(type);

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked, so any non-empty text goes to the server exactly as
                // typed.
                if (amount.getText().toString().isEmpty() == true)
                {
                    showToast("Toast please enter amount");
                }
                else
                {
                    callApi();
                }
            }
        });
    }

    private void callApi() {
        // Shown before the work starts and dismissed in the worker's finally block.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(
                wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Entry i of key labels entry i of data, fourteen entries each, so the two lists must stay
        // in matching order; for example, index 9 pairs "amount" with the typed amount and index
        // 10 pairs "mode" with type.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        // The sender mobile comes from the stored remitnumber entry, not from the screen; when
        // that entry is absent, an empty string is sent.
        String mobile_bnbr=settings.getString("remitnumber","").toString();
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

        Thread thd = new Thread() {
            public void run() {
                String responce = "";
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // Blocks only this worker until the AsyncTask completes.
                    responce = as.execute().get().toString();
                    Log.d("response", responce);

                    JSONObject obj = new JSONObject(responce);

                    JSONObject obj_inner = obj.getJSONObject("tra");
                    // A TXN status code and every other code both show the status text and close
                    // the screen. The TXN branch also requires a data object, so a TXN reply
                    // without one throws and falls to the general catch.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {

                        obj_inner.getJSONObject("data");
                        // The server status carries no "Toast" prefix, so unless it contains that
                        // word it goes to the branch that logs it and shows it whole.
                        showToast(obj_inner.optString("status"));
                        // Closes the screen once the reply has been parsed.
                        finish();
                    } else {
                        showToast(obj_inner.optString("status"));
                        finish();
                    }

                } catch (InterruptedException e) {
                    // An interrupted or failed task leaves the screen open, so the amount can be
                    // sent again.
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unexpected reply, please check the transfer status before trying again");
                    // Any other error, including a reply without a tra object, shows the message
                    // and then closes the screen.
                    finish();
                } finally {
                    dialog.dismiss();
                }
            }
        };
        thd.start();
    }
    /**
     * Posts to the UI thread so the worker thread can call it. Text containing "Toast" is shown
     * from its first space on; other text is shown whole and logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                // indexOf(' ') keeps the leading space: "Toast please enter amount" shows " please
                // enter amount".
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrTransferAmount.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                    Toast.makeText(DmrTransferAmount.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
