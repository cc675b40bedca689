/*
 * Shows the remitter's details and limits, fetched with a 'remitdtl' request as soon as the screen
 * is created. Its buttons open DmrAddnewBen or BenDetailActivity. The request reads the stored
 * remitter number, waits for GetResponce on a new thread, and passes the remitter object to
 * setData, which fills the views and saves the remitter id on the UI thread. A '0' or 'RNF'
 * status, or a general exception, closes the screen after a toast.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class DmrProfile extends AppCompatActivity {

    Context ctx=this;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobile_nmbr)
    TextView mobileNmbr;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.pincode)
    TextView pincode;
    @BindView(R.id.total_consumedlimit)
    TextView totalConsumedlimit;
    @BindView(R.id.remainig_limit)
    TextView remainigLimit;
    @BindView(R.id.btn_add_ben)
    Button btnAddBen;


    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Same file name that DmrLogin writes to; setData stores the remitter id here under
     * 'remiterid', the key DmrAddnewBen later sends as remitid.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    @BindView(R.id.btn_ben_detl)
    Button btnBenDetl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_profile);
        ButterKnife.bind(this);

        // Non-cancelable spinner for the remitdtl request, closed in its finally block.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        btnAddBen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DmrProfile.this,DmrAddnewBen.class));
            }
        });
        btnBenDetl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DmrProfile.this,BenDetailActivity.class));
            }
        });
        // Runs on every onCreate, so a recreated activity fetches the details again.
        callApi();
    }

    private void callApi() {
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
        // This is the number DmrLogin saves under 'remitnumber'. Here it is read from the
        // R.string.sharedlogin file and is empty if absent.
        String mobile_bnbr= settings.getString("remitnumber","").toString();

        data.add(urll);
        data.add("remitdtl");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));
        data.add(mobile_bnbr);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        key.add("mobile");



        Thread t = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res=as.execute().get().toString();
                    Log.d("response",res);
                    JSONObject obj=new JSONObject(res);
                    JSONObject obj_inner=obj.getJSONObject("remitdtl");
                    // Any code other than '0' or 'RNF' counts as found. 'TXN' goes on to read
                    // data.remitter, and a missing statuscode gives '', which also passes. A reply
                    // without 'data' then throws in getJSONObject and ends in the general catch.
                    if(obj_inner.optString("statuscode").compareTo("0")!=0 && obj_inner.optString("statuscode").compareTo("RNF")!=0){
                        JSONObject remitter=obj_inner.getJSONObject("data").getJSONObject("remitter");
                        setData(remitter);
                    }else {
                        showToast(obj_inner.optString("status"));
                        // Closes the profile when no remitter is found.
                        finish();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("Toast Exception");
                    // The screen is also closed on JSON errors, but not on the
                    // InterruptedException or ExecutionException branches.
                    finish();
                } finally {
                    dialog.dismiss();
                }
            }
        };
        t.start();

    }

    // Messages tagged with "Toast" are shown from the first space; the rest are shown whole and logged.
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DmrProfile.this, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result",toast);
                    Toast.makeText(DmrProfile.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs its work on the UI thread because callApi calls it from a worker thread and views can
     * only be changed on the UI thread.
     */
    private void setData(final JSONObject obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // optString stores '' when the id is missing.
                editor.putString("remiterid",obj.optString("id"));
                editor.commit();
                name.setText(obj.optString("name"));
                mobileNmbr.setText(obj.optString("mobile"));
                city.setText(obj.optString("city"));
                state.setText(obj.optString("state"));
                pincode.setText(obj.optString("pincode"));
                // optInt gives 0 for a missing or non-numeric value. Adding it to "" turns it into
                // text, so setText does not treat the int as a resource id.
                totalConsumedlimit.setText(""+obj.optInt("consumedlimit"));
                // The remaining limit is shown as raw text, or empty if missing.
                remainigLimit.setText(obj.optString("remaininglimit"));

            }
        });

    }
}
