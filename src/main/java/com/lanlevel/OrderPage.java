/*
 * Shows the service, number, operator and amount passed by the starting screen, and sends the
 * order to the server when either pay button is tapped. send builds the request from the login
 * preferences and the intent extras, posts it on a background thread and reads the reply array
 * named after the operation. A wallet payment continues in RechargeStatus with the original extras
 * plus status and operator message, while an online payment hands the returned history_id to
 * PaymentClass on the UI thread. A spinner dialog blocks input while the request runs.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a recharge or bill payment started by a service screen and pays it from the wallet
 * ("recharge", then RechargeStatus) or online ("pgorder", then the payment gateway through
 * PaymentClass).
 */
public class OrderPage extends AppCompatActivity {

    /**
     * ctx is this activity, kept for the request thread and the inner runnables, where this would
     * mean the inner class.
     */
    Context ctx = this;
    Bundle extras;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_page);
        getSupportActionBar().setTitle("Confirm Order");
        // The starting intent must carry extras; extra() reads this bundle without a null check.
        extras = getIntent().getExtras();

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        ((TextView) findViewById(R.id.order_service)).setText(extra("service_name"));
        ((TextView) findViewById(R.id.order_number)).setText(extra("number"));
        ((TextView) findViewById(R.id.order_operator)).setText(extra("op_name"));
        ((TextView) findViewById(R.id.order_amount)).setText(getString(R.string.Rs) + " " + extra("payamt"));

        findViewById(R.id.pay_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("recharge");
            }
        });
        findViewById(R.id.pay_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("pgorder");
            }
        });
    }

    /**
     * An extra the calling screen may leave out (circle, account number, bill fields) is sent empty.
     */
    private String extra(String name) {
        String value = extras.getString(name);
        return value == null ? "" : value;
    }

    private void send(final String operation) {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String userid = settings.getString("userid", "");

        // key and data are parallel lists; index 0 is the URL.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        // operation is both the OPERATIONNAME sent and the name of the reply array read later, so
        // "recharge" expects {"recharge":[...]} and "pgorder" expects {"pgorder":[...]}.
        data.add(operation);
        data.add(settings.getString("mcode", ""));
        data.add(settings.getString("devid", ""));
        data.add(settings.getString("devip", ""));
        data.add(extra("number"));
        data.add(extra("op_code"));
        data.add(extra("cir_code"));
        data.add(extra("payamt"));
        data.add(extra("servicetype"));
        data.add(extra("cat"));
        data.add(extra("acno"));
        data.add(extra("cycle"));
        data.add(extra("billingUnit"));
        // Only the electricity category sends a customer number, taken from Electricity's static
        // customer_number field; every other category sends it empty.
        data.add(extra("cat").equals("electricity") ? Electricity.customer_number : "");
        data.add(getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("number");
        key.add("operatorcode");
        key.add("circlecode");
        key.add("amount");
        key.add("servicetype");
        key.add("cat");
        key.add("acno");
        key.add("cycle");
        key.add("billingUnit");
        key.add("customer_number");
        key.add("LongCode");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res).getJSONArray(operation).getJSONObject(0);
                    // contains, so a ResponseCode such as "1" or "11" counts as success, while "0"
                    // shows ResponseStatus.
                    if (!jObj.getString("ResponseCode").contains("1")) {
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else if (operation.equals("recharge")) {
                        Intent intent = new Intent(ctx, RechargeStatus.class);
                        // The original extras are passed on, so RechargeStatus gets the same
                        // number, operator and amount plus the two reply values.
                        intent.putExtras(extras);
                        intent.putExtra("status", jObj.getString("Status"));
                        intent.putExtra("opmessage", jObj.getString("OperatorMessage"));
                        startActivity(intent);
                        // finish removes the confirmation screen, so Back from RechargeStatus does
                        // not return to it.
                        finish();
                    } else {
                        // history_id is read on the request thread; PaymentClass is then created
                        // and started on the UI thread.
                        final String historyId = jObj.getString("history_id");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // PaymentClass opens the gateway page and then finishes this screen.
                                new PaymentClass(ctx, userid, extra("number"), extra("op_name"), extra("op_code"), extra("payamt"),
                                        extra("promoamt"), extra("promoCode"), extra("promotype"), extra("service_name"), extra("amount"), historyId).SendAtom();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Error In Getting Data From Server");
                }
                // Reached after every caught outcome, so a failed code or a parse error also
                // removes the spinner.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Text containing "Toast" is shown from its first space onward; anything else is logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The text is cut at its first space, so "Toast Error In Getting Data From
                    // Server" shows " Error In Getting Data From Server", with the leading space
                    // kept.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
