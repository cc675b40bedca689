/*
 * Shows a chosen beneficiary's name, account number, IFSC code and transfer mode, takes an amount
 * and sends a transfer request to the server on a background thread. The beneficiary and the mode
 * arrive in the launching intent and are reused both for display and in the request. The request
 * is built as parallel name and value lists for GetResponce. The "tra" object in the JSON reply
 * supplies the message shown, and once it is parsed the screen closes. A non-cancelable spinner
 * dialog covers the call and is dismissed in a finally block.
 */
package com.pelvirel;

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

    public static final String PREFS_NAME = "LoginPrefs";

    Context ctx = DmrTransferAmount.this;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.accnt_nmbr) TextView accntNmbr;
    @BindView(R.id.ifsc_code) TextView ifscCode;
    @BindView(R.id.trans_type) TextView transType;
    @BindView(R.id.amount) EditText amount;
    @BindView(R.id.btn_transfer) Button btnTransfer;
    SharedPreferences settings;
    private Dialog dialog;
    /**
     * The beneficiary passed in: its id, remitid, name, account number and IFSC code all go into
     * the request.
     */
    BenDetailsBinder data_arr;
    /**
     * The transfer mode from the intent, shown on screen and sent under "mode".
     */
    String type;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_transfer_amount);
        // Fills the @BindView fields, which stay null until this runs. It must therefore come
        // after setContentView and before any of those views is used.
        ButterKnife.bind(this);

        dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // Precondition: the launching intent carries a BenDetailsBinder under "data". Without it
        // data_arr is null and the setText calls below fail.
        data_arr = (BenDetailsBinder) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");

        name.setText(data_arr.getName());
        accntNmbr.setText(data_arr.getAccnt_nmber());
        ifscCode.setText(data_arr.getIfsc_code());
        transType.setText(type);

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the amount text is sent exactly as typed.
                if(amount.getText().toString().isEmpty()) showToast("Toast please enter amount");
                else callApi();
            }
        });
    }

    private void callApi() {

        // Shown here and dismissed in the worker's finally block, so it covers the whole call
        // whatever the outcome.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager)ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        // The remitter's mobile number comes from the saved "remitnumber" preference, not from
        // this screen. A missing value becomes an empty string.
        String mobile_bnbr = settings.getString("remitnumber", "").toString();

        // Fourteen values, matched by position with the fourteen keys below. Inserting a value in
        // only one list shifts every later name-value pair.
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

        Thread threadApi = new Thread() {
            @Override
            public void run(){
                GetResponce as = new GetResponce(ctx, key, data); //Fetching the data from the server

                try {
                    // get() blocks only this worker thread until GetResponce finishes.
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject mainObj = new JSONObject(res);
                    JSONObject obj_inner = mainObj.getJSONObject("tra");

                    String statuscode = obj_inner.optString("statuscode");
                    // Both outcomes show the reply's "status" and close the screen. The "TXN"
                    // branch also reads a "data" object, so a TXN reply without one throws into
                    // the generic catch. That catch shows nothing and leaves the screen open.
                    if(statuscode.compareTo("TXN")==0) {
                        JSONObject data = obj_inner.getJSONObject("data");
                        // Unless the status text contains "Toast", showToast logs it and shows it
                        // whole.
                        showToast(obj_inner.optString("status"));
                        finish();
                    } else {
                        showToast(obj_inner.optString("status"));
                        finish();
                    }

                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Any other failure, such as a reply with no "tra" object, is only printed and
                    // no message reaches the user.
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }};
        threadApi.start();

    }

    /**
     * Text containing "Toast" is shown from its first space onward. Anything else is shown whole and logged.
     * Posting to the UI thread lets the worker thread call this.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {
                    String t=toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrTransferAmount.this, t, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                    Toast.makeText(DmrTransferAmount.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
