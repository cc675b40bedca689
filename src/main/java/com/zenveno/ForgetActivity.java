/*
 * Handles a forgotten-password request. When the typed mobile number has a valid length, the code
 * sends it to the server's forgotpassword operation with the device id, the Wi-Fi IP and a fixed
 * code. The request runs on a background thread that waits for the GetResponce result, parses the
 * reply and reports through showToast, which moves back to the UI thread. A non-cancellable
 * spinner covers the wait, and on success the user is sent to the Login screen.
 */
package com.zenveno;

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
EditText mob,mail;
Button bt;
Context ctx=this;
private Dialog dialog;
TextView title,wlcm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        getSupportActionBar().setTitle("Forget Password");
        Typeface gil = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        Typeface r = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        dialog= new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancellable, so the user cannot close the spinner while the request is pending. Only
        // the code below closes it.
        dialog.setCancelable(false);
        mob=(EditText)findViewById(R.id.mob);
        mail=(EditText)findViewById(R.id.mail);
        bt=(Button)findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                final String con =mob.getText().toString();

                // Only the length is checked: exactly ten characters passes. A nine-character
                // entry shows a toast and sends nothing.
                if (con.length()==10)
                {
                    dialog.show();
                    WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                    // The Wi-Fi IP comes as an int and is formatted into dotted form, then sent
                    // under the loginip key.
                    String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

                    String androi_id=Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    final String id= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    // key and data are filled in the same order, so each name sits at the same
                    // index as its value. For example, index 2 pairs mobile with the typed number.
                    final ArrayList<String> key=new ArrayList<String>();
                    final ArrayList<String>data= new ArrayList<String>();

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

                    Log.d("new-", data.toString());

                    // A separate thread is used because get() waits for the task's result, which
                    // would otherwise hold up the UI thread.
                    new Thread(){
                        public void run ()
                        {
                            GetResponce as=new GetResponce(ctx,key,data);
                            try
                            {
                                String res=as.execute().get().toString();
                                JSONObject jObj = new JSONObject(res).getJSONArray("forgotpassword")
                                        .getJSONObject(0);
                                // Expects a JSON object whose forgotpassword array holds the
                                // result in its first entry. Any ResponseCode containing the digit
                                // 1, such as 1 or 10, counts as success.
                                if (jObj.getString("ResponseCode").contains("1"))
                                {
                                    showToast("Toast "+jObj.getString("ResponseStatus"));

                                    Intent i = new Intent(ctx,Login.class);
                                    startActivity(i);
                                }
                                else
                                {
                                    dialog.dismiss();
                                    showToast("Toast "+jObj.getString("ResponseStatus"));
                                }
                            }
                            catch (InterruptedException e)
                            {
                                showToast("Toast InterruptedException");
                            }
                            catch (ExecutionException e)
                            {
                                showToast("Toast ExecutionException");
                            }
                            catch (JSONException e)
                            {
                                showToast("Toast JSONException");
                            }
                            // Reached after the success path and after each caught exception, so
                            // the spinner is closed in all of those cases.
                            dialog.dismiss();
                        }
                    }.start();
                }
                else
                {
                    showToast("Toast Enter 10 Digit Mobile Number..");
                }

            }
        });
    }
    /**
     * Safe to call from any thread, since it posts to the UI thread. Text containing Toast
     * anywhere is shown from its first space onward, so Toast Done becomes " Done" with a leading
     * space. Any other text only goes to the debug log.
     */
    public void showToast(final String toast){
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){

                    String msg = toast.substring(toast.indexOf(" "), toast.length());
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result",toast );
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
