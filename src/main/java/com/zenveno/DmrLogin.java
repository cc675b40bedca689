/*
 * Looks up a remitter's details by mobile number and, when the server answers "TXN", saves that
 * number and opens DmrProfile. A tap on Login rejects an empty number. Otherwise callApi gathers
 * device values and sends a "remitdtl" request from a worker thread under a progress dialog, then
 * reads the status from the reply's "remitdtl" object. The Registration button opens
 * DmrRegistration without any request.
 */
package com.zenveno;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DmrLogin extends AppCompatActivity {
    EditText mobNumber;
    Button btnLogin;
    Button btnRegistration;
    SharedPreferences settings;
    /**
     * Name of the preferences file that a successful login writes "remitnumber" into.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    Context ctx = this;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_login);
        mobNumber = (EditText) findViewById(R.id.mob_number);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegistration = (Button) findViewById(R.id.btn_registration);

        dialog = new Dialog(DmrLogin.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DmrLogin.this,DmrRegistration.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mobNumber.getText().toString().isEmpty()){
                    // The "Toast" prefix makes showToast display this message as " please enter
                    // mobile number", the text from the first space on.
                    showToast("Toast please enter mobile number");
                }else {
                    callApi();
                }
            }
        });
    }



    private void callApi() {
        // Shown here and dismissed in the worker's finally block, so it stays up through both
        // success and failure.
        final ProgressDialog pd = new ProgressDialog(DmrLogin.this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Filled in matching order, so key i names value i. For example, index 6 pairs "mobile"
        // with the typed number.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        final String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();


        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        // Here the mobile comes from the text field, not from preferences; it is saved only after
        // the server answers "TXN".
        data.add(mobNumber.getText().toString());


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
                    // Only an exact "TXN" counts as success. commit() writes the number
                    // synchronously before DmrProfile is started.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("remitnumber",mobNumber.getText().toString());
                        editor.commit();
                        startActivity(new Intent(DmrLogin.this,DmrProfile.class));
                    }else {
                        // The status is prefixed so that showToast displays it instead of only
                        // logging it.
                        showToast("Toast " + obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Other failures, including a reply without a "remitdtl" object, are only
                    // printed; the user sees no message.
                    e.printStackTrace();
                } finally {
                    pd.dismiss();
                }
            }
        }
                .start();

    }

    // Only messages containing "Toast" are shown; all others are just logged.
    public void showToast(final String toast) {
        // Posted to the UI thread because callApi's worker thread calls this method.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrLogin.this, msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

}
