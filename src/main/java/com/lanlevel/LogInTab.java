/*
 * Checks for a 10-character mobile number and a non-empty password, then posts them with the
 * device's Android ID and Wi-Fi IP under the "login" operation on a background thread. When the
 * first entry of the reply's "login" array has a ResponseCode containing "1", the whole reply and
 * the member values are saved to the login preferences and Login is recreated on the UI thread.
 * Otherwise the server's ResponseStatus, or an error text, goes to Login.showToast. A
 * non-cancelable spinner dialog covers the screen from the request until the thread ends.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
 * Log-in page of Login's pager. On success it stores the login and recreates Login, whose start-up
 * then fetches the operator lists and opens HomeActivity.
 */
public class LogInTab extends Fragment {

    EditText mobile, password;
    Button login;
    /**
     * Not cancelable, so only the request thread's dismiss calls remove it; the user cannot start
     * a second login while one runs.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_tab, container, false);
        mobile = (EditText) rootView.findViewById(R.id.login_mobile);
        password = (EditText) rootView.findViewById(R.id.login_password);
        login = (Button) rootView.findViewById(R.id.login_btn);

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        rootView.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ForgetActivity.class));
            }
        });
        rootView.findViewById(R.id.signup_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SignUp is the second page of the same pager.
                ((ViewPager) getActivity().findViewById(R.id.pager)).setCurrentItem(1);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: any 10 characters pass, while 9 or 11 show the
                // message.
                if (mobile.getText().length() != 10) {
                    ((Login) getActivity()).showToast("Toast Enter 10 Digit Mobile Number..");
                } else if (password.getText().length() == 0) {
                    ((Login) getActivity()).showToast("Toast Please Enter Password");
                } else {
                    logIn();
                }
            }
        });
        return rootView;
    }

    private void logIn() {
        // The cast means this page works only inside Login; any other host activity throws
        // ClassCastException.
        final Login activity = (Login) getActivity();
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // devip and devid are final because the request thread stores them in the preferences
        // after a successful login.
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String devid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // key and data are parallel lists; index 0 is the URL.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("login");
        data.add(mobile.getText().toString());
        data.add(password.getText().toString());
        data.add(devid);
        data.add(devip);
        data.add(getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mobile");
        key.add("password");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(activity, key, data);
                try {
                    String res = as.execute().get().toString();
                    // The reply must look like {"login":[{...}]}; only the first element is read.
                    JSONObject jObj = new JSONObject(res).getJSONArray("login").getJSONObject(0);
                    // contains, not equals: a code such as "1" or "10" counts as success, while
                    // "0" shows ResponseStatus.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit();
                        editor.putString("logged", "logged");
                        // The raw reply is kept whole; MainActivity parses it again to fill the
                        // drawer header's name and e-mail.
                        editor.putString("info", res);
                        editor.putString("mcode", jObj.getString("mcode"));
                        editor.putString("devid", devid);
                        editor.putString("devip", devip);
                        editor.putString("bal", jObj.getString("Balance"));
                        editor.putString("mob", jObj.getString("Mobile"));
                        // userid and mob both get the Mobile value; OrderPage reads userid when it
                        // starts an online payment.
                        editor.putString("userid", jObj.getString("Mobile"));
                        editor.putString("memberid", jObj.getString("Memberid"));
                        editor.putString("membertype", jObj.getString("MemberType"));
                        // commit writes synchronously, so the values are stored before Login is
                        // recreated.
                        editor.commit();
                        dialog.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // recreate has to run on the UI thread, so it is posted there from
                                // the request thread.
                                activity.recreate();
                            }
                        });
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
                // Reached after success and every caught failure, so a server error or a parse
                // error also removes the spinner.
                dialog.dismiss();
            }
        }.start();
    }
}
