/*
 * Binds each beneficiary in a list to a row showing name, mobile, account number and IFSC code,
 * along with a verify link and delete, IMPS and NEFT buttons. IMPS and NEFT open DmrTransferAmount
 * with the row's BenDetailsBinder, while verify and delete send a request built from parallel key
 * and value lists plus login data read from shared preferences. Each request runs on its own
 * thread, which waits for the response, reads an inner JSON object named after the operation, and
 * posts results back through runOnUiThread. Deleting takes two steps: a "benidel" request that, on
 * statuscode TXN, opens an OTP dialog whose entry is then sent as "benidelvel". A TXN reply to
 * that request or to "acval" reloads the host activity, and one non-cancelable progress dialog is
 * shown before each request and dismissed when its thread ends.
 */
package com.selratra;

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

/**
 * The context must be a BenDetailActivity, since showToast, Reloaddata and showOtpDialog cast it
 * to that type; showOtpDialog also casts it to Activity.
 */
public class BenDetailAdapter extends BaseAdapter {

    /**
     * Progress spinner shared by all three requests: each request shows it when it starts and
     * dismisses it in its own finally block.
     */
    private Dialog dialog;

    Context ctx;
    SharedPreferences settings;
    /**
     * Rows backing the list. The click listeners call data.get(pos) when clicked, so they see the
     * list's contents at click time rather than at bind time.
     */
    ArrayList<BenDetailsBinder> data;
    private LayoutInflater inflater = null;

