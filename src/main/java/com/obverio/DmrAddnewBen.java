/*
 * Collects a new beneficiary's name, mobile number, account number and IFSC code, registers it
 * with the server, then confirms it with an OTP. A click on the add button validates the four
 * fields and calls callApi, whose worker thread sends a "benireg" request. On a "TXN" status it
 * opens showOtpDialog with the returned beneficiary id; that dialog either resends the OTP through
 * callApiOtpResend ("beniregReotp") or submits it through callApisubmitOtp ("benisub"), and a
 * successful submit closes the activity. Every request pairs a key list with a data list by index
 * and reads session values from shared preferences, and the shared spinner is shown before each
 * request and dismissed in its finally block.
 */
package com.obverio;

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
     * Context held by the activity and used by the worker threads for system services and by
     * GetResponce.
     */
    Context ctx=this;
    /**
     * Non-cancelable spinner built in onCreate and shared by all three request methods, so none of
     * them may run before onCreate.
     */
    private Dialog dialog;
    /**
     * Reassigned at the start of each request from the preferences file named by
     * R.string.sharedlogin.
     */
    SharedPreferences settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_add_new_beneficiary);
        // Binding must follow setContentView so the @BindView fields point at views in
        // dmr_add_new_beneficiary; btnAdd is used just below.
        ButterKnife.bind(this);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first empty one, so only one message
                // appears: with name and account both empty, only "please enter name" shows. Text
                // of only spaces passes. These messages lack "Toast", so showToast logs them and
                // shows them whole.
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
     * Sends the "benireg" registration request. Device IP, Android ID and form fields are read
     * here on the UI thread; the network wait and JSON handling run on a new thread.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // Formats the Wi-Fi IPv4 address as dotted text; this is the value sent under loginip.
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // key and data are parallel lists: the i-th key names the i-th value, so both must be
        // appended in the same order. For example, index 1 pairs OPERATIONNAME with "benireg" and
        // index 11 pairs remitid with the stored remitter id.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        // Missing preference entries are sent as empty strings rather than null.
        final String mcode = settings.getString("mcode", "").toString();
        final String mobile_bnbr = settings.getString("remitnumber", "").toString();
        final String remitid = settings.getString("remiterid", "").toString();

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

        // Runs off the UI thread because get() waits for the request result; the finally block
        // dismisses the spinner whether the request succeeded, failed or threw.
        new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() waits for GetResponce to finish. The reply is a JSON object whose
                    // result sits under the operation name, here "benireg".
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("benireg");
                    // compareTo(...) == 0 is an exact string match. A missing statuscode yields ""
                    // from optString and takes the else branch, which shows the status text.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        // The id under data.beneficiary identifies the pending beneficiary for
                        // both resend and submit. If data or beneficiary is absent, getJSONObject
                        // throws and the generic catch shows "invalid response from server".
                        JSONObject beni_obj=obj_inner.getJSONObject("data").getJSONObject("beneficiary");
                        showToast(obj_inner.optString("status"));
                        // showOtpDialog switches to the UI thread itself before building the
                        // dialog.
                        showOtpDialog(DmrAddnewBen.this,beni_obj.optString("id"));
                    }
                    else {
                        showToast(obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("invalid response from server");
                } finally {
                    dialog.dismiss();
                }
            }
        }.start();
    }
    /**
     * Asks the server to send the OTP again for benid. It is called from the OTP dialog's resend
     * link, which stays open. The reply is parsed, but a message appears only when get() is
     * interrupted or fails.
     */
    private void callApiOtpResend(String benid) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        final String mcode = settings.getString("mcode", "").toString();
        final String mobile_bnbr = settings.getString("remitnumber", "").toString();
        data.add(urll);
        data.add("beniregReotp");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);
        // benid is the id returned by the earlier "benireg" response.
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
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("beniregReotp");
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
        }.start();
    }
    /**
     * Submits the OTP for benid under "benisub" together with the same beneficiary fields as
     * registration. The fields are read again from the form at submit time.
     */
    private void callApisubmitOtp(String benid, String otp) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        final String mcode = settings.getString("mcode", "").toString();
        final String mobile_bnbr = settings.getString("remitnumber", "").toString();
        final String remitid = settings.getString("remiterid", "").toString();
        // Same index pairing as callApi, with benid and otp at indices 7 and 8 ahead of the
        // beneficiary fields.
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
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject obj = new JSONObject(res);
                    JSONObject obj_inner = obj.getJSONObject("benisub");
                    // Only an exact "TXN" counts as success, and then the activity is closed; any
                    // other status is shown as-is.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        showToast("beneficiary added successfully");
                        DmrAddnewBen.this.finish();

                    }
                    else {
                        showToast(obj_inner.optString("status"));
                    }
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
        }.start();
    }
    /**
     * Builds and shows the OTP entry dialog on the UI thread. contxt must be an Activity because
     * its window is cast below. The dialog here is a new local one that hides the spinner field,
     * so cancelling it leaves the spinner alone.
     */
    private void showOtpDialog(final Context contxt, final String benid) {
        DmrAddnewBen.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(contxt);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit=dialogView.findViewById(R.id.otp);
                final Button btn_ok=dialogView.findViewById(R.id.btn_ok);
                Button btn_cancel=dialogView.findViewById(R.id.btn_cancel);
                final TextView resend_otp=dialogView.findViewById(R.id.resend_otp);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty OTP keeps the dialog open with a message. Otherwise the dialog
                        // is closed before submitting, and the typed OTP is passed on.
                        if(otp_edit.getText().toString().isEmpty()){
                            showToast("please enter otp");
                        }else{
                            dialog.cancel();
                            callApisubmitOtp(benid,otp_edit.getText().toString());
                        }
                    }
                });
                // Resend leaves this dialog open so the new OTP can be typed into the same field.
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callApiOtpResend(benid);
                    }
                });
                ((Activity) contxt).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.setContentView(dialogView);
                // The window is sized after setContentView, giving a full-width dialog as tall as
                // its content, centred on screen.
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }
    // Messages containing "Toast" are shown from the first space on; others are logged and shown whole.
    public void showToast(final String toast) {
        DmrAddnewBen.this.runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){
                    // The cut starts at the first space and keeps it, so "Toast
                    // ExecutionException" shows as " ExecutionException".
                    String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(DmrAddnewBen.this, msg, Toast.LENGTH_SHORT).show();
                }
                else{
                    Log.d("result", toast);
                    Toast.makeText(DmrAddnewBen.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
