/*
 * Collects a name, mobile number and pin, checks that none is empty, and sends them with device
 * details as a registration request on a worker thread. The register listener checks the fields in
 * order and calls callApi only when all three hold text. callApi builds two parallel lists, one of
 * request keys and one of values, and hands them to GetResponce; the worker then blocks until the
 * reply arrives. Results and errors go back through showToast, which posts to the UI thread, and
 * the progress dialog is dismissed whatever the outcome.
 */
package com.selratra;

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

    /**
     * Activity reference kept as a field so the anonymous listeners and the worker thread can pass
     * it to GetResponce and to system services.
     */
    Context ctx = this;
EditText mobNmbr,name,pinCode;
Button register,reset;
 SharedPreferences settings;
    /**
     * Spinner dialog built in onCreate; callApi shows a separate ProgressDialog instead.
     */
    private Dialog dialog;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmr_registration);
name=(EditText) findViewById(R.id.name);
mobNmbr=(EditText) findViewById(R.id.mob_nmbr);
pinCode=(EditText) findViewById(R.id.pin_code);
register=(Button) findViewById(R.id.register);
reset=(Button) findViewById(R.id.reset);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only the first empty field in the order name, mobile, pin is reported, and text
                // made only of spaces counts as filled because isEmpty checks length alone.
                if (name.getText().toString().isEmpty() == true)
                {
                    showToast("Toast please enter your name");
                }
                else if (mobNmbr.getText().toString().isEmpty() == true)
                {
                    showToast("Toast please enter mobile number");
                }
                else if (pinCode.getText().toString().isEmpty() == true)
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
        // Shown before any work starts and dismissed in the worker's finally block, so it closes
        // on success and on every caught failure.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The address comes from the Wi-Fi connection info, and formatIpAddress turns the packed
        // int into dotted form; when there is no Wi-Fi address the packed value is zero, giving
        // 0.0.0.0.
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(
                wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Entry i of key names entry i of data, so both lists must grow in the same order; for
        // example, index 6 pairs "mobile" with the mobile field and index 8 pairs "pin" with the
        // pin field.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        // A missing mcode entry is sent as an empty string.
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

        Thread thd = new Thread() {
            public void run() {
                String responce = "";
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread, not the UI thread, until the AsyncTask
                    // finishes.
                    responce = as.execute().get().toString();
                    Log.d("response", responce);
                    // The "Toast " prefix sends the status through the toast branch of showToast.
                    // A reply without a remitreg object makes getJSONObject throw JSONException,
                    // which lands in the general catch.
                    showToast("Toast " + new JSONObject(responce).getJSONObject("remitreg").optString("status"));

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Unable to register, please try again");
                } finally {
                    pd.dismiss();
                }
            }
        };
        thd.start();
    }
    /**
     * Runs the work on the UI thread so the worker can call it. Text containing "Toast" is shown
     * from its first space on, space included, so "Toast please enter your pin" shows " please
     * enter your pin"; any other text is only logged.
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
    private void resetData()
    {
        // Clears only the three inputs; a request already sent keeps running.
        name.setText("");
        mobNmbr.setText("");
        pinCode.setText("");
    }

}
