/*
 * Collects a beneficiary's name, mobile, account number and IFSC, registers the beneficiary with
 * the server, then confirms it with an OTP. The add button validates the four fields and calls
 * callApi, which sends a "benireg" request on a worker thread; a "TXN" status opens the OTP dialog
 * with the beneficiary id the server returned. That dialog either asks for a new OTP through
 * callApiOtpResend or passes the typed OTP to callApisubmitOtp, which sends the form fields again
 * in a "benisub" request and finishes the activity on "TXN". All three requests share the spinner
 * dialog, and user messages go through showToast, which posts to the UI thread.
 */
package com.lanlevel;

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
     * Captured when the instance is built and used for system services, preferences and each
     * GetResponce request.
     */
    Context ctx = this;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until then, so
     * nothing may read them earlier.
     */
    @BindView(R.id.ben_name)
    EditText benName;
    @BindView(R.id.ben_mob_nmbr)
    EditText benMobNmbr;
    @BindView(R.id.ben_accnt_nmbr)
    EditText benAccntNmbr;
    @BindView(R.id.ben_ifsc_code)
    EditText benIfscCode;
    @BindView(R.id.btn_add)
    Button btnAdd;


    /**
     * Reassigned on each request to the preferences named by R.string.sharedlogin; its mcode,
     * remitnumber and remiterid keys feed the request bodies, and a missing key is sent as an
     * empty string.
     */
    SharedPreferences settings;

    /**
     * Non-cancelable spinner shown at the start of each request and dismissed in that request's
     * finally block, so it covers the whole round trip.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmr_add_new_beneficiary);
        ButterKnife.bind(this);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order name, mobile, account, IFSC, and only the first
                // empty one is reported; with the name filled and the rest empty, the toast asks
                // for the mobile number. A field holding only spaces counts as filled.
                if (benName.getText().toString().isEmpty()) {
                    showToast("please enter name");
                } else if (benMobNmbr.getText().toString().isEmpty()) {
                    showToast("please enter mobile number");
                } else if (benAccntNmbr.getText().toString().isEmpty()) {
                    showToast("please enter account number");
                } else if (benIfscCode.getText().toString().isEmpty()) {
                    showToast("please enter ifsc number");
                } else {
                    callApi();
                }
            }
        });


    }

    /**
     * Sends "benireg". The request is two parallel lists in which key.get(i) names data.get(i), so
     * both must be appended in the same order; for example, index 1 pairs "OPERATIONNAME" with
     * "benireg", and index 11 pairs "remitid" with the stored remiterid.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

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


        // The request and the wait for its result run on a new thread so the UI thread is not
        // blocked; results reach the screen only through showToast and showOtpDialog, both of
        // which post to the UI thread.
        Thread t = new Thread() {


            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res;

                    // get() waits for the GetResponce result; its InterruptedException and
                    // ExecutionException have their own catches below, while JSON errors fall into
                    // the generic one.
                    res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    // getJSONObject throws if the key is absent; that falls into the generic catch
                    // and the user is told the request failed.
                    JSONObject obj_inner = obj.getJSONObject("benireg");
                    // Only an exact "TXN" statuscode counts as success; a missing statuscode reads
                    // as "" and takes the else branch, which toasts the server's status text.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        // data.beneficiary.id becomes the benid that the OTP dialog later sends
                        // for both resend and submit.
                        JSONObject beni_obj = obj_inner.getJSONObject("data").getJSONObject("beneficiary");
                        showToast(obj_inner.optString("status"));
                        showOtpDialog(DmrAddnewBen.this, beni_obj.optString("id"));
                    } else {
                        showToast(obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    // showToast strips the "Toast" prefix before displaying this.
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast " + "Unable to add beneficiary, please try again");
                } finally {
                    // Runs on every path, failures included, so the spinner is always taken down
                    // once the request ends.
                    dialog.dismiss();
                }
            }

        };
        t.start();
    }

    /**
     * Asks for a fresh OTP for benid through "beniregReotp". The response is only parsed and
     * checked for a "beniregReotp" object. Nothing is shown on success, and a missing object or
     * unparsable JSON only prints a stack trace, with no toast.
     */
    private void callApiOtpResend(final String benid) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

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


        Thread t = new Thread() {


            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res;

                    res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    obj.getJSONObject("beniregReotp");


                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }

        };
        t.start();
    }

    /**
     * Submits the OTP through "benisub". Name, mobile, IFSC and account are read from the form
     * again at this point, so they are whatever the fields hold when OK is pressed. The lists pair
     * by index as in callApi, with benid and otp placed right after mobile.
     */
    private void callApisubmitOtp(final String benid, String otp) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();
        String remitid = settings.getString("remiterid", "").toString();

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


        Thread t = new Thread() {


            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res;

                    res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("benisub");
                    // On "TXN" the activity finishes and returns to the previous screen. Otherwise
                    // it stays open with the server status shown; the OTP dialog is already
                    // closed, and pressing add again sends a new benireg request.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        showToast("beneficiary added successfully");
                        finish();
                    }else{
                        showToast(obj_inner.optString("status"));

                    }


                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast " + "Unable to confirm beneficiary, please try again");
                } finally {
                    dialog.dismiss();
                }
            }

        };
        t.start();
    }


    /**
     * Builds and shows the OTP dialog on the UI thread, because callApi calls this from its worker
     * thread. cntxt must be an Activity, since its window's soft-input mode is changed below.
     */
    private void showOtpDialog(Context cntxt, String beni_id) {

        final Context contxt = cntxt;
        final String benid=beni_id;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This local dialog shadows the spinner field, so the cancel calls below close
                // only the OTP dialog.
                final Dialog dialog = new Dialog(contxt);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside touches do not close it; only Cancel, or OK with a
                // non-empty OTP, does.
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View content = inflater.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit = content.findViewById(R.id.otp);

                Button btn_ok = content.findViewById(R.id.btn_ok);
                Button btn_cancel = content.findViewById(R.id.btn_cancel);
                TextView resend_otp = content.findViewById(R.id.resend_otp);


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otp_edit.getText().toString().isEmpty()) {
                            showToast("please enter otp");
                        } else {
                            // The OTP dialog closes before the submit starts, so a failed submit
                            // leaves no OTP box open to retry in.
                            dialog.cancel();
                            callApisubmitOtp(benid, otp_edit.getText().toString());
                        }
                    }
                });
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend leaves the dialog open, so the new OTP can be typed into the same
                        // box.
                        callApiOtpResend(benid);
                    }
                });

                ((Activity) contxt).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(content);
                Window window = dialog.getWindow();
                // The dialog spans the full screen width, is as tall as its content and is
                // centred.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();

            }
        });
    }

    /**
     * Text containing "Toast" (case-sensitive) is shown from the first space on. For example,
     * "Toast ExecutionException" shows " ExecutionException" with its leading space. Anything
     * else, including validation and server status messages, is shown whole and also logged
     * under "result".
     */
    public void showToast(final String toast) {
        // Posting to the UI thread lets the request threads call this directly.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    final String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(DmrAddnewBen.this, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                    Toast.makeText(DmrAddnewBen.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
