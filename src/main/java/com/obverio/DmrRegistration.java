/*
 * Collects a name, mobile number and pin and sends them, with device and login details, as a
 * "remitreg" request. The register button checks the inputs and calls callApi, which builds
 * parallel lists of field names and values and hands them to GetResponce on a worker thread. The
 * worker waits for the reply, reads the status from its "remitreg" object and reports it through
 * showToast, which posts back to the UI thread. The reset button only clears the inputs.
 */
package com.obverio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class DmrRegistration extends AppCompatActivity {
    EditText name;
    EditText mobNmbr;
    EditText pinCode;
    Context ctx = this;
    Button register,reset;
    SharedPreferences settings;
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_registration);
        name= (EditText)findViewById(R.id.name);
        mobNmbr= (EditText)findViewById(R.id.mob_nmbr);
        pinCode= (EditText)findViewById(R.id.pin_code);
        register= (Button)findViewById(R.id.register);
        reset= (Button)findViewById(R.id.reset);

        // A spinner dialog that the user cannot cancel; callApi shows a ProgressDialog instead and
        // only dismisses this one.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);



        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first empty field, in the order name, mobile, pin. Text made
                // only of spaces counts as filled.
                if(name.getText().toString().isEmpty())
                {
                    showToast("Toast please enter your name");
                }
                else if(mobNmbr.getText().toString().isEmpty())
                {
                    showToast("Toast please enter mobile number");
                }
                else if(pinCode.getText().toString().isEmpty())
                {
                    showToast("Toast please enter your pin");


                }
                else
                {
                    callApi();
                }

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetData();

            }
        });

    }

    private void callApi() {
        final ProgressDialog pd=new ProgressDialog(DmrRegistration.this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid =Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // key and data are parallel lists of nine entries each: the name at an index labels the
        // value at the same index, e.g. "OPERATIONNAME" with "remitreg". Change both lists at the
        // same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        // A missing "mcode" preference is sent as an empty string.
        String mcode=settings.getString("mcode", "").toString();
        data.add(urll);
        data.add("remitreg");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobNmbr.getText().toString());
        data.add(name.getText().toString());
        data.add(pinCode.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");
        key.add("name");
        key.add("pin");


        // get() waits for the reply, so the request runs on its own thread rather than the UI
        // thread.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    dialog.dismiss();
                   String res =  as.execute().get().toString();
                    Log.d("response",res);
                    // The reply must hold a "remitreg" object. Its status gets the "Toast " prefix
                    // so that showToast displays it, e.g. "Success" shows as " Success". Parse
                    // errors reach the last catch.
                    showToast("Toast " + new JSONObject(res).getJSONObject("remitreg").optString("status"));


                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to register, please try again");
                } finally {
                    // Closes the progress dialog whether the request succeeded or failed.
                    pd.dismiss();
                }

            }
        }.start();



    }

    /**
     * Posts to the UI thread so worker threads may call it. Text containing "Toast" must have a
     * space and is shown from that space on, e.g. "Toast please enter your name" shows " please
     * enter your name". Other text is only logged under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrRegistration.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }
    private void resetData() {
        name.setText("");
        mobNmbr.setText("");
        pinCode.setText("");


    }
}
