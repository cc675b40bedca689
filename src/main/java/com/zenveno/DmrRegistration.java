/*
 * Collects a name, mobile number and pin, checks that none is empty, and sends them with device
 * details to a remote "remitreg" operation. The register button's handler checks the fields in
 * order and calls callApi, which pairs a list of keys with a list of values and passes both to
 * GetResponce on a worker thread. The reply's status, or an error text, goes through showToast,
 * which moves display onto the UI thread. The reset button only clears the three fields.
 */
package com.zenveno;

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
    Button register;
    Button reset;
    /**
     * Kept as a field so the anonymous listeners and the worker thread can pass the activity as a
     * Context.
     */
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmr_registration);
        name = (EditText)findViewById(R.id.name);
        mobNmbr  = (EditText)findViewById(R.id.mob_nmbr);
        pinCode = (EditText)findViewById(R.id.pin_code);
        register = (Button)findViewById(R.id.register);
        reset = (Button)findViewById(R.id.reset);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first empty field stops the chain with its own toast, so at most one message
                // shows per tap; only emptiness is tested, so a field holding just spaces passes.
                if (name.getText().toString().isEmpty()){
                    showToast("Toast please enter your name");
                }
                else if(mobNmbr.getText().toString().isEmpty()){
                    showToast("Toast please enter mobile number");
                }
                else if (pinCode.getText().toString().isEmpty()){
                    showToast("Toast please enter your pin");
                }
                else{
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

    private void callApi(){
      // Shown before any work starts and dismissed in the worker's finally block, so it closes on
      // success and on every caught failure.
      ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("loading");
            pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // getIpAddress returns the address as an int, which formatIpAddress turns into dotted
        // text; with no Wi-Fi address the int is 0 and the text is 0.0.0.0.
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        // An absent "mcode" entry is sent as an empty string.
        String mcode = settings.getString("mcode","").toString();
        // Values are matched to keys by position, so this order must stay in step with the key
        // list below: index 6 holds the mobile number and pairs with "mobile", index 8 holds the
        // pin and pairs with "pin".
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
        // get() waits for GetResponce to finish, so the call runs on its own thread to keep the UI
        // responsive.
        Thread t = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                   dialog.dismiss();
                        String res;
                        res = as.execute().get().toString();
                        Log.d("response",res);
                        // The reply must be an object holding a "remitreg" object; a missing
                        // "status" gives an empty toast text, while a missing "remitreg" or an
                        // unparsable reply throws and falls to the generic failure toast.
                        showToast("Toast " + new JSONObject(res).getJSONObject("remitreg").optString("status"));

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
                catch (Exception e){
                    e.printStackTrace();
                    showToast("Toast Unable to register, please try again");
                }
                finally {
                    pd.dismiss();
                }
            }
        };
        t.start();
    }

    // Messages containing "Toast" are shown to the user (text after the first space); others are only logged.
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    // The shown text keeps the leading space: "Toast please enter your pin"
                    // displays " please enter your pin".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrRegistration.this, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

    private void resetData(){
        name.setText("");
        mobNmbr.setText("");
        pinCode.setText("");
    }

}
