/*
 * Registers a new beneficiary for the current remitter in two steps. First the four form fields
 * are checked for emptiness and sent as a 'benireg' request, and a TXN reply yields a beneficiary
 * id that drives an OTP dialog. From that dialog the code is submitted with 'benisub', which
 * repeats the form values, or a new code is requested with 'beniregReotp'. Each request builds
 * parallel key and value lists from stored preferences, the device id, the Wi-Fi IP and the form,
 * then waits for GetResponce on a new thread rather than on the UI thread. Results reach the
 * screen only through showToast and showOtpDialog, which both post to the UI thread, while a
 * shared spinner covers each request.
 */
package com.selratra;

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
     * Captured so the anonymous threads and listeners can reach the activity for system services
     * and for GetResponce.
     */
    Context ctx=this;
    /**
     * The four form fields are bound by ButterKnife.bind in onCreate and are read again by
     * callApisubmitOtp, so they must still hold the values sent with benireg when the OTP is
     * submitted.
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
     * Spinner shared by all three requests; it is made non-cancelable so it cannot be dismissed
     * while a request runs, and each request closes it in its finally block.
     */
    private Dialog dialog;
    /**
     * Reassigned at the start of every request from the R.string.sharedlogin preferences file.
     */
    SharedPreferences settings;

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
                // Checks run in the order name, mobile, account, IFSC and stop at the first empty
                // field; only emptiness is tested, so a field of spaces passes. These messages
                // have no 'Toast' tag, so showToast logs them and shows them whole.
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
     * Everything up to t.start() runs on the UI thread; the network wait and the JSON handling
     * happen on the new thread.
     */
    private void callApi() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid= Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // key and data are parallel lists: each key is added at the same position as its value, so
        // entry 5 of key ('LongCode') names entry 5 of data (R.string.long_code). Adding or
        // reordering a field means changing both lists together.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        String urll=getString(R.string.domain_name);
        // A missing preference reads as an empty string and is sent that way.
        final String mcode= settings.getString("mcode","").toString();
        String mobile_bnbr= settings.getString("remitnumber","").toString();
        // DmrLogin and DmrProfile write 'remitnumber' and 'remiterid' into the 'LoginPrefs' file;
        // here they are read from the file named by R.string.sharedlogin.
        String remitid= settings.getString("remiterid","").toString();

        data.add(urll);
        // The operation name is also the name of the reply object read from the response.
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




        Thread t = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() makes this worker thread wait for GetResponce's result, and that
                    // result's toString() is what gets parsed.
                    String res=as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj=new JSONObject(res);
                    JSONObject obj_inner=obj.getJSONObject("benireg");
                    // compareTo(...) == 0 is plain string equality; optString gives '' for a
                    // missing statuscode, which falls into the else branch.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        // Even after TXN, getJSONObject throws if 'data' or 'beneficiary' is
                        // absent; that JSONException reaches the general catch, which shows '
                        // Exception'.
                        JSONObject beni_obj=obj_inner.getJSONObject("data").getJSONObject("beneficiary");
                        showToast(obj_inner.optString("status"));
                        // The beneficiary id is carried into the dialog so that both submit and
                        // resend can send it as benid.
                        showOtpDialog(DmrAddnewBen.this,beni_obj.optString("id"));
                    }else{
                        showToast(obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    // These messages carry the 'Toast' tag, so for 'Toast InterruptedException'
                    // only ' InterruptedException' is shown.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("Toast Exception");
                } finally {
                    // Runs on every outcome, including exceptions, so the spinner is closed after
                    // each request.
                    dialog.dismiss();
                }
            }
        };
        t.start();

    }

    /**
     * Asks for a new OTP for benid. The OTP dialog stays open because the resend click does not
     * close it. The reply is logged and parsed, but no success message is shown.
     */
    private void callApiOtpResend(final String benid) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid= Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        String urll=getString(R.string.domain_name);
        final String mcode= settings.getString("mcode","").toString();
        String mobile_bnbr= settings.getString("remitnumber","").toString();

        // Only the common fields plus benid are sent; no form values go with a resend.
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
                    String res=as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj=new JSONObject(res);
                    // A reply without a 'beniregReotp' object throws here and falls into the
                    // general catch, which prints the trace but shows no toast.
                    JSONObject obj_inner=obj.getJSONObject("beniregReotp");

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }
        };
        t.start();

    }

    /**
     * Sends benid and the typed OTP together with the four current form values and the stored
     * remitter id.
     */
    private void callApisubmitOtp(final String benid, String otp) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid= Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        String urll=getString(R.string.domain_name);
        final String mcode= settings.getString("mcode","").toString();
        String mobile_bnbr= settings.getString("remitnumber","").toString();
        String remitid= settings.getString("remiterid","").toString();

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
                    String res=as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj=new JSONObject(res);
                    JSONObject obj_inner=obj.getJSONObject("benisub");
                    // On TXN the screen is closed with finish() after a fixed success message.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0){
                        showToast("beneficiary added successfully");
                        finish();
                    }else {
                        showToast(obj_inner.optString("status"));
                        showOtpDialog(DmrAddnewBen.this, benid);
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e){
                    // Unlike callApi, the general catch here shows no toast, so a malformed reply
                    // only closes the spinner.
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }
        };
        t.start();

    }


    /**
     * Builds and shows a new OTP dialog on the UI thread, because its callers run on worker
     * threads. The local dialog hides the spinner field, so cancel() here only closes the OTP
     * dialog.
     */
    private void showOtpDialog(final Context contxt, final String benid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(contxt);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the dialog closes only through Cancel or through OK with a
                // non-empty code.
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit=(EditText) view.findViewById(R.id.otp);
                Button btn_ok=(Button)view.findViewById(R.id.btn_ok);
                Button btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
                TextView resend_otp=(TextView) view.findViewById(R.id.resend_otp);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(otp_edit.getText().toString().isEmpty()){
                            showToast("please enter otp");
                        }else {
                            // The OTP dialog is closed before the request; a rejected OTP
                            // reopens it for another try.
                            dialog.cancel();
                            callApisubmitOtp(benid,otp_edit.getText().toString());
                        }
                    }
                });
                // Resend leaves the dialog open so the new code can be typed into the same field.
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callApiOtpResend(benid);
                    }
                });

                ((Activity) contxt).getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(view);

                Window window = dialog.getWindow();
                // The dialog spans the full screen width, takes the height of its content and sits
                // in the center.
                window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();

            }
        });
    }


    // Messages tagged with "Toast" are shown from the first space on; the rest are shown whole and
    // logged.
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // contains() looks anywhere in the text, so a server status holding the word
                // 'Toast' also takes this branch. For 'Toast ExecutionException', indexOf(' ') is
                // 5, so ' ExecutionException' is shown, leading space included.
                if(toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrAddnewBen.this, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Validation messages and server status text land here; they are logged and
                    // then shown unchanged.
                    Log.d("result",toast);
                    Toast.makeText(DmrAddnewBen.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
