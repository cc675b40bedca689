/*
 * Looks up a remitter by the mobile number typed in. When the server answers TXN, it saves that
 * number and opens DmrProfile; the registration button opens DmrRegistration instead. The lookup
 * sends a 'remitdtl' request built from stored preferences, the device id, the Wi-Fi IP and the
 * number, and it waits for GetResponce on a new thread. All messages go through showToast, which
 * posts them to the UI thread.
 */
package com.selratra;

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
    Button btnLogin,btnRegistration;

    private Dialog dialog;

    Context ctx=this;
    SharedPreferences settings;
    /**
     * This is the same file name that DmrProfile uses for its writes. The saved number goes here,
     * not into the R.string.sharedlogin file that callApi reads.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_login);

        mobNumber=(EditText)findViewById(R.id.mob_number);
        btnLogin=(Button)findViewById(R.id.btn_login);
        btnRegistration=(Button)findViewById(R.id.btn_registration);

        // The spinner dialog is set up here, but callApi shows its own ProgressDialog instead.
        dialog = new Dialog(this, R.style.Theme_Dialog);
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
                    // The 'Toast ' prefix makes showToast display this text rather than only log
                    // it.
                    showToast("Toast please enter mobile number");
                }else {
                    callApi();
                }
            }
        });

    }

    private void callApi() {
        // A new ProgressDialog is created for each call and dismissed in the worker's finally
        // block.
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid= Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Parallel lists, filled in matching order; the mobile value at the end is taken straight
        // from the input field.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        String urll=getString(R.string.domain_name);
        final String mcode= settings.getString("mcode","").toString();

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
                    String res=as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj=new JSONObject(res);
                    JSONObject obj_inner=obj.getJSONObject("remitdtl");
                    // Only an exact 'TXN' counts as found; optString yields '' for a missing code,
                    // which goes to the else branch.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("remitnumber", mobNumber.getText().toString());
                        // commit() writes synchronously; this is on the worker thread, and the
                        // number is stored before DmrProfile is started.
                        editor.commit();
                        startActivity(new Intent(DmrLogin.this,DmrProfile.class));
                    }else {
                        // The server status is prefixed so it will be shown: for 'Toast ' + 'No
                        // record', indexOf(' ') is 5 and ' No record' appears.
                        showToast("Toast " + obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e){
                    // JSON parse errors and a missing "remitdtl" object end here; the stack trace
                    // is printed and a message is shown.
                    e.printStackTrace();
                    showToast("Toast unable to process the response");
                } finally {
                    pd.dismiss();
                }
            }
        };
        t.start();

    }

    // Only messages tagged with "Toast" are shown to the user; the rest are logged.
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // contains() matches 'Toast' anywhere in the text, and the text that is shown
                // keeps its leading space.
                if(toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrLogin.this, msg, Toast.LENGTH_SHORT).show();
                }
                else
                    Log.d("result",toast);
            }
        });
    }
}
