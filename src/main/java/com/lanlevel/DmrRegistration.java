/*
 * Checks that the name, mobile number and PIN fields are filled, then sends them with device
 * details as a "remitreg" request. The request is two parallel lists of field names and values,
 * passed to GetResponce on a background thread that waits for the reply. Results come back through
 * showToast, which posts to the UI thread. A progress dialog covers the screen while the request
 * runs, and the reset button clears the three inputs.
 */
package com.lanlevel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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

/**
 * Screen that collects a name, mobile number and PIN and sends them as a "remitreg" request. The
 * reply's status is shown in a toast.
 */
public class DmrRegistration extends AppCompatActivity{
    EditText name,mobNmbr,pinCode;
    Button register,reset;
    Context ctx=this;
    SharedPreferences settings;
    private Dialog dialog;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_registration);
        name=(EditText)findViewById(R.id.name);
        mobNmbr=(EditText)findViewById(R.id.mob_nmbr);
        pinCode=(EditText)findViewById(R.id.pin_code);
        register=(Button)findViewById(R.id.register);
        reset=(Button)findViewById(R.id.reset);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order name, mobile, PIN, and only the first empty one
                // is reported. isEmpty does not trim, so a field holding only spaces passes.
                if(name.getText().toString().isEmpty())
                {
                    // The "Toast " prefix makes showToast display the text. It keeps everything
                    // from the first space, so this shows " please enter your name".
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
                else {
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
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // The current Wi-Fi IPv4 address in dotted text. With no Wi-Fi connection the platform
        // reports 0, which formats as 0.0.0.0.
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = android.provider.Settings.Secure.getString(ctx.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        String mcode=settings.getString("mcode","").toString();
        // Each value sits at the same index as its name in key below, so both lists must keep the
        // same order and length, nine entries each.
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

        // The worker waits on get() for the reply so the wait stays off the UI thread. Toasts from
        // here go through showToast, which posts them to the UI thread.
        Thread dd = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    dialog.dismiss();
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    // The reply must be a JSON object holding a "remitreg" object, whose "status"
                    // text is shown with the "Toast " prefix. Unparsable text or a missing object
                    // throws JSONException, which the last catch handles.
                    showToast("Toast " + new JSONObject(res).getJSONObject("remitreg").optString("status"));

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to register, please try again");
                }
                // Placed after the catch blocks, so the progress dialog is dismissed whether the
                // status was shown or any Exception was caught.
                pd.dismiss();
            }
        };
        dd.start();
    }

    public void showToast(final String toast) {        runOnUiThread(new Runnable() {
        public void run() {

            // Only text containing "Toast" is displayed, cut from its first space onward with the
            // space kept. Any other text goes to the log and is never shown.
            if (toast.contains("Toast")) {
                String tosaststr = toast.substring(toast.indexOf(' '));
                Toast.makeText(DmrRegistration.this, tosaststr, Toast.LENGTH_SHORT).show();
            } else {
                Log.d("result",toast);
            }


        }
    });
    }
    private void resetData()
    {
        // Only the inputs are cleared. A request already running is not stopped, and its toast
        // still appears.
        name.setText("");
        mobNmbr.setText("");
        pinCode.setText("");

    }
}
