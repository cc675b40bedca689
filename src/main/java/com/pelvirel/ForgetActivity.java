/*
 * Lets a user ask for a password reset by mobile number. The button handler accepts only a
 * 10-character entry, gathers the device's Android ID and Wi-Fi IP, and builds paired key and data
 * lists for a forgotpassword operation. A background thread passes the lists to GetResponce, waits
 * for its result, parses the forgotpassword array from the JSON reply and reports through
 * showToast, which posts to the UI thread. A response code containing 1 opens Login. Any other
 * code, or a caught failure, leaves the user here with the spinner closed.
 */
package com.pelvirel;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

    Button bt;
    EditText mob, mail;
    TextView wlcm, title;

    Context ctx = this;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        getSupportActionBar().setTitle("Forget Password");

        Typeface tf30 = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        Typeface tf1 = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        // The spinner is non-cancelable, so Back cannot dismiss it while the request runs. The
        // worker thread closes it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        mob = (EditText) findViewById(R.id.mob);
        mail = (EditText) findViewById(R.id.mail);
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view22) {
                final String con = mob.getText().toString();
                // Only the length is checked. Any 10 characters pass, for example 9876543210,
                // while 11 digits or an empty field give the 10-digit toast instead.
                if (con.length() == 10) {
                    dialog.show();
                    final WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                    // Formatter.formatIpAddress turns the int address from WifiManager into
                    // dotted-quad text.
                    final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    String device_id = Settings.Secure.getString(ctx.
                            getContentResolver(),Settings.Secure.ANDROID_ID);
                    final String devid = Settings.Secure.getString(ctx.
                            getContentResolver(),Settings.Secure.ANDROID_ID);
                    // key and data are filled in the same order, so the name at each index matches
                    // the value at that index. The pairs are url with the domain, OPERATIONNAME
                    // with forgotpassword, then mobile, deviceid, loginip and LongCode. A new
                    // field must be appended to both lists at the same position.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    String urll = getString(R.string.domain_name);
                    data.add(urll);
                    data.add("forgotpassword");
                    data.add(con);
                    data.add(devid);
                    data.add(devip);
                    data.add(getResources().getString(R.string.long_code));
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("LongCode");

                    Log.d("new-", data.toString());
                    // The request runs on its own thread because get() waits for GetResponce's
                    // result. Toasts are sent back to the UI thread through showToast.
                    new Thread() {
                        @Override
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                // The catches below show that get() can fail with
                                // InterruptedException or ExecutionException. Each catch reports
                                // the exception's name as a toast.
                                final String res = as.execute().get().toString();
                                JSONObject root = new JSONObject(res);
                                // The reply must be an object holding a forgotpassword array, and
                                // only its first element is read. A missing key or an empty array
                                // raises JSONException.
                                JSONObject jObj = root.getJSONArray("forgotpassword").getJSONObject(0);
                                // This uses contains rather than equals, so any code with a 1 in
                                // it, such as 1 or 10, takes the success branch and opens Login.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                    startActivity(new Intent(ctx, Login.class));
                                } else {
                                    dialog.dismiss();
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                showToast("Toast JSONException");
                            }
                            // Reached after the success branch, the failure branch and each caught
                            // exception, so the spinner is closed in all of those cases.
                            dialog.dismiss();
                        }
                    }.start();

                } else {
                    showToast("Toast Enter 10 Digit Mobile Number..");
                }

            }
        });
    }

    // Messages starting with "Toast" are shown to the user (prefix stripped), others are only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks contains, so Toast anywhere in the text counts. The shown text runs from
                // the first space onward and keeps that space, so Toast JSONException displays as
                // " JSONException".
                if (toast.contains("Toast")) {
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
