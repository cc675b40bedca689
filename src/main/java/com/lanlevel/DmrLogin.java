/*
 * Looks up a remitter by the mobile number typed in and opens the profile screen when the server
 * finds one. The login button rejects an empty number, and callApi then sends a "remitdtl" request
 * on a worker thread while a progress dialog is shown. On "TXN" the number is saved as remitnumber
 * in the LoginPrefs preferences and DmrProfile is started; any other status is toasted. The
 * registration button opens DmrRegistration without any checks.
 */
package com.lanlevel;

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

    Context ctx = this;
    /**
     * Name of the preferences file that receives remitnumber after a successful lookup.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    EditText mobNumber;
    Button btnLogin;
    Button btnRegistration;

    SharedPreferences settings;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_login);
        mobNumber = (EditText) findViewById(R.id.mob_number);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegistration = (Button) findViewById(R.id.btn_registration);
        dialog = new Dialog(this, R.style.Theme_Dialog);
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
                if(mobNumber.getText().toString().isEmpty()){
                    showToast("please enter mobile number");
                }else{
                    callApi();
                }
            }
        });
    }

    /**
     * Builds index-paired key and data lists as the other screens do. mobile is the text typed in,
     * while mcode comes from the R.string.sharedlogin preferences and is "" when absent.
     */
    private void callApi() {
        // This local progress dialog is captured by the worker thread and dismissed there once the
        // request has been handled.
        ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

        String mcode = settings.getString("mcode", "").toString();

        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobNumber.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");


        Thread t = new Thread() {


            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    dialog.dismiss();
                    String res;

                    res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("remitdtl");
                    // Only an exact "TXN" status counts as found; any other value, including a
                    // missing one, toasts the server's status text.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("remitnumber", mobNumber.getText().toString());
                        // commit writes synchronously, which is acceptable on this worker thread
                        // and stores remitnumber before the next screen starts.
                        editor.commit();
                        // DmrLogin is not finished, so it stays in the back stack beneath the
                        // profile.
                        startActivity(new Intent(DmrLogin.this,DmrProfile.class));
                    } else {
                        showToast(obj_inner.optString("status"));
                    }


                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast " + "Invalid server response");
                }
                // Placed after the catches, so it is reached on every outcome they handle: found,
                // not found, or a failed request or parse.
                pd.dismiss();
            }

        };
        t.start();
    }

    /**
     * Shows messages containing "Toast" from the first space on; other text is shown whole and
     * logged under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    final String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(DmrLogin.this, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                    Toast.makeText(DmrLogin.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
