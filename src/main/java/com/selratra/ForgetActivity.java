/*
 * Sends a forgotten-password request for a 10-character mobile number. On a tap, it builds
 * matching key and value lists: the server URL, the operation name, the mobile number, the device
 * id, the Wi-Fi IP and a long code. A worker thread hands these to GetResponce and blocks for the
 * reply. The reply is parsed from the "forgotpassword" JSON array. A success code opens Login;
 * anything else shows the server's status text. showToast moves every message onto the UI thread.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

    Button bt;
    TextView title,wlcm;
    EditText mob,mail;
    Context ctx=this;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        getSupportActionBar().setTitle("Forget Password");

        Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        Typeface.createFromAsset(ctx.getAssets(),"fonts/fontregular.ttf");

        // The spinner cannot be cancelled, so it stays up until the worker thread's final dismiss.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        mob=(EditText)findViewById(R.id.mob);
        mail=(EditText)findViewById(R.id.mail);
        bt=(Button)findViewById(R.id.bt);

        bt.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                String con=mob.getText().toString();

                    // Only the length is checked. "98765x4321" passes, while a 9-character number
                    // gets the warning toast and no request is sent.
                    if(con.length() == 10) {
                        dialog.show();

                        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                        Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

                        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // key and data must be appended in the same order, so the key at each
                        // index names the value at that same index.
                        final ArrayList<String> key = new ArrayList<String>();
                        final ArrayList<String> data = new ArrayList<String>();

                        String urll = getString(R.string.domain_name);
                        data.add(urll);
                        data.add("forgotpassword");
                        data.add(con);
                        data.add(deviceId);
                        data.add(devip);
                        data.add(getResources().getString(R.string.long_code));

                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mobile");
                        key.add("deviceid");
                        key.add("loginip");
                        key.add("LongCode");
                        Log.d("new-", data.toString());

                        // execute().get() blocks until the reply arrives, so the wait runs on this
                        // worker thread instead of the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                GetResponce as = new GetResponce(ctx, key, data);

                                try {
                                    String res = null;
                                    try {
                                        res = as.execute().get().toString();
                                        JSONObject jObj = new JSONObject(res);

                                        JSONArray login = jObj
                                                .getJSONArray("forgotpassword");

                                        // An empty "forgotpassword" array makes getJSONObject(0)
                                        // throw a JSONException, which is handled below like
                                        // malformed JSON.
                                        JSONObject lg = login.getJSONObject(0);


                                        // contains("1") treats any code holding the digit 1 as
                                        // success, e.g. "1", "10" or "21".
                                        if (lg.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + lg.getString("ResponseStatus"));

                                            // Login is started while this activity stays on the
                                            // back stack; the spinner is closed by the final
                                            // dismiss below.
                                            startActivity(new Intent(ctx, Login.class));
                                        } else {
                                            dialog.dismiss();
                                            showToast("Toast " + lg.getString("ResponseStatus"));
                                        }
                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                    }


                                } catch (JSONException e) {
                                    showToast("Toast JSONException");
                                }

                                // This runs after success, failure and each caught exception, so
                                // the spinner always closes once the thread ends.
                                dialog.dismiss();

                            }
                        }.start();
                    }
                    else
                        showToast("Toast Enter 10 Digit Mobile Number..");
            }
        });


    }
    /**
     * Any text that contains "Toast" anywhere is shown from its first space onward, so "Toast
     * Enter 10 Digit..." displays " Enter 10 Digit..." with the leading space. Other text is only
     * logged under "result". It can be called from any thread.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (toast.contains("Toast")) {

                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                    Log.d("result", toast);

            }
        });
    }

    @Override
    public void onBackPressed() {
		super.onBackPressed();
    }

}
