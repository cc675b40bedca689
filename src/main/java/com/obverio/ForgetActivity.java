/*
 * Handles a forgotten password request. The button checks that the mobile field holds exactly ten
 * characters, shows a non-cancelable loading dialog, and builds two parallel lists of parameter
 * names and values, adding the device's android_id and Wi-Fi IP address. A worker thread passes
 * them to GetResponce, waits for the answer and reads the first object of the forgotpassword
 * array: a success code opens Login, and any other outcome shows a message. showToast moves every
 * message onto the UI thread.
 */
package com.obverio;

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

public class ForgetActivity extends  AppCompatActivity {

    Context ctx=this;
    EditText mob,mail;
    Button bt;
    TextView wlcm,title;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        getSupportActionBar().setTitle("Forget Password");
        Typeface font1 = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        Typeface font2 = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);





        mob= (EditText) findViewById(R.id.mob);

        mail= (EditText) findViewById(R.id.mail);

        bt = (Button)findViewById(R.id.bt);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String con  = mob.getText().toString();

                // Only the length is checked, so "98765" (5 characters) is rejected with a toast
                // while any 10 characters pass on.
                if (con.length() == 10) {

                    dialog.show();


                    WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                    // getIpAddress gives the Wi-Fi address as an int, which formatIpAddress turns
                    // into dotted IPv4 text.
                    String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    String string = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
                    final String id = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
                    // key and data are paired by position, so key.get(i) names data.get(i); the
                    // first pair carries the endpoint under "url", and both lists must be extended
                    // in the same order.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    String urll = getString(R.string.domain_name);

                    data.add(urll);
                    data.add("forgotpassword");
                    data.add(con);
                    data.add(id);
                    data.add(devip);
                    data.add(getResources().getString(R.string.long_code));


                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("LongCode");


                    Log.d("new-", "" + data.toString());

                    // The request runs on a worker thread because get() waits for the result,
                    // which would otherwise block the UI thread.
                    new Thread() {
                        @Override
                        public void run() {


                            GetResponce as = new GetResponce(ctx, key, data);

                            try {
                                String res = as.execute().get().toString();

                                // Expects a body shaped like {"forgotpassword":[{...}]}; any other
                                // shape throws JSONException and ends in the error toast.
                                JSONObject jObj = new JSONObject(res).getJSONArray("forgotpassword").getJSONObject(0);

                                // Success means ResponseCode contains the character 1 anywhere, so
                                // both "1" and "10" count.
                                if (jObj.getString("ResponseCode").contains("1") ){

                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                    // Login opens while this screen stays on the back stack.
                                    startActivity(new Intent(ctx, Login.class));

                                }
                                else
                                {
                                    dialog.dismiss();

                                    showToast("Toast " + jObj.getString("ResponseStatus"));



                                }
                            }
                            catch (InterruptedException e) {
                                showToast("Toast InterruptedException");

                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");

                            } catch (JSONException e) {
                                showToast("Toast JSONException");

                            }
                          // Reached after the success, failure and caught-exception branches, so
                          // the loading dialog closes once any of them has run.
                          dialog.dismiss();
                        }
                    }.start();

                } else {
                    showToast("Toast Enter 10 Digit Mobile Number..");
                }

            }
        });




    }

    /*
        Function For Show The Output
     */
    public void showToast(final String toast) {
        // Callers run on the worker thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Text containing "Toast" anywhere is shown from its first space on, so "Toast
                    // Enter 10 Digit Mobile Number.." displays " Enter 10 Digit Mobile Number..";
                    // other text only goes to the log.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
