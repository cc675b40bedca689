/*
 * Verifies a sign-up one-time code and, when it matches, completes registration on the server.
 * onCreate styles the header texts, reads the expected code from the launching intent and prepares
 * a spinner dialog. The button handler compares the typed code with that expected code locally.
 * Only on a match does it build parallel key and value lists from the intent's "data" list and
 * send them on a worker thread. The reply decides between opening Login and staying here with an
 * error, and every user message goes through showToast, which hops to the UI thread.
 */
package com.lanlevel;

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
    Context ctx;
    Button bt;
    EditText otp;
    /**
     * resotp holds the code expected from the user, read from the "otp" extra in onCreate.
     */
    String resotp, responce;
    String vali;
    TextView wlcm, title;
    /**
     * old holds the sign-up values passed in the "data" extra; it is reloaded from the intent on
     * every successful code match.
     */
    ArrayList<String> old;
    private Dialog dialog;

    public Otp() {
        ctx = this;
        old = new ArrayList<String>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // Fonts
        title = (TextView) findViewById(R.id.titlelogin);
        Typeface snow = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.otf");
        title.setTypeface(snow);

        wlcm = (TextView) findViewById(R.id.welcomenot);
        Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.otf");
        wlcm.setTypeface(custom_font);

        otp = (EditText) findViewById(R.id.otp);
        bt = (Button) findViewById(R.id.bt);

        // The launching intent must carry an extras bundle with "otp", since this is read before
        // the screen is usable.
        resotp = getIntent().getExtras().getString("otp");

        // The user cannot cancel this dialog, so every path after show has to dismiss it in code.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final ArrayList<String> key, data;
                key = new ArrayList<String>();
                data = new ArrayList<String>();
                String userOtp = otp.getText().toString();

                // The check is an exact, case-sensitive string match done before any network call,
                // so a wrong code never reaches the server.
                if (resotp.equals(userOtp)) {
                    // Server call

                    String urll = ctx.getString(R.string.domain_name);

                    //Get Data from Bundle
                    Otp.this.old = getIntent().getExtras().getStringArrayList("data");
                    Log.d("old-", old.toString());

                    // data and key are paired by position, so both lists must keep the same order
                    // with ten entries each; for example old.get(2) goes out under "mobile" and
                    // old.get(7) under "loginip", while indices 0, 1 and 5 of old are not sent.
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
                    // The reply is awaited inside this thread rather than in the click handler,
                    // and UI work from here goes through showToast.
                    new Thread() {
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);

                            try {
                                String res = as.execute().get().toString();
                                showToast("Toast " + res);
                                // The reply must be an object whose "signupverify" array holds at
                                // least one object with ResponseCode and ResponseStatus; any other
                                // shape ends in the JSONException branch. Messages without
                                // "Toast", such as the array dump, only go to the log.
                                JSONObject json = new JSONObject(res);

                                JSONArray jsonarray = json.getJSONArray("signupverify");
                                showToast(jsonarray.toString());
                                JSONObject jObj = jsonarray.getJSONObject(0);
                                // Any ResponseCode containing the character 1 counts as success,
                                // e.g. "1"; a code of "0" takes the else branch and shows
                                // ResponseStatus.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast Registration Success");
                                    startActivity(new Intent(ctx, Login.class));
                                    Thread.currentThread();
                                    Otp.this.finish();
                                } else {
                                    dialog.dismiss();
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            } catch (InterruptedException ie) {
                                showToast("Toast I/O Error");
                                showToast(ie.toString());
                            } catch (ExecutionException ee) {
                                showToast("Toast I/O Error");
                                showToast(ee.toString());
                            } catch (JSONException je) {
                                showToast("Toast Fetching Error");
                                showToast(je.toString());
                            }
                            // This dismiss runs after every outcome, including branches that
                            // already dismissed.
                            dialog.dismiss();
                        }
                    }.start();
                } else {

                    showToast("Toast Wrong Otp");
                }

            }


        });

    }

    /**
     * Back asks for confirmation first: Yes opens Login without finishing this activity, and No
     * only closes the alert.
     */
    @Override

    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setTitle("Sure to go to login Page")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(ctx, Login.class));
                    }

                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {


            }

        }).setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    // Messages starting with "Toast" are shown (without the prefix), others are only logged
    public void showToast(final String toast) {

        {
            // Posting to the UI thread lets the worker thread above call this. Text containing
            // "Toast" anywhere is shown from its first space on, so "Toast Wrong Otp" displays "
            // Wrong Otp" with the leading space kept.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (toast.contains("Toast")) {
                        String msg = toast.substring(toast.indexOf(' '));
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("result", toast);
                    }
                }
            });
        }
    }

}
