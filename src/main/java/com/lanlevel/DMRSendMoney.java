/*
 * Takes a remitter's mobile number and asks the server for that remitter's details with the
 * "remitdtl" operation. On a "TXN" status code it saves the number under "remitnumber" in the
 * DmrLogin preferences and opens DmrProfile. The request runs on a new thread that blocks on
 * GetResponce's result, and callApi is reached only from the login button after the number field
 * is found non-empty. Server and error messages reach the user through showToast, which posts to
 * the UI thread.
 */
package com.lanlevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send Money page of Dmr: the remitter entry of DmrLogin. A known remitter number opens DmrProfile;
 * Register opens DmrRegistration.
 */
public class DMRSendMoney extends Fragment {

    /**
     * Set in onCreateView and read again in callApi, both for the request and for the value saved
     * on success.
     */
    EditText mobNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dmr_login, container, false);
        mobNumber = (EditText) rootView.findViewById(R.id.mob_number);
        rootView.findViewById(R.id.btn_registration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DmrRegistration.class));
            }
        });
        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the number is sent exactly as typed, with no length
                // or digit check.
                if (mobNumber.getText().toString().isEmpty()) {
                    showToast("Toast Please Enter Mobile Number");
                } else {
                    callApi();
                }
            }
        });
        return rootView;
    }

    private void callApi() {
        final Activity activity = getActivity();
        SharedPreferences settings = activity.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final String number = mobNumber.getText().toString();

        // key and data are parallel lists: the value at each index of data is sent under the name
        // at the same index of key, with index 0 holding the URL. Adding a field means adding to
        // both lists at the same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("remitdtl");
        // mcode is the member code that LogInTab saves at login; when none is stored, an empty
        // string is sent.
        data.add(settings.getString("mcode", ""));
        data.add(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // formatIpAddress turns the int address from the Wi-Fi connection info into dotted form
        // for loginip.
        data.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        data.add(getString(R.string.long_code));
        data.add(number);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");

        // get() blocks until the reply arrives, so the wait happens on this thread and not on the
        // UI thread.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(activity, key, data);
                try {
                    // The reply must be a JSON object holding a "remitdtl" object; any other shape
                    // ends in the JSONException branch.
                    JSONObject obj_inner = new JSONObject(as.execute().get().toString()).getJSONObject("remitdtl");
                    // optString gives an empty string for a missing key, so a reply without
                    // statuscode takes the else branch and shows whatever status holds.
                    if (obj_inner.optString("statuscode").equals("TXN")) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences(DmrLogin.PREFS_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString("remitnumber", number);
                        editor.commit();
                        startActivity(new Intent(activity, DmrProfile.class));
                    } else {
                        showToast("Toast " + obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast JSONException");
                }
            }
        }.start();
    }

    /**
     * Shows only messages containing "Toast", from the first space on; other text is logged.
     */
    public void showToast(final String toast) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The text is cut at its first space, so "Toast Please Enter Mobile Number"
                    // shows " Please Enter Mobile Number", with the leading space kept.
                    Toast.makeText(getActivity(), toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
