/*
 * Shows the company's bank accounts in a list. onCreate shows a spinner that cannot be cancelled
 * and calls setData. setData sends only the operation name and long code through GetResponce and
 * blocks a worker thread on the result. The worker turns each element of the "companybank" array
 * into a map. setList then installs a TransAdapter on the UI thread, which reads those maps from
 * the shared contents list. showToast carries every message: text containing "Toast" becomes a
 * toast, anything else goes only to the log.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the company bank accounts once from onCreate and lists them; the spinner is dismissed once
 * the request succeeds or fails.
 */
public class BankDetails extends AppCompatActivity {

    Context ctx=this;
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * The worker thread in setData fills this list and TransAdapter reads it. Its keys name,
     * actype, branch, acno, mail and ifsc must match the ones getView looks up.
     */
    ArrayList<HashMap<String,String>> contents = new ArrayList<HashMap<String,String>>();
    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        lv=(ListView)findViewById(R.id.lv);
        setData();
    }

    private void setData() {
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);

        data.add("companybank");
        data.add(getResources().getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("LongCode");

        // get() blocks until the task finishes, so the request waits on a separate thread rather
        // than on the UI thread.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    // Unless res contains the word Toast, this only logs the raw reply under the
                    // tag result.
                    showToast(res);
                    JSONArray jsonarray=new JSONObject(res).getJSONArray("companybank");
                    final JSONObject jObj = jsonarray.getJSONObject(0);
                    // Only the first element's ResponseCode decides success, and contains matches
                    // any code holding a 1. On success every element is read with getString, so
                    // one entry missing a field throws JSONException and no list is shown.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i=0;i<jsonarray.length();i++)
                        {
                            final JSONObject jsonobject=jsonarray.getJSONObject(i);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("name",jsonobject.getString("MemberName"));
                            map.put("actype",jsonobject.getString("AccountType"));
                            map.put("branch",jsonobject.getString("BankBranch"));
                            map.put("acno",jsonobject.getString("AccountNumber"));
                            map.put("mail",jsonobject.getString("Email"));
                            map.put("ifsc",jsonobject.getString("IFSCCode"));
                            contents.add(map);
                        }
                        dialog.dismiss();
                        showToast("List-"+contents.toString());
                        setList();
                    }
                    else {
                        dialog.dismiss();
                        showToast("Toast "+jObj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // JSON errors, including a reply that is not JSON at all, close the spinner
                    // but show the user nothing.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")) {
                    // The message is everything from the first space on, so "Toast
                    // InterruptedException" shows " InterruptedException" with its leading space.
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                    Log.d("result",toast);
            }
        });
    }

    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setAdapter(new TransAdapter());
            }
        });
    }
    /**
     * Reads rows straight from contents; the map field only holds the row bound last.
     */
    private class TransAdapter extends BaseAdapter {
        HashMap<String,String> map;
        public TransAdapter() {
        }
        @Override
        public int getCount() {
            return contents.size();
        }
        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since rows carry no id of their own.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused, so each bind
            // costs a full inflate.
            View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.companybanklist, null);
            TextView nm=(TextView)view.findViewById(R.id.tv_name);
            TextView brnch=(TextView)view.findViewById(R.id.tv_branch);
            TextView actype=(TextView)view.findViewById(R.id.tv_actype);
            TextView acno=(TextView)view.findViewById(R.id.tv_acno);
            TextView mail=(TextView)view.findViewById(R.id.tv_mail);
            TextView ifsc=(TextView)view.findViewById(R.id.tv_ifsc);
            map=new HashMap<>();
            map=contents.get(position);
            nm.setText(map.get("name"));
            brnch.setText(map.get("branch"));
            actype.setText(map.get("actype"));
            acno.setText(map.get("acno"));
            mail.setText(map.get("mail"));
            ifsc.setText(map.get("ifsc"));
            return view;
        }
    }
}
