/*
 * Login screen for a remitter. The typed mobile number is sent as the "remitdtl" operation. On a
 * "TXN" reply, the number is stored under "remitnumber" in the "LoginPrefs" preferences before
 * DmrProfile opens. The Registration button opens DmrRegistration without any request. The request
 * runs on a new thread behind a progress dialog that closes in the worker's finally block. All
 * user messages go through showToast.
 */
package com.pelvirel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DmrLogin extends AppCompatActivity {
  Button btnRegistration, btnLogin;
  EditText mobNumber;
  Context ctx = this;
  SharedPreferences settings;
  /**
   * Name of the preferences file the success path writes remitnumber into; DmrProfile declares the
   * same name.
   */
  public static final String PREFS_NAME = "LoginPrefs";
  private Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dmr_login);
    mobNumber = (EditText) findViewById(R.id.mob_number);
    btnLogin = (Button) findViewById(R.id.btn_login);
    btnRegistration = (Button) findViewById(R.id.btn_registration);

    dialog = new Dialog(this, R.style.Theme_Dialog);
    dialog.setContentView(R.layout.customdialodspinner);
    dialog.setCancelable(false);

    btnRegistration.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(DmrLogin.this, DmrRegistration.class));
      }
    });

    btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only emptiness is checked. The "Toast" prefix makes the message shown, not just logged.
        if (mobNumber.getText().toString().isEmpty()) {
          // Only emptiness is checked. Without the "Toast" prefix this class's showToast would
          // only log the message, not show it.
          showToast("Toast " + "please enter mobile number");
        } else {
          callApi();
        }
      }
    });

  }


  /**
   * Sends "remitdtl" with the typed mobile number and the device fields. mcode comes from the
   * preferences named by R.string.sharedlogin and is empty if absent.
   */
  private void callApi() {
    // Kept as a final local so the worker thread can dismiss it in its finally block, after
    // success or any caught failure.
    final ProgressDialog pd = new ProgressDialog(this);
    pd.setMessage("loading");
    pd.show();

    settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

    WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
    String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    String deviceid = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    final ArrayList<String> key = new ArrayList<>();
    final ArrayList<String> data = new ArrayList<>();
    String urll = getString(R.string.domain_name);
    String mcode = settings.getString("mcode", "").toString();

    data.add(urll);
    data.add("remitdtl");
    data.add(mcode);
    data.add(deviceid);
    data.add(devip);
    data.add(getResources().getString(R.string.long_code));
    data.add(mobNumber.getText().toString());


    key.add("url");
    key.add("OPERATIONNAME");
    key.add("mcode");
    key.add("deviceid");
    key.add("loginip");
    key.add("LongCode");
    key.add("mobile");

    new Thread() {
      public void run() {
        GetResponce as = new GetResponce(ctx, key, data);

        try {
          dialog.dismiss();
          final String res = as.execute().get().toString();
          Log.d("response", res);

          JSONObject obj_inner = new JSONObject(res).getJSONObject("remitdtl");
          // Exact match on "TXN". Any other statuscode, including a missing one read as "", shows
          // the server's status text instead.
          if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("remitnumber", mobNumber.getText().toString());
            // commit() writes synchronously, so remitnumber is stored before DmrProfile is started
            // on the next line.
            editor.commit();
            startActivity(new Intent(DmrLogin.this, DmrProfile.class));
          } else {
            // The "Toast " prefix is needed for the status to be shown at all here; it then
            // appears with a leading space.
            showToast("Toast " + obj_inner.optString("status"));
          }
        } catch (InterruptedException e) {
          showToast("Toast " + "InterruptedException");
        } catch (ExecutionException e) {
          showToast("Toast " + "ExecutionException");
        } catch (Exception e) {
          e.printStackTrace();
          showToast("Toast " + "Exception");
        } finally {
          pd.dismiss();
        }
      }
    }.start();
  }


  /**
   * Unlike the showToast in the other two screens, a message without "Toast" is only logged under
   * "result" and never shown. A message with "Toast" is cut at its first space, so it must contain
   * one, or substring(-1) throws.
   */
  public void showToast(String toast) {
    final String val = toast;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (val.contains("Toast")) {
          String msg = val.substring(val.indexOf(" "));
          Toast.makeText(DmrLogin.this, msg, Toast.LENGTH_SHORT).show();
        } else {
          Log.d("result", val);
        }
      }
    });
  }

}
