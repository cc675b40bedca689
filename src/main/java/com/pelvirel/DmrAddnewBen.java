/*
 * Collects a new beneficiary's name, mobile number, account number and IFSC code, registers it
 * with the server, then confirms it with an OTP. A click on Add checks that all four fields are
 * non-empty and calls callApi, which posts the "benireg" operation. A "TXN" reply yields a
 * beneficiary id, which showOtpDialog passes to callApisubmitOtp ("benisub") or callApiOtpResend
 * ("beniregReotp"). Each of the three calls reads the same preferences, builds parallel key and
 * data lists, and waits for the reply on its own thread. The shared spinner dialog is shown before
 * each request and dismissed in its finally block. The activity finishes only after "benisub"
 * returns "TXN".
 */
package com.pelvirel;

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
     * Bound by ButterKnife.bind in onCreate. The four text fields are read when registering and
     * read again by callApisubmitOtp, which sends all four values with the OTP.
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
     * The activity itself, used for system services and preferences and handed to GetResponce.
     */
    Context ctx = this;
    /**
     * Reassigned at the start of each API call from the preferences file named by
     * R.string.sharedlogin. It is read there for mcode, remitnumber and remiterid, and a missing
     * key reads as an empty string.
     */
    SharedPreferences settings;
    /**
     * Non-cancelable spinner shared by all three API calls. It is shown before the worker thread
     * starts and dismissed in that worker's finally block. showOtpDialog declares a local dialog
     * of the same name, which is a separate window.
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
            public void onClick(View view) {
                // Fields are checked in screen order, and only the first empty one is reported.
                // Nothing beyond emptiness is checked, so a single space passes. These messages
                // contain no "Toast", so showToast shows and logs them whole.
                if (benName.getText().toString().isEmpty()) {
                    showToast("please enter name");
                } else if (benMobNmbr.getText().toString().isEmpty()) {
                    showToast("please enter mobile number");
                }else if (benAccntNmbr.getText().toString().isEmpty()) {
                    showToast("please enter account number");
                }else if (benIfscCode.getText().toString().isEmpty()) {
                    showToast("please enter ifsc number");
                }else {
                    callApi();
                }
            }
        });
    }


    /**
     * Sends the "benireg" request. The device IP comes from the Wi-Fi connection info, and the
     * Android ID comes from secure settings. The remitter mobile number and remitter id come from
     * preferences.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // key and data are parallel lists: each value is added at the same index as its key name.
        // Adding to one list needs the matching addition at the same position in the other. Both
        // are final because the anonymous thread below captures them.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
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
        // IFSC is added before the account number, unlike the screen order; key follows the same
        // order with beniifsc before beniac.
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

        // The request and its blocking get() run on a plain thread, which keeps the wait off the
        // UI thread. Everything shown from here goes through showToast or runOnUiThread.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);

                try {
                    final String res = as.execute().get().toString();
                    Log.d("response", res);

                    // If the response has no "benireg" object, or a success has no
                    // data.beneficiary, a JSONException is thrown. It lands in the last catch and
                    // the user is told the request failed.
                    JSONObject obj_inner = new JSONObject(res).getJSONObject("benireg");

                    // Only statuscode "TXN" counts as success, since compareTo(...) == 0 is an
                    // exact match. A missing statuscode reads as "" through optString and takes
                    // the else branch, which shows the server's status text.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                       // The id from data.beneficiary becomes benid in the OTP dialog and is sent
                       // by both the submit and resend requests.
                       final JSONObject beni_obj=obj_inner.getJSONObject("data").getJSONObject("beneficiary");
                        showToast(obj_inner.optString("status"));
                        // showOtpDialog posts its work to the UI thread, so calling it from this
                        // worker is allowed.
                        showOtpDialog(DmrAddnewBen.this,beni_obj.optString("id"));

                    } else {
                        showToast(obj_inner.optString("status"));
                    }

                } catch (InterruptedException e) {
                    // This and ExecutionException come from the get() wait: the first when this
                    // thread is interrupted, the second when the request itself failed.
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast " + "Unable to add beneficiary, please try again");
                } finally {
                    // Closes the spinner after success or any caught failure alike.
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Asks the server to send the OTP again for benid through "beniregReotp". It sends only the
     * shared device fields, the remitter mobile number and benid, with no beneficiary fields and
     * no remitter id.
     */
    private void callApiOtpResend(final String benid) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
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

        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);

                try {
                    final String res = as.execute().get().toString();
                    Log.d("response", res);

                    // Only the presence of the "beniregReotp" object is checked, and nothing from
                    // it is shown. A reply without it throws a JSONException, which the general
                    // catch below only prints, with no message to the user.
                    JSONObject obj_inner = new JSONObject(res).getJSONObject("beniregReotp");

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
        }.start();
    }


    /**
     * Submits the OTP for benid with "benisub". It resends the four beneficiary fields as they are
     * on screen, plus the remitter id from preferences.
     */
    private void callApisubmitOtp(final String benid, String otp) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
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
        // benid and otp follow the remitter mobile here, and key lists "benid" and "otp" at the
        // same two positions.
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
                    final String res = as.execute().get().toString();
                    Log.d("response", res);

                    JSONObject obj_inner = new JSONObject(res).getJSONObject("benisub");
                    // On "TXN" the success toast is posted and finish() closes this screen. Any
                    // other status keeps the screen open; the OTP dialog is already closed, so the
                    // user starts again from Add.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        showToast("beneficiary added successfully");
                        finish();
                    } else {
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
        }.start();
    }


    /**
     * Builds and shows the OTP dialog on the UI thread. contxt is cast to Activity to change its
     * window's keyboard mode, so it must be an Activity; the only caller passes DmrAddnewBen.this.
     * The local dialog shadows the spinner field, so cancel() in these listeners closes only the
     * OTP dialog.
     */
    private void showOtpDialog(final Context contxt,final String benid) {
        DmrAddnewBen.this.runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(contxt);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside touches do nothing, so the dialog closes only through
                // Cancel or an OK with a non-empty OTP.
                dialog.setCancelable(false);

                LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit = v.findViewById(R.id.otp);
                Button btn_ok = v.findViewById(R.id.btn_ok);
                Button btn_cancel = v.findViewById(R.id.btn_cancel);
                TextView resend_otp = v.findViewById(R.id.resend_otp);


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty OTP keeps the dialog open and shows a toast. Any other text
                        // closes the dialog and is sent unchanged as the otp value.
                        if (otp_edit.getText().toString().isEmpty()) {
                            showToast("please enter otp");
                        } else {
                            dialog.cancel();
                            callApisubmitOtp(benid,otp_edit.getText().toString());
                        }
                    }
                });

                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resend leaves the OTP dialog open so the new code can go into the same
                        // field; the spinner is shown during the request.
                        callApiOtpResend(benid);
                    }
                });

                ((Activity) contxt).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The soft input mode set just before applies to the activity window and asks for
                // a visible keyboard with resizing. setLayout comes after setContentView and makes
                // the dialog full width, with height wrapping the inflated view and the dialog
                // centred.
                dialog.setContentView(v);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);

                dialog.show();
            }
        });
    }

    /**
     * Callable from any thread, since the work is posted to the UI thread. Messages containing
     * "Toast" are shown cut at the first space, so "Toast ExecutionException" shows "
     * ExecutionException" with its leading space. Everything else is shown whole and also goes to
     * the log under "result".
     */
    public void showToast(String toast) {
        final String val = toast;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (val.contains("Toast")) {
                    // indexOf returns -1 when the text has no space, and substring(-1) throws. Any
                    // message containing "Toast" anywhere, including server text, must therefore
                    // also contain a space.
                    String msg = val.substring(val.indexOf(" "));
                    Toast.makeText(DmrAddnewBen.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", val);
                    Toast.makeText(DmrAddnewBen.this, val, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
