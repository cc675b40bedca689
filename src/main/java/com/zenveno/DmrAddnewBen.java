/*
 * Collects a new beneficiary's name, mobile, account number and IFSC code, then registers it with
 * the server in two steps. A tap on Add checks that no field is empty and calls callApi, which
 * sends a "benireg" request on a worker thread. On status code "TXN" it opens the OTP dialog with
 * the returned beneficiary id. That dialog either asks for a new OTP through callApiOtpResend or
 * passes the typed OTP to callApisubmitOtp, which sends "benisub" with the same form values and
 * closes the screen on "TXN". All three requests share one spinner dialog and read "mcode" and
 * "remitnumber" from shared preferences; the two registration steps also read "remiterid".
 */
package com.zenveno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DmrAddnewBen extends AppCompatActivity {
    /**
     * These four fields are read twice, once for benireg and again for benisub, so each request
     * sends whatever text the fields hold at that moment.
     */
    @BindView(R.id.ben_name) EditText benName;
    @BindView(R.id.ben_mob_nmbr) EditText benMobNmbr;
    @BindView(R.id.ben_accnt_nmbr) EditText benAccntNmbr;
    @BindView(R.id.ben_ifsc_code) EditText benIfscCode;
    @BindView(R.id.btn_add) Button btnAdd;
    Context ctx = this;
    SharedPreferences settings;
    /**
     * A spinner that cannot be cancelled. All three request methods show it and dismiss it in
     * their worker's finally block.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_add_new_beneficiary);
        // This must come after setContentView, because binding looks the views up in the layout
        // that call inflates.
        ButterKnife.bind(this);
        dialog = new Dialog(DmrAddnewBen.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in screen order and only the first empty one is reported. For
                // example, a filled name with a blank mobile shows "please enter mobile number"
                // and sends no request. A field holding only spaces is not empty here and passes.
                // These messages lack "Toast", so showToast both logs and shows them.
                if(benName.getText().toString().isEmpty()){
                    showToast("please enter name");
                }else if(benMobNmbr.getText().toString().isEmpty()){
                    showToast("please enter mobile number");
                }else if(benAccntNmbr.getText().toString().isEmpty()){
                    showToast("please enter account number");
                }else if(benIfscCode.getText().toString().isEmpty()){
                    showToast("please enter ifsc number");
                }else {
                    callApi();
                }

            }
        });
    }




    /**
     * Registers the beneficiary and, on success, hands its id to the OTP dialog. The device values
     * (Wi-Fi IP, ANDROID_ID) are gathered on the calling UI thread; only the request and the reply
     * handling run on the new thread.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // WifiInfo gives the IPv4 address as an int, and formatIpAddress turns it into dotted text
        // for the "loginip" value.
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Both lists are filled in the same order, so each value sits at the index of its key
        // name. For example, index 1 holds "benireg" under "OPERATIONNAME" and index 11 holds
        // remitid under "remitid". A new field must go into both lists at the same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        final String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();
        String remitid = settings.getString("remiterid", "").toString();

        data.add(urll);
        data.add("benireg");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);
        data.add(benName.getText().toString());
        data.add(benMobNmbr.getText().toString());
        data.add(benIfscCode.getText().toString());
        data.add(benAccntNmbr.getText().toString());
        data.add(remitid);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");
        key.add("beniname");
        key.add("benimob");
        key.add("beniifsc");
        key.add("beniac");
        key.add("remitid");
        // The request runs on its own thread because get() blocks until GetResponce has a result.
        // Toasts and the OTP dialog are posted back through runOnUiThread.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() waits for the result. An interrupt or a failure inside the task
                    // surfaces as the two checked exceptions caught below.
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject response = new JSONObject(res);
                    // The reply must wrap its fields in an object named after the operation. If
                    // that object is missing, a JSONException reaches the last catch, which prints
                    // it and tells the user.
                    JSONObject obj_inner = response.getJSONObject("benireg");
                    // compareTo(...)==0 is an exact match, so only "TXN" counts as success. A
                    // missing statuscode reads as "" and takes the else branch, which shows the
                    // server's status text.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        // A reply without data.beneficiary throws JSONException here, before any
                        // toast, and falls to the generic catch.
                        JSONObject beni_obj = obj_inner.getJSONObject("data").getJSONObject("beneficiary");
                        showToast(obj_inner.optString("status"));

                        // The beneficiary id ties the later resend and submit calls to this
                        // registration.
                        showOtpDialog(DmrAddnewBen.this,beni_obj.optString("id"));
                    }else {
                        showToast(obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    // With the "Toast " prefix, showToast displays only the text after "Toast".
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("unable to read server response");
                } finally {
                    // The finally block runs on every path, so the spinner is closed after both
                    // replies and errors.
                    dialog.dismiss();
                }
            }
        }
                .start();

    }

    /**
     * Asks the server to send the OTP again. It sends only the operation, the device values, the
     * remitter number and benid. The OTP dialog stays open behind the spinner, and nothing is
     * shown to the user when the reply succeeds.
     */
    private void callApiOtpResend(String benid) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        final String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();

        data.add(urll);
        data.add("beniregReotp");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);
        data.add(benid);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");
        key.add("benid");


        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject response = new JSONObject(res);
                    // This throws JSONException when the "beniregReotp" object is absent. The
                    // catch below only prints it, so the user sees no message in that case.
                    response.getJSONObject("beniregReotp");


                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }
        }
                .start();

    }

    /**
     * Completes registration by sending benid and the typed OTP along with the current form values
     * and "remiterid". On "TXN" it shows a fixed success message and calls finish() to leave the
     * screen. Otherwise it shows the server's status; the OTP dialog is already closed, so a new
     * try starts again from Add.
     */
    private void callApisubmitOtp(String benid, String otp) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        final String urll = getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();
        String remitid = settings.getString("remiterid", "").toString();

        // Index order matches the keys below: benid and otp sit at 7 and 8, ahead of the four form
        // fields, and remitid is last at 13.
        data.add(urll);
        data.add("benisub");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);
        data.add(benid);
        data.add(otp);
        data.add(benName.getText().toString());
        data.add(benMobNmbr.getText().toString());
        data.add(benIfscCode.getText().toString());
        data.add(benAccntNmbr.getText().toString());
        data.add(remitid);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");
        key.add("benid");
        key.add("otp");
        key.add("beniname");
        key.add("benimob");
        key.add("beniifsc");
        key.add("beniac");
        key.add("remitid");


        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject response = new JSONObject(res);
                    JSONObject obj_inner = response.getJSONObject("benisub");

                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        showToast("beneficiary added successfully");

                        finish();
                    }else {
                        showToast(obj_inner.optString("status"));

                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("unable to read server response");
                } finally {
                    dialog.dismiss();
                }
            }
        }
                .start();

    }

    /**
     * Builds and shows the OTP dialog on the UI thread, since callApi's worker thread calls it.
     * contxt must be an Activity because its window is cast below.
     */
    private void showOtpDialog(final Context contxt,final String benid) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // This Dialog is local and shadows the spinner field, so dialog.cancel() in these
                // listeners closes only the OTP dialog.
                final Dialog dialog = new Dialog(contxt);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back and outside touches do nothing, so only Cancel or an OK with a non-empty
                // OTP closes it.
                dialog.setCancelable(false);
                LayoutInflater layoutInflater = (LayoutInflater) contxt.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit = (EditText) view.findViewById(R.id.otp);
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                TextView resend_otp = (TextView) view.findViewById(R.id.resend_otp);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();

                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty OTP keeps the dialog open. Otherwise the dialog closes first
                        // and the OTP goes to benisub with the benid captured from benireg.
                        if(otp_edit.getText().toString().isEmpty()){
                            showToast("please enter otp");
                        }else {
                            dialog.cancel();
                            callApisubmitOtp(benid,otp_edit.getText().toString());
                        }


                    }
                });
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves this dialog open so the user can type the new OTP and press OK.
                        callApiOtpResend(benid);
                    }
                });
                ((Activity) contxt).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(view);
                // The dialog is stretched to full width, sized to its content's height and centred
                // on screen.
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    // Messages containing "Toast" are shown from the first space on; all others are logged and shown.
    public void showToast(final String toast) {
        // Posting to the UI thread lets the worker threads above call this method directly.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The kept text starts at the first space, so "Toast ExecutionException" shows
                    // " ExecutionException" with its leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrAddnewBen.this, msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                    Toast.makeText(DmrAddnewBen.this, toast,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