    public BenDetailAdapter(Context ctx, ArrayList<BenDetailsBinder> data) {
        this.ctx = ctx;
        this.data = data;
        // setCancelable(false) stops the user from dismissing the spinner, so it stays up until
        // the request thread's finally block runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog); //for progress
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view passed in is overwritten
        // instead of reused, so no holder tag is needed.
        view=LayoutInflater.from(ctx).inflate(R.layout.dmr_ben_detail_item,null);
        TextView name=(TextView)view.findViewById(R.id.name);
        TextView mobile=(TextView)view.findViewById(R.id.mobile);
        TextView accnt_nmbr=(TextView)view.findViewById(R.id.accnt_nmnbr);
        TextView ifsc=(TextView)view.findViewById(R.id.ifsc_code);
        TextView verfi=(TextView)view.findViewById(R.id.verify_status);
        Button btn_del=(Button)view.findViewById(R.id.btn_delete);
        Button btn_imps=(Button)view.findViewById(R.id.btn_imps);
        Button btn_neft=(Button)view.findViewById(R.id.btn_neft);
        name.setText(data.get(pos).getName());
        mobile.setText(data.get(pos).getMobile());
        accnt_nmbr.setText(data.get(pos).getAccnt_nmber());
        ifsc.setText(data.get(pos).getIfsc_code());
        // Status "1" counts as verified and leaves the label empty; any other value, such as "0",
        // shows "Verify". The status must not be null, because compareTo is called on it.
        if(data.get(pos).getVerification_status().compareTo("1")!=0){
            verfi.setText("Verify");
        }else verfi.setText("");
        // The listener is attached whatever the status, but only an unverified row calls the
        // verify API.
        verfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data.get(pos).getVerification_status().compareTo("1")!=0)
                callApi(data.get(pos).getAccnt_nmber(),data.get(pos).getIfsc_code(),data.get(pos).getRemitid());
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the two-step delete: this request, then an OTP dialog if the server
                // answers TXN.
                callApiDelete(data.get(pos).getId(),data.get(pos).getRemitid(),data.get(pos).getVerification_status());
            }
        }); btn_imps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ctx,DmrTransferAmount.class);
                // IMPS and NEFT differ only in the "type" extra; both pass the whole row as a
                // Serializable extra under "data".
                i.putExtra("data",data.get(pos));
                i.putExtra("type","IMPS");
                ctx.startActivity(i);
            }
        });
        btn_neft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ctx,DmrTransferAmount.class);
                i.putExtra("data",data.get(pos));
                i.putExtra("type","NEFT");
                ctx.startActivity(i);
            }
        });
        return view;
    }

    /**
     * Asks the server to verify a beneficiary account with operation "acval", and reloads the
     * activity when the server answers TXN.
     */
    private void callApi(String acnt_nmbr,String ifsc_code,String remitid) {
        dialog.show();
        // Login values come from the shared preferences file named by R.string.sharedlogin; a
        // missing "mcode" or "remitnumber" is sent as an empty string.
        settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        //get ipdeviceid data

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // The login IP is the Wi-Fi connection's IPv4 address, formatted as dotted text.
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // key and data are parallel lists: entry i of key names entry i of data, so both must be
        // filled in the same order. Here there are 10 pairs, from url down to remitid.
        ArrayList<String> key = new ArrayList<>();
        // This local list hides the adapter's data field for the rest of the method, including
        // inside the thread body.
        ArrayList<String> data = new ArrayList<>();

        String urll = ctx.getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr= settings.getString("remitnumber" , "").toString();

        data.add(urll);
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

        // The network wait happens off the UI thread: the thread blocks on get() until GetResponce
        // yields a result, and every UI change is posted back through showToast or Reloaddata.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj_all=new JSONObject(res);
                    // The reply is expected as an object holding a child named after the
                    // operation, e.g. {"acval":{"statuscode":"TXN",...}}. A missing child or
                    // non-JSON text throws, which ends in the "Invalid response" toast.
                    JSONObject obj_inner = obj_all.getJSONObject("acval");
                    // Only statuscode TXN counts as success. Anything else shows the server's
                    // "status" text, which optString returns as empty when the field is absent.
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0 ) {
                    Reloaddata();
                    }else showToast("Toast "+obj_inner.optString("status"));

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response");
                } finally {
                    // This runs on success and on every failure path, so the spinner is dismissed
                    // however the request ends.
                    dialog.dismiss();
                }
            }
        };
        thread.start();

    }

    /**
     * First step of deleting a beneficiary, with operation "benidel". It sends 8 key/value pairs
     * and identifies the row by its id and remitid; on TXN the OTP dialog opens with the same id
     * and remitid.
     */
    private void callApiDelete(final String id, String remitid,String status) {
        dialog.show();
        settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        //get ipdeviceid data

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        String urll = ctx.getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr= settings.getString("remitnumber" , "").toString();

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

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj_all=new JSONObject(res);
                    JSONObject obj_inner = obj_all.getJSONObject("benidel");
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0 ) {
                        // TXN here only means the OTP stage has begun; the activity is not
                        // reloaded until the OTP submission also returns TXN.
                        showOtpDialog(ctx,id, remitid);
                    }else showToast("Toast "+obj_inner.optString("status"));

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response");
                } finally {
                    dialog.dismiss();
                }
            }
        };
        thread.start();

    }

    /**
     * Second delete step, with operation "benidelvel". It resends id and remitid with the entered
     * OTP as a ninth pair, and reloads the activity on TXN.
     */
    private void callApisubmitOtp(String id,String remitid, String otp) {
        dialog.show();
        settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        //get ipdeviceid data

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        String urll = ctx.getString(R.string.domain_name);
        String mcode = settings.getString("mcode", "").toString();
        String mobile_bnbr= settings.getString("remitnumber" , "").toString();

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

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj_all=new JSONObject(res);
                    JSONObject obj_inner = obj_all.getJSONObject("benidelvel");
                    if(obj_inner.optString("statuscode").compareTo("TXN")==0 ) {
                        Reloaddata();
                    }else showToast("Toast "+obj_inner.optString("status"));

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e) {
                    e.printStackTrace();
                    showToast("Toast Invalid response");
                } finally {
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }
    /**
     * Only strings containing "Toast" are shown, using the text from the first space onward, so
     * "Toast Invalid response" appears as " Invalid response" with its leading space. Anything
     * else is only logged under the tag "result". It can be called from the request threads
     * because it posts to the UI thread.
     */
    public void showToast(final String toast)
    {
        ((BenDetailActivity)ctx).runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }
    /**
     * Asks BenDetailActivity to Reload on the UI thread; the adapter does not change its own list
     * here.
     */
    public void Reloaddata() {
        ((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                ((BenDetailActivity) ctx).Reload();
            }
        });
    }
    /**
     * Builds a title-less, non-cancelable OTP dialog on the UI thread. Its local dialog hides the
     * progress-spinner field of the same name, so the two dialogs stay separate.
     */
    private void showOtpDialog(final Context contxt, final String benid, final String remitid) {
        ((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(contxt);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater li = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = li.inflate(R.layout.custom_remitter_dialog, null, false);
                final EditText otp_edit = (EditText) view.findViewById(R.id.otp);
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                TextView resend_otp=(TextView)view.findViewById(R.id.resend_otp);
                // The layout's resend link is hidden here.
                resend_otp.setVisibility(View.GONE);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog: no request is sent, and the delete stays
                        // at the OTP stage.
                        dialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty entry keeps the dialog open and sends nothing.
                        if (otp_edit.getText().toString().isEmpty()) {
                            showToast("please enter otp");
                        } else {
                            // The OTP dialog closes before the submit request shows the progress
                            // spinner.
                            dialog.cancel();
                            callApisubmitOtp(benid,remitid, otp_edit.getText().toString());
                        }
                    }
                });
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });
                ((Activity) contxt).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                // The dialog spans the full width, wraps its content's height, and is centered.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }
}
