/*
 * Login screen that takes a remitter mobile number and checks it with the server through a
 * "remitdtl" request. The login button validates the field and calls callApi, whose worker thread
 * sends the request. On a "TXN" status the number is saved to LoginPrefs and DmrProfile starts;
 * otherwise the server's status is shown. The registration button just opens DmrRegistration.
 * Every showToast call here carries a "Toast" prefix so the message is displayed rather than only
 * logged.
 */
package com.obverio;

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
    Button  btnLogin,btnRegistration;
    SharedPreferences settings;
    /**
     * Preferences file that receives the remitter number on a successful login.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    Context ctx=this;
    /**
     * Spinner built in onCreate. callApi shows a ProgressDialog instead but still dismisses this
     * one when it ends.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_login);
        mobNumber=(EditText) findViewById(R.id.mob_number);
        btnLogin=(Button)findViewById(R.id.btn_login);
        btnRegistration=(Button)findViewById(R.id.btn_registration);
        dialog = new Dialog(DmrLogin.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DmrLogin.this,DmrRegistration.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text, including spaces, is sent as the
                // mobile number.
                if (mobNumber.getText().toString().isEmpty()) {
                    showToast("Toast please enter mobile number");
                } else {
                    callApi();
                }
            }
        });
    }
    private void callApi() {
        // Progress indicator shown until the worker thread's finally block dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        final String mcode = settings.getString("mcode", "").toString();
        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        // Read on the UI thread and held as final so the worker thread stores the same value it
        // sent.
        final String mobile = mobNumber.getText().toString();
        data.add(mobile);

        // Keys pair with data by index; for example, index 6 maps "mobile" to the typed number.
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");

        new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("remitdtl");
                    // Exact match on "TXN". A missing statuscode reads as "" and shows the status
                    // text instead.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0) {
                        SharedPreferences settings=ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // The number that was sent in the request is what gets stored.
                        editor.putString("remitnumber", mobile);
                        // commit writes synchronously, so the number is stored before DmrProfile
                        // starts.
                        editor.commit();
                        startActivity(new Intent(DmrLogin.this,DmrProfile.class));
                    }else{
                        // The prefix makes showToast display the server status; a status of
                        // "failed" would show as " failed".
                        showToast("Toast " + obj_inner.optString("status"));
                    }
                }  catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    // Parse failures and missing keys land here and show " Exception".
                    e.printStackTrace();
                    showToast("Toast Exception");
                } finally {
                    dialog.dismiss();
                    pd.dismiss();
                }
            }
        }.start();
    }
    // Only messages containing "Toast" are shown (text after the first space); others are just logged.
    public void showToast(final String toast) {
        DmrLogin.this.runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){
                    String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(DmrLogin.this, msg, Toast.LENGTH_SHORT).show();
                }
                else{
                    Log.d("result", toast);
                }
            }
        });
    }
}
