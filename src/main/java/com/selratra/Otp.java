/*
 * Checks a one-time code typed by the user against the code passed in the launching intent. If
 * they match, it sends a sign-up verification request built from the intent's "data" list. A tap
 * builds two lists, keys and values, that pair up by index. It hands them to GetResponce on a
 * worker thread, which waits for the reply. If the ResponseCode in the reply's "signupverify"
 * array contains "1", the screen opens Login and finishes; otherwise it shows the returned status.
 * All messages go through showToast, which hops to the UI thread.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class Otp extends AppCompatActivity {
    TextView title, wlcm;
    Button bt;
    EditText otp;
    String resotp;
    /**
     * The activity itself, kept in a field so inner listeners and the worker thread can reach
     * assets, strings and intents.
     */
    Context ctx = this;
    String responce;
    /**
     * Holds the launching intent's "data" list; entries 2, 3, 4, 6 and 7 are copied into the
     * request.
     */
    ArrayList<String> old = new ArrayList<String>();
    String vali;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        title = (TextView) findViewById(R.id.titlelogin);
        Typeface snow = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.otf");
        title.setTypeface(snow);

        wlcm = (TextView) findViewById(R.id.welcomenot);
        Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.otf");
        wlcm.setTypeface(custom_font);
        otp = (EditText) findViewById(R.id.otp);
        bt = (Button) findViewById(R.id.bt);
        // The launching intent must carry extras with an "otp" string, because the tap handler
        // calls equals on this value.
        resotp = getIntent().getExtras().getString("otp");
        // Spinner dialog that cannot be cancelled; it stays up while the request runs and is
        // dismissed when the thread ends.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> key = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                String userOtp=otp.getText().toString();
                // Exact string match, so "4821" typed as "4821 " with a trailing space fails and
                // shows "Wrong Otp".
                if(resotp.equals(userOtp)) {
                    final String urll = ctx.getString(R.string.domain_name);
                    old=getIntent().getExtras().getStringArrayList("data");
                    Log.d("old-",old.toString());
                    // The value at each index here pairs with the key at the same index below, so
                    // the two lists must be changed together.
                    data.add(urll);//0
                    data.add("signupverify");//1
                    data.add(old.get(2));//2
                    data.add(old.get(3));//3
                    data.add(old.get(4));//4
                    data.add(old.get(6));//5
                    data.add(old.get(7));//6
                    // The memberimage field is sent as an empty value.
                    data.add("");//7
                    data.add(getResources().getString(R.string.long_code));//8
                    data.add(userOtp);//9


                    key.add("url");//0
                    key.add("OPERATIONNAME");//1
                    key.add("mobile");//2
                    key.add("email");//3
                    key.add("refid");//4
                    key.add("deviceid");//5
                    key.add("loginip");//6
                    key.add("memberimage");//7
                    key.add("LongCode");//8
                    key.add("otp");//9
                    Log.d("new-",data.toString());
                    dialog.show();
                    // get() blocks the calling thread until GetResponce finishes, so the wait
                    // happens on this thread instead of the UI thread.
                    Thread t = new Thread() {
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                String responce = as.execute().get().toString();

                                // The "Toast" prefix makes showToast display this text; messages
                                // without it are only logged.
                                showToast("Toast " + responce);


                                JSONObject jobject = new JSONObject(responce); //for main object

                                JSONArray jsonarray = jobject.getJSONArray("signupverify");   //for sub-object data(array)
                                showToast(jsonarray.toString());
                                JSONObject jObj = jsonarray.getJSONObject(0);
                                // This is a substring test, so codes such as "1", "10" or "21" all
                                // count as success.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast Registration Success");

                                    Intent in = new Intent(ctx, Login.class);
                                    startActivity(in);
                                    Thread.currentThread();
                                    finish();

                                } else {
                                    dialog.dismiss();
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                }

                            } catch (InterruptedException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (ExecutionException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (JSONException e) {
                                showToast("Toast Fetching Error");
                                showToast(e.toString());
                            }

                            // Runs after the success branch, the failure branch and each caught
                            // exception.
                            dialog.dismiss();
                        }
                    };
                    t.start();
                }
                else{
                    showToast("Toast Wrong Otp");
                }
            }
        });

    }

    /**
     * Asks for confirmation first. Yes starts Login without finishing this screen, and No only
     * closes the dialog. super is never called, so pressing back alone does not leave this screen.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Sure to go to login Page")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(ctx, Login.class);
                        startActivity(in);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * Posts to the UI thread so the worker thread can call it. A string containing "Toast" is
     * shown from its first space onward, so "Toast Wrong Otp" displays " Wrong Otp". Any other
     * string is logged under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result",toast);
                }
            }
        });
    }
}
