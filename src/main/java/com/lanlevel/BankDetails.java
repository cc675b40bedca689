/*
 * Shows the company's bank accounts in a list. onCreate shows a spinner dialog that cannot be
 * cancelled, then setData sends a "companybank" request through GetResponce on a plain Thread and
 * waits for the result there. Each element of the returned "companybank" array becomes a map in
 * contents, and setList attaches TransAdapter on the UI thread to display them. showToast carries
 * all feedback: a message containing "Toast" is shown to the user without its first word, and any
 * other message is only logged.
 */
package com.lanlevel;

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

public class BankDetails extends AppCompatActivity {
    Context ctx = this;
    ListView lv;

    /**
     * The worker thread fills this list completely before setList attaches the adapter, which
     * reads it by position.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    private Dialog dialog;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Every branch of the worker thread dismisses this dialog, because the user cannot close
        // it.
        dialog.setCancelable(false);
        dialog.show();
        lv=(ListView)findViewById(R.id.lv);
        setData();
    }

    private void setData() {
         // key and data are parallel lists. Index 0 holds the URL, followed by the operation name
         // and LongCode.
         ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        final String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("companybank");
        data.add(getResources().getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("LongCode");


        // get() blocks until the result arrives, so the wait happens on this thread and not on the
        // UI thread.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx,key,data);
                try {
                    // InterruptedException and ExecutionException raised by get() are caught
                    // below, and each one is shown as a toast.
                    String res=as.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("companybank");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // The ResponseCode of the first element decides for the whole array, and a
                    // code counts as success when it contains "1".
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // Every element, including the first, becomes a row. getString throws on
                        // any missing field, which aborts the loop into the JSONException branch.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("name", jsonobject.getString("MemberName"));
                            map.put("actype", jsonobject.getString("AccountType"));
                            map.put("branch", jsonobject.getString("BankBranch"));
                            map.put("acno", jsonobject.getString("AccountNumber"));
                            map.put("mail", jsonobject.getString("Email"));
                            map.put("ifsc", jsonobject.getString("IFSCCode"));
                            contents.add(map);
                        }
                        dialog.dismiss();
                        // This string has no "Toast" prefix, so showToast only logs it.
                        showToast("List-" + contents.toString());
                        setList();
                    } else {
                        dialog.dismiss();
                        // The "Toast " prefix makes showToast display ResponseStatus to the user.
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        }.start();

    }


    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The message is cut at its first space, so "Toast JSONException" (space at
                    // index 5) is shown as " JSONException", keeping a leading space.
                    final String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // A new adapter is set on each call, so the list redraws from the current
                // contents.
                lv.setAdapter(new TransAdapter());

            }
        });

    }

    private class TransAdapter extends BaseAdapter {
        HashMap<String, String> map;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.companybanklist, null);
            TextView nm = (TextView) view.findViewById(R.id.tv_name);
            TextView brnch = (TextView) view.findViewById(R.id.tv_branch);
            TextView actype = (TextView)view.findViewById(R.id.tv_actype);
            TextView acno = (TextView) view.findViewById(R.id.tv_acno);
            TextView mail = (TextView) view.findViewById(R.id.tv_mail);
            TextView ifsc = (TextView) view.findViewById(R.id.tv_ifsc);
            map = new HashMap<String, String>();
            map = contents.get(position);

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
