/*
 * Help screen that puts its layout inside the navigation drawer inherited from MainActivity and
 * routes five category rows through one click handler. The recharge and transfer-money rows open
 * Helpsupport with a "val" extra; the add-money, offers and others rows open a query dialog whose
 * OK button sends a "help" operation with the category and typed text. Each send rereads the saved
 * login values, shows the non-cancelable loading dialog and calls GetResponce on a worker thread,
 * then reports the ResponseStatus through showToast, which posts to the UI thread. Only the
 * add-money path also handles an inactive-account answer by opening Login.
 */
package com.obverio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all five category rows and tells them apart by view id in
 * onClick.
 */
public class Help extends MainActivity implements View.OnClickListener {
    LinearLayout recharge,addmoney,offers,other,fundtransfer;
    Context ctx =this;
    SharedPreferences settings;
    /**
     * Loading dialog shared by the three query paths; shown before each worker starts and
     * dismissed by the worker.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_help, null, false);
        // drawer is inherited from MainActivity; adding the help layout at index 0 makes it the
        // drawer's first child, which DrawerLayout treats as the main content, ahead of the
        // sliding panels.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to this toolbar's navigation button, and syncState sets the
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Help");
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        recharge =(LinearLayout) findViewById(R.id.layhelprecharge);
        addmoney =(LinearLayout) findViewById(R.id.layhelpaddmoney);
        offers   =(LinearLayout) findViewById(R.id.layhelpoffers);
        other    =(LinearLayout) findViewById(R.id.layhelpother);
        fundtransfer=(LinearLayout) findViewById(R.id.layhelptransfermoney);
        // Read here once and read again on each send, so a send uses the values saved at that
        // moment.
        settings =getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);


        recharge.setOnClickListener(this);
        addmoney.setOnClickListener(this);
        offers.setOnClickListener(this);
        other.setOnClickListener(this);
        fundtransfer.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
      // A new query dialog is built on each click, even for the two rows that only start
      // Helpsupport, where it is never shown.
      final  Dialog dialogHelp = new Dialog(Help.this,R.style.Theme_Dialog2);
        dialogHelp.setContentView(R.layout.customdialoghelp);
        final EditText query =(EditText) dialogHelp.findViewById(R.id.query);
        TextView cat =(TextView) dialogHelp.findViewById(R.id.tv_cat);
        Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
        Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
        switch (view.getId()){
            case R.id.layhelprecharge:
                // Helpsupport receives the topic through the "val" extra, here "recharge".
                startActivity(new Intent(getApplicationContext(),Helpsupport.class).putExtra("val","recharge"));
                break;
            case R.id.layhelpaddmoney:
                cat.setText("Add Money");
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery =query.getText().toString();
                        // An empty query only shows a toast; no request is made and the dialog
                        // stays open.
                        if(myquery.equals("")){
                            Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                        }else{
                            Help.this.settings =getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
                            // Keys missing from the login preferences come back as empty strings,
                            // which are still sent.
                            final String devip = Help.this.settings.getString("devip", "").toString();
                            final String devid = Help.this.settings.getString("devid","").toString();
                            final String mcode =Help.this.settings.getString("mcode","").toString();
                            // key and data are paired by position: nine entries each, from url and
                            // OPERATIONNAME "help" through category "Add Money", an empty
                            // subcategory, the typed detail and LongCode; any new field must go
                            // into both lists at the same index.
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            String urll = getString(R.string.domain_name);

                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add("Add Money");
                            data.add("");
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");





                            // This only reaches the log.
                            Log.d("result", "key="+key+"data="+data);

                            // Shown before the worker starts; each branch in the worker dismisses
                            // it.
                            Help.this.dialog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    // get() waits for the result, so this wait happens on the
                                    // worker thread and not the UI thread.
                                    GetResponce as =new GetResponce(Help.this.ctx,key,data);
                                    try {
                                        String res  = as.execute().get().toString();
                                        // The raw response goes through showToast, which only logs
                                        // it unless the body contains "Toast".
                                        Help.this.showToast(res);
                                        // Expects {"help":[{...}]}; any other shape throws
                                        // JSONException.
                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);
                                        // Success is any ResponseCode containing the character 1,
                                        // such as "1" or "10"; both dialogs then close.
                                        if(jObj.getString("ResponseCode").contains("1")){
                                            Help.this.showToast("Toast "+jObj.getString("ResponseStatus"));
                                            Help.this.dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }else {
                                            Help.this.dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // A failure whose status mentions an inactive account
                                            // sends the user to Login, leaving Help on the back
                                            // stack; any other failure shows the server's status.
                                            if(jObj.getString("ResponseStatus").contains("Your account not active")){
                                                Help.this.showToast("Toast "+"Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(),Login.class));

                                            }else {
                                                Help.this.showToast("Toast " + jObj.getString("ResponseStatus"));
                                            }

                                        }

                                    } catch (InterruptedException e) {
                                        Help.this.showToast("Toast InterruptedException");
                                        Help.this.dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        Help.this.showToast("Toast ExecutionException");
                                        Help.this.dialog.dismiss();
                                    } catch (JSONException e) {
                                        // A parse failure only prints the stack trace and closes
                                        // the loading dialog, leaving the query dialog open with
                                        // the text still in it.
                                        e.printStackTrace();
                                        Help.this.dialog.dismiss();
                                    }
                                }
                            }.start();



                        }
                    }
                });
                dialogHelp.show();
                // Setting the cancel listener after show() still takes effect, since taps are
                // handled on the UI thread only after this method returns.
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                break;
            case R.id.layhelpoffers:
                cat.setText("Offers");
                // Same request as Add Money with category "Offers", except that every failure just
                // shows the server's status.
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery =query.getText().toString();
                        if(myquery.equals("")){
                            Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                        }else{
                            // Rebuilt on each send the same way as in Add Money; only the category
                            // value differs.
                            Help.this.settings =getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
                            final String devip = Help.this.settings.getString("devip", "").toString();
                            final String devid = Help.this.settings.getString("devid","").toString();
                            final String mcode =Help.this.settings.getString("mcode","").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            String urll = getString(R.string.domain_name);

                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add("Offers");
                            data.add("");
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");



                            // Only logged.
                            Log.d("result", "key="+key+"data="+data);

                            Help.this.dialog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    GetResponce as =new GetResponce(Help.this.ctx,key,data);
                                    try {
                                        String res  = as.execute().get().toString();
                                        Help.this.showToast(res);
                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);
                                        if(jObj.getString("ResponseCode").contains("1")){
                                            Help.this.showToast("Toast "+jObj.getString("ResponseStatus"));
                                            Help.this.dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }else {
                                            // No inactive-account check here: the status is shown
                                            // and both dialogs close.
                                            Help.this.showToast("Toast "+jObj.getString("ResponseStatus"));
                                            Help.this.dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }

                                    } catch (InterruptedException e) {
                                        Help.this.showToast("Toast InterruptedException");
                                        Help.this.dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        Help.this.showToast("Toast ExecutionException");
                                        Help.this.dialog.dismiss();
                                    } catch (JSONException e) {
                                        // As in Add Money, a parse failure leaves the query dialog
                                        // open.
                                        e.printStackTrace();
                                        Help.this.dialog.dismiss();
                                    }
                                }
                            }.start();



                        }
                    }
                });
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                break;
            case R.id.layhelpother:
                cat.setText("Others");
                // The label reads "Others" but the request sends the category "Other Issue".
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery =query.getText().toString();
                        if(myquery.equals("")){
                            Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                        }else{
                            Help.this.settings =getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
                            final String devip = Help.this.settings.getString("devip", "").toString();
                            final String devid = Help.this.settings.getString("devid","").toString();
                            final String mcode =Help.this.settings.getString("mcode","").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            String urll = getString(R.string.domain_name);

                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add("Other Issue");
                            data.add("");
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");



                            Log.d("result", "key="+key+"data="+data);

                            Help.this.dialog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    GetResponce as =new GetResponce(Help.this.ctx,key,data);
                                    try {
                                        String res  = as.execute().get().toString();
                                        Help.this.showToast(res);
                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);
                                        if(jObj.getString("ResponseCode").contains("1")){
                                            Help.this.showToast("Toast "+jObj.getString("ResponseStatus"));
                                            Help.this.dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }else {
                                            // Failures are handled as in Offers, with no redirect
                                            // to Login.
                                            Help.this.showToast("Toast "+jObj.getString("ResponseStatus"));
                                            Help.this.dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }

                                    } catch (InterruptedException e) {
                                        Help.this.showToast("Toast InterruptedException");
                                        Help.this.dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        Help.this.showToast("Toast ExecutionException");
                                        Help.this.dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Help.this.dialog.dismiss();
                                    }
                                }
                            }.start();



                        }
                    }
                });
                // Shown only after its OK listener is in place; Cancel only closes it and sends
                // nothing.
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                break;
            case R.id.layhelptransfermoney:
                // Opens Helpsupport with "transfermoney" as its topic.
                startActivity(new Intent(getApplicationContext(),Helpsupport.class).putExtra("val","transfermoney"));
                break;



        }

    }

    /**
     * Called from worker threads, so the work is posted to the UI thread. Text containing "Toast"
     * is shown from its first space on, so "Toast Sent" displays " Sent"; Math.max turns a missing
     * space (-1) into 0, so the whole text shows instead of substring failing. Any other text only
     * goes to the log.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")) {
                    String msg = toast.substring(Math.max(0, toast.indexOf(' ')));
                    Toast.makeText(Help.this.ctx, msg, Toast.LENGTH_SHORT).show();
                }else{

                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
