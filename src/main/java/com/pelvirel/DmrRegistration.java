/*
 * Collects a name, mobile number and PIN for a remitter sign-up, checks that none is empty and
 * sends them to the server on a background thread. The request is built as two parallel lists,
 * field names and values, and handed to GetResponce. Its result is parsed as JSON and reported
 * through showToast. showToast is the single path for user messages from both the UI thread and
 * the worker thread: it moves to the UI thread and shows only text that carries the "Toast"
 * marker. Reset just clears the three fields.
 */
package com.pelvirel;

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

public class DmrRegistration extends AppCompatActivity{

    Context ctx = this;
    EditText name,mobNmbr,pinCode;
    Button register,reset;
    SharedPreferences settings;
    private Dialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_registration);

        name = (EditText)findViewById(R.id.name);
        mobNmbr = (EditText)findViewById(R.id.mob_nmbr);
        pinCode = (EditText)findViewById(R.id.pin_code);
        register = (Button)findViewById(R.id.register);
        reset = (Button)findViewById(R.id.reset);

        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Fields are checked in the order name, mobile, PIN, and the first empty one shows
               // its message and stops, so callApi runs only when all three hold text. Only
               // emptiness is checked, not format. The "Toast " prefix makes showToast display the
               // text from its first space, so the user sees " please enter your name".
               if(name.getText().toString().isEmpty()) showToast("Toast please enter your name");
               else if(mobNmbr.getText().toString().isEmpty()) showToast("Toast please enter mobile number");
               else if(pinCode.getText().toString().isEmpty())showToast("Toast please enter your pin");
               else callApi();

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetData();
            }
        });
    }

    /**
     * Gathers device and login details plus the form values, then makes the network call off the
     * UI thread. The progress dialog stays up until the worker reaches its end, whichever branch
     * it takes.
     */
    private void callApi() {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager)ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // key and data are matched by index: the value at position i of data is sent under the
        // name at position i of key. Both lists must grow in the same order, nine entries each
        // here.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        // Falls back to an empty string when no mcode has been saved.
        String mcode = settings.getString("mcode", "").toString();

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

        Thread threadApi = new Thread() {
            @Override
            public void run(){
                GetResponce as = new GetResponce(ctx, key, data); //Fetching the data from the server

                try {
                    // get() blocks this worker thread, not the UI, until the request finishes. Its
                    // two checked exceptions are reported separately below.
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    // Expects a top-level "remitreg" object. If it is missing, the call throws and
                    // lands in the generic catch. If status is missing, optString gives "" and the
                    // toast shows a single space.
                    showToast("Toast " + new JSONObject(res).getJSONObject("remitreg").optString("status"));
                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to register, please try again");
                }
                // Reached after every handled outcome, since each catch falls through to here.
                pd.dismiss();
            }};
        threadApi.start();

    }

    /**
     * Posts to the UI thread so the worker can call it. Text containing "Toast" is shown from its
     * first space on, keeping that space: "Toast ExecutionException" shows " ExecutionException".
     * All other text is only logged under "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {
                    String t=toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrRegistration.this, t, Toast.LENGTH_SHORT).show();
                }else
                    Log.d("result",toast);
            }
        });
    }

    private void resetData() {
        name.setText("");
        mobNmbr.setText("");
        pinCode.setText("");
    }

}
