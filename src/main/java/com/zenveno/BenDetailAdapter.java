/*
 * Shows each beneficiary as a list row and maps the row's controls to server requests or screen
 * launches. Verify sends an "acval" request. Delete sends "benidel" and, when that succeeds, opens
 * an OTP dialog whose entry is sent as "benidelvel". A successful verify or OTP step asks the host
 * activity to reload. IMPS and NEFT open DmrTransferAmount with the row's record. Each request
 * waits for GetResponce on a new thread, with the shared spinner shown before and dismissed in a
 * finally block. UI updates go through runOnUiThread, so the context must be a BenDetailActivity.
 */
package com.zenveno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class BenDetailAdapter extends BaseAdapter {
    Context ctx;
    ArrayList<BenDetailsBinder> data;
    SharedPreferences settings;
    /**
     * Non-cancelable spinner built once in the constructor and shared by the verify, delete and
     * OTP requests; each call shows it on the caller's thread and the worker's finally block
     * dismisses it, so the back key cannot close it while a request is pending.
     */
    private Dialog dialog;
    private LayoutInflater inflater = null;

    public BenDetailAdapter(Context ctx, ArrayList<BenDetailsBinder> data) {
        this.ctx = ctx;
        this.data = data;
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the BenDetailsBinder, so code needing the record
        // must index the data list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used, so each
        // row's listeners are bound freshly to this pos.
        View vi = LayoutInflater.from(ctx).inflate(R.layout.dmr_ben_detail_item, null);
        TextView name = (TextView) vi.findViewById(R.id.name);
        TextView mobile = (TextView) vi.findViewById(R.id.mobile);
        TextView accnt_nmbr = (TextView) vi.findViewById(R.id.accnt_nmnbr);
        TextView ifsc = (TextView) vi.findViewById(R.id.ifsc_code);
        TextView verfi = (TextView) vi.findViewById(R.id.verify_status);
        Button btn_del = (Button) vi.findViewById(R.id.btn_delete);
        Button btn_imps = (Button) vi.findViewById(R.id.btn_imps);
        Button btn_neft = (Button) vi.findViewById(R.id.btn_neft);

        name.setText(data.get(pos).getName());
        mobile.setText(data.get(pos).getMobile());
        accnt_nmbr.setText(data.get(pos).getAccnt_nmber());
        ifsc.setText(data.get(pos).getIfsc_code());

        // Any status other than the exact string "1" shows the "Verify" link, while "1" leaves the
        // text empty.
        if(data.get(pos).getVerification_status().compareTo("1")!=0){
            verfi.setText("Verify");
        }else{
            verfi.setText("");
        }
        verfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi(data.get(pos).getAccnt_nmber(), data.get(pos).getIfsc_code(), data.get(pos).getRemitid());
            }
        });

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the two-step delete: success opens the OTP dialog, and only a successful
                // OTP submission triggers a reload.
                callApiDelete(data.get(pos).getId(), data.get(pos).getRemitid(), data.get(pos).getVerification_status());
            }
        });

        btn_imps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, DmrTransferAmount.class);
                // The whole BenDetailsBinder travels as a Serializable extra under "data", with
                // "type" telling DmrTransferAmount whether this is "IMPS" or "NEFT"; the NEFT
                // button below differs only in that string.
                intent.putExtra("data", data.get(pos));
                intent.putExtra("type", "IMPS");
                ctx.startActivity(intent);

            }
        });
        btn_neft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, DmrTransferAmount.class);
                intent.putExtra("data", data.get(pos));
                intent.putExtra("type", "NEFT");
                ctx.startActivity(intent);


            }
        });
        return vi;
    }

    private void callApi(String acnt_nmbr, String ifsc_code, String remitid){
        dialog.show();
        // Login values come from the preferences file named by R.string.sharedlogin; a missing
        // "mcode" or "remitnumber" becomes an empty string rather than null.
        settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // key and data are parallel lists: each entry in key names the value at the same index of
        // data, so both must be filled in the same order. This local data list hides the adapter's
        // data field inside the method.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = ctx.getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr = settings.getString("remitnumber", "").toString();
        data.add(urll);
        // The operation name also serves as the key of the inner JSON object read from the reply
        // below.
        data.add("acval");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(ctx.getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);
        data.add(acnt_nmbr);
        data.add(ifsc_code);
        data.add(remitid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");
        key.add("beniac");
        key.add("beniifsc");
        key.add("remitid");

        Thread t = new Thread() {

            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // execute() starts the GetResponce task and get() blocks this worker thread
                    // until the task finishes, which keeps that wait off the UI thread.
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject object = new JSONObject(res);
                    // The reply must hold an object under the operation name. If it is missing or
                    // the body is not JSON, the JSONException lands in the generic catch and shows
                    // "Invalid response from server".
                    JSONObject obj_inner = object.getJSONObject("acval");
                    // Only a statuscode of exactly "TXN" counts as success and reloads the list on
                    // the UI thread. Any other code shows the server's status text, prefixed with
                    // "Toast " so that showToast displays it.
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        Reloaddata();
                    } else {

                        showToast("Toast " + obj_inner.optString("status"));
                    }
                } catch (InterruptedException e) {
                    // InterruptedException and ExecutionException both come from get(), and each
                    // is reported by its name as a toast.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response from server");
                } finally {
                    // Runs on the worker thread after success, server error or exception alike, so
                    // the spinner comes down whenever a request ends.
                    dialog.dismiss();
                }
            }

        };
        t.start();
    }

    /**
     * Builds the same request shape as callApi, but uses operation "benidel", puts the beneficiary
     * id in place of the account details and sends no mobile number.
     */
    private void callApiDelete(String id, String remitid, String status){
        dialog.show();
        settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = ctx.getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        settings.getString("remitnumber", "").toString();
        data.add(urll);
        data.add("benidel");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(ctx.getResources().getString(R.string.long_code));
        data.add(id);
        data.add(remitid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("beniid");
        key.add("remitid");
        Thread t = new Thread() {

            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject object = new JSONObject(res);
                    JSONObject obj_inner = object.getJSONObject("benidel");
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        // Success here does not reload; it opens the OTP dialog on the UI thread,
                        // passing id and remitid so the second step names the same beneficiary.
                        showOtpDialog(ctx, id, remitid);
                    } else {
                        showToast("Toast " + obj_inner.optString("status"));
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response from server");
                } finally {
                    dialog.dismiss();
                }

            }

        };
        t.start();
    }

    /**
     * Second delete step: resends the beneficiary id and remitid plus the typed OTP under
     * operation "benidelvel", and the list reloads only when that reply's statuscode is "TXN".
     */
    private void callApisubmitOtp(String id, String remitid, String otp) {
        dialog.show();
        settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = ctx.getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        settings.getString("remitnumber", "").toString();
        data.add(urll);
        data.add("benidelvel");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(ctx.getResources().getString(R.string.long_code));
        data.add(id);
        data.add(remitid);
        data.add(otp);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("beniid");
        key.add("remitid");
        key.add("otp");
        Thread t = new Thread() {

            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response", res);
                    JSONObject object = new JSONObject(res);
                    JSONObject obj_inner = object.getJSONObject("benidelvel");
                    if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
                        Reloaddata();
                    } else {
                        showToast("Toast " + obj_inner.optString("status"));
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response from server");
                } finally {
                    dialog.dismiss();
                }
            }

        };
        t.start();
    }

    /**
     * Only messages containing "Toast" are shown, and the text from the first space onward becomes
     * the toast, so "Toast ExecutionException" shows " ExecutionException" with its leading space.
     * Such a message must contain a space, because indexOf returning -1 would make substring
     * throw. Any other message is only logged under "result".
     */
    public void showToast(final String toast) {
        ((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });

    }

    /**
     * Posts BenDetailActivity.Reload to the UI thread, because every caller runs on a worker
     * thread.
     */
    public void Reloaddata() {
        ((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                ((BenDetailActivity) ctx).Reload();
            }
        });
    }

    /**
     * Builds a new, non-cancelable OTP dialog on the UI thread each time. Its local dialog is
     * separate from the spinner field, and the resend link is hidden.
     */
    private void showOtpDialog(final Context contxt, final String benid, final String remitid) {
        ((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(contxt);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater layoutInflator = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflator.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit = (EditText) view.findViewById(R.id.otp);
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                TextView resend_otp = (TextView) view.findViewById(R.id.resend_otp);
                resend_otp.setVisibility(View.GONE);


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty OTP keeps the dialog open; the prompt text lacks "Toast", so
                        // showToast only logs it.
                        if (otp_edit.getText().toString().isEmpty()) {
                            showToast("please enter otp");
                        } else {
                            // The OTP dialog closes before the submit call shows the shared
                            // spinner, so the two dialogs never appear together.
                            dialog.cancel();
                            callApisubmitOtp(benid, remitid, otp_edit.getText().toString());

                        }
                    }
                });
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                ((Activity) contxt).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                // Stretches the dialog to full screen width, sizes its height to its content and
                // centers it.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();

            }
        });
    }
}
