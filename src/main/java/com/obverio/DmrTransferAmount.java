/*
 * Shows one beneficiary's name, account number and IFSC code received by intent, takes an amount,
 * and sends a "tra" transfer request. onCreate binds the views and reads the beneficiary and the
 * transfer type. The button checks the amount and calls callApi. callApi shows the spinner dialog
 * and builds parallel name and value lists. A worker thread then waits for the reply, reports its
 * status and closes the screen. showToast posts each message back to the UI thread.
 */
package com.obverio;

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
    @BindView(R.id.btn_transfer)
    Button btnTransfer;
    Context ctx=this;
    /**
     * The beneficiary from the Serializable "data" extra. callApi reads its id, remit id, name,
     * account number and IFSC code.
     */
    BenDetailsBinder data_arr;
    /**
     * Transfer type from the "type" extra. It is shown on screen and sent as "mode".
     */
    String type;
    private Dialog dialog;
    @BindView(R.id.amount)
    EditText amount;
    public static final String PREFS_NAME = "LoginPrefs";

    SharedPreferences settings;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_transfer_amount);
        // Fills the @BindView fields. It must follow setContentView so that the views exist.
        ButterKnife.bind(this);
        dialog = new Dialog(DmrTransferAmount.this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // data_arr is used immediately below, so the "data" extra is required.
        data_arr= (BenDetailsBinder)getIntent().getSerializableExtra("data");
        type=getIntent().getStringExtra("type");

        name.setText(data_arr.getName());
        accntNmbr.setText(data_arr.getAccnt_nmber());
        ifscCode.setText(data_arr.getIfsc_code());
        transType.setText(type);

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the amount text is sent exactly as entered.
                if(amount.getText().toString().isEmpty())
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
        // Shown on the UI thread before the worker starts; the worker's finally block dismisses
        // it.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid =Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // key and data are parallel lists of 14 entries each: the name at an index labels the
        // value at the same index, e.g. "mode" pairs with type. Add or remove fields in both lists
        // at the same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        String mcode=settings.getString("mcode", "").toString();
        // The sender mobile comes from the stored "remitnumber" preference, not from this screen.
        // If that preference is absent, an empty string is sent.
        String mobile_bnbr=settings.getString("remitnumber", "").toString();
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


        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() waits for the reply, which is why this runs on a worker thread and not
                    // the UI thread.
                    String res =  as.execute().get().toString();

                    Log.d("response",res);

                    JSONObject resp=null;
                    JSONObject obj_inner = null;
                    resp = new JSONObject(res);
                    // The response must be an object containing a "tra" object. Otherwise the
                    // JSONException lands in the last catch, a message is shown, and the activity
                    // stays open.
                    obj_inner = resp.getJSONObject("tra");

                    // "TXN" marks a completed transfer. Both outcomes show the status and close
                    // the screen.
                    if (obj_inner.optString("statuscode").compareTo("TXN")==0)
                    {
                        // On "TXN" the reply must also carry a "data" object. Without one, the
                        // JSONException skips both the message and finish and ends in the last
                        // catch.
                        JSONObject obj_response = obj_inner.getJSONObject("data");
                        // A status without the word "Toast" is shown whole and also logged. One
                        // containing it is shown from its first space on.
                        showToast(obj_inner.optString("status"));
                        finish();
                    } else
                    {
                        showToast(obj_inner.optString("status"));
                        finish();
                    }


                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Any other failure, including an unreadable reply, leaves the outcome
                    // unclear. The message therefore asks the user to check before retrying, and
                    // the screen stays open.
                    e.printStackTrace();
                    showToast("Toast Transfer status unknown, please check before trying again");
                } finally {
                    // Closes the spinner on every path, including the ones that call finish.
                    dialog.dismiss();
                }

            }
        }.start();



    }


    /**
     * Text containing "Toast" is shown from its first space onward and must contain a space. Other
     * text is shown whole and logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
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
