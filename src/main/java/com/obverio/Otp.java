/*
 * Runs the signup code-check step: it compares the code the user types with the expected code
 * passed in the launching intent. On a match, it builds parallel key and value lists from the
 * signup data extra and sends them through GetResponce on a worker thread. It then parses the JSON
 * reply and moves to Login on success. Every message goes through showToast, which hops onto the
 * UI thread and either shows a toast or writes a log line. The back key opens a confirmation
 * instead of closing the screen.
 */
package com.obverio;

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
    EditText otp;
    Button bt;
    Context ctx = this;
    /**
     * resotp holds the expected code read once in onCreate, and old holds the signup values that
     * the click handler reads by position.
     */
    String resotp, responce,vali;
      ArrayList<String> old = new ArrayList<String>();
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

        // The launching intent must carry an "otp" string extra, because the comparison in the
        // click handler calls equals on it.
        resotp = getIntent().getExtras().getString("otp");

        //dialog
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<String> key = new ArrayList<String>();
                final ArrayList<String> data = new ArrayList<String>();
                String userOtp = otp.getText().toString();
                // The check is exact string equality, so a typed code with an extra space or a
                // missing digit takes the "Wrong Otp" branch.
                if (resotp.equals(userOtp)) {
                    String urll = ctx.getString(R.string.domain_name);
                    // The "data" extra must hold at least eight entries, since index 7 is read.
                    // Entries 0, 1 and 5 are not sent.
                    old = getIntent().getExtras().getStringArrayList("data");
                    Log.d("old-", old.toString());
                    // data and key are parallel lists of ten entries each: key at position i names
                    // the value at position i. Reorder both together or the names and values stop
                    // matching.
                    data.add(urll);
                    data.add("signupverify");
                    data.add(old.get(2));
                    data.add(old.get(3));
                    data.add(old.get(4));
                    data.add(old.get(6));
                    data.add(old.get(7));
                    data.add("");
                    data.add(getResources().getString(R.string.long_code));
                    data.add(userOtp);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("email");
                    key.add("refid");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("memberimage");
                    key.add("LongCode");
                    key.add("otp");
                    Log.d("new-", data.toString());
                    dialog.show();
                    // A separate thread is used because get() below blocks until GetResponce
                    // finishes, and blocking here would freeze the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            String res = null;
                            try {
                                // get() waits for the result and can throw the
                                // InterruptedException and ExecutionException caught below.
                                res = as.execute().get().toString();

                                // The "Toast " prefix makes showToast display the raw reply to the
                                // user. The array on the next call has no prefix, so it is only
                                // logged unless its text happens to contain "Toast".
                                showToast("Toast " + res);
                                JSONObject jsonobject;
                                JSONArray jsonarray;
                                jsonobject = new JSONObject(res);
                                jsonarray = jsonobject.getJSONArray("signupverify");
                                showToast(jsonarray.toString());
                                JSONObject jObj = jsonarray.getJSONObject(0);
                                // The test is contains, not equals. A ResponseCode of "1" passes,
                                // and so would "10" or "21".
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast Registration Success");
                                    // finish after starting Login removes this screen from the
                                    // back stack, so back from Login does not return to the code
                                    // entry.
                                    startActivity(new Intent(ctx, Login.class));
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

                            // Reached after the try on every path, including after a success or a
                            // caught exception.
                            dialog.dismiss();
                        }
                    }.start();
                } else {
                    showToast("Toast Wrong Otp");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this screen directly and only
        // offers the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Sure to go to login Page")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes starts Login but leaves this activity open underneath. No just
                        // closes the dialog.
                        startActivity(new Intent(ctx, Login.class));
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
     * Callable from any thread because the work is posted with runOnUiThread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The text after the first space is shown, leading space included: "Toast
                    // Wrong Otp" shows " Wrong Otp". A message containing "Toast" but no space
                    // would throw here.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

}
