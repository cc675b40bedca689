/*
 * Checks the name, a 10-character mobile number, the e-mail and the password, then posts them with
 * the referral id, Android ID and Wi-Fi IP under the "signup" operation on a background thread.
 * When the first entry of the reply's "signup" array has a ResponseCode containing "1", Otp is
 * started with the returned otp and the same data list. Otherwise the ResponseStatus or an error
 * text goes to Login.showToast. The spinner dialog shows from the request until the thread
 * finishes.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up page of Login's pager. The server answers with an OTP, which Otp checks before it sends
 * "signupverify" with the same data list.
 */
public class SignUp extends Fragment {

    /**
     * refid is the one field left unchecked, so an empty referral id is sent as an empty string.
     */
    EditText name, mobile, email, refid, password;
    Button signup;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.signup_tab, container, false);
        name = (EditText) rootView.findViewById(R.id.signup_name);
        mobile = (EditText) rootView.findViewById(R.id.signup_mobile);
        email = (EditText) rootView.findViewById(R.id.signup_email);
        refid = (EditText) rootView.findViewById(R.id.signup_refid);
        password = (EditText) rootView.findViewById(R.id.signup_password);
        signup = (Button) rootView.findViewById(R.id.signup_btn);

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast ties this page to Login's pager; in any other activity it throws
                // ClassCastException.
                Login activity = (Login) getActivity();
                if (name.getText().length() == 0) {
                    activity.showToast("Toast Please Enter Your Name");
                } else if (mobile.getText().length() != 10) {
                    activity.showToast("Toast Enter 10 Digit Mobile Number..");
                } else if (email.getText().length() == 0) {
                    activity.showToast("Toast Please Enter E-Mail");
                } else if (password.getText().length() == 0) {
                    activity.showToast("Toast Please Enter Password");
                } else {
                    signUp();
                }
            }
        });
        return rootView;
    }

    private void signUp() {
        final Login activity = (Login) getActivity();
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String devid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Otp reads this list by index: 2 mobile, 3 email, 4 refid, 6 deviceid, 7 loginip.
        final ArrayList<String> key = new ArrayList<String>();
        // The order is fixed: 0 URL, 1 operation, 2 mobile, 3 email, 4 refid, 5 name, 6 deviceid,
        // 7 loginip, 8 password, 9 LongCode. Inserting a field before index 7 shifts what Otp
        // reads, so new fields belong at the end of both lists.
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("signup");
        data.add(mobile.getText().toString());
        data.add(email.getText().toString());
        data.add(refid.getText().toString());
        data.add(name.getText().toString());
        data.add(devid);
        data.add(devip);
        // The password is part of the list handed to Otp, so it also travels in the intent extras.
        data.add(password.getText().toString());
        data.add(getString(R.string.long_code));

        // Only data is passed on to Otp; key is used for this request alone.
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mobile");
        key.add("email");
        key.add("refid");
        key.add("name");
        key.add("deviceid");
        key.add("loginip");
        key.add("password");
        key.add("LongCode");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(activity, key, data);
                try {
                    // The reply must look like {"signup":[{...}]}; only the first element is read.
                    JSONObject jObj = new JSONObject(as.execute().get().toString()).getJSONArray("signup").getJSONObject(0);
                    // contains, so a code such as "1" or "10" counts as success, while "0" shows
                    // ResponseStatus.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        Intent intent = new Intent(activity, Otp.class);
                        // The server's otp string goes to Otp unchanged, for Otp to check the
                        // user's entry against.
                        intent.putExtra("otp", jObj.getString("otp"));
                        intent.putStringArrayListExtra("data", data);
                        startActivity(intent);
                    } else {
                        activity.showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    activity.showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    activity.showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    activity.showToast("Toast Error In Getting Data From Server");
                }
                // Reached after success and after each caught failure, so the spinner closes
                // whenever the request thread ends normally.
                dialog.dismiss();
            }
        }.start();
    }
}
