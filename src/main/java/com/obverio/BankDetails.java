/*
 * Shows the company's bank accounts in a list. onCreate shows a spinner that cannot be cancelled
 * and calls setData. setData requests the companybank operation on a worker thread, waits for the
 * reply, and turns each JSON element into a map of six display fields, appended to contents.
 * setList then attaches TransAdapter on the main thread, and the adapter reads its rows straight
 * from contents. Messages from the worker thread reach the UI only through showToast.
 */
package com.obverio;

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
    ListView lv;
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Filled by the worker thread and read by TransAdapter on the main thread. It is only ever
     * appended to, and setData runs once per onCreate.
     */
    ArrayList <HashMap<String,String>> contents= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        // The spinner cannot be cancelled by the user. It is dismissed in the two
        // ResponseCode branches below and on a parse error; other exceptions leave it showing.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        lv=(ListView)findViewById(R.id.lv);
        setData();
    }

    private void setData() {
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        String urll = getString(R.string.domain_name);

        // Index 0 is the endpoint; only OPERATIONNAME and LongCode are sent, with no member or
        // device fields.
        data.add(urll);
        data.add("companybank");
        data.add(getResources().getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("LongCode");

        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get blocks this worker thread, not the main thread, until the request
                    // returns its string.
                    String res = as.execute().get().toString();
                    // The raw reply is only logged, unless its text contains Toast.
                    showToast(res);

                    JSONArray jsonarray = new JSONObject(res).getJSONArray("companybank");

                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // The ResponseCode of element 0 decides for the whole array, and element 0 is
                    // then also listed as a row. A missing field in any element throws
                    // JSONException and stops the loop partway, leaving the earlier rows in
                    // contents.
                    if (jObj.getString("ResponseCode").contains("1")) {


                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            HashMap<String, String> t = new HashMap<String, String>();
                            t.put("name", jsonobject.getString("MemberName"));
                            t.put("actype", jsonobject.getString("AccountType"));
                            t.put("branch", jsonobject.getString("BankBranch"));
                            t.put("acno", jsonobject.getString("AccountNumber"));
                            t.put("mail", jsonobject.getString("Email"));
                            t.put("ifsc", jsonobject.getString("IFSCCode"));


                            contents.add(t);

                        }
                        dialog.dismiss();
                        showToast("List-" + contents.toString());
                        setList();
                    }else{
                        dialog.dismiss();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }

    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    // Drops the text before the first space, so Toast ExecutionException shows as
                    // " ExecutionException" with its leading space kept. A string that contains
                    // Toast but has no space makes indexOf return -1, and substring then throws.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result", toast);
                }
            }
        });
    }
    /**
     * A new adapter makes the list read the current contents; this must happen on the main thread,
     * hence runOnUiThread.
     */
    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lv.setAdapter(new TransAdapter());
            }
        });
    }


    private class TransAdapter extends BaseAdapter
    {
        HashMap<String, String>map;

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
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A fresh row view is inflated for every position and convertView is not reused, so
            // every field of each row is set from scratch.
            View view = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.companybanklist,null);


            TextView nm = (TextView)view.findViewById(R.id.tv_name);
            TextView brnch = (TextView)view.findViewById(R.id.tv_branch);
            TextView actype = (TextView)view.findViewById(R.id.tv_actype);
            TextView acno = (TextView)view.findViewById(R.id.tv_acno);
            TextView mail = (TextView)view.findViewById(R.id.tv_mail);
            TextView ifsc = (TextView)view.findViewById(R.id.tv_ifsc);

            map=new HashMap<>();
            // The HashMap created on the line above is replaced at once by the stored row map. A
            // missing key gives null, and setText shows it as empty text.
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
