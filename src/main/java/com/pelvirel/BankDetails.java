/*
 * Shows the company's bank accounts in a list. onCreate shows a non-cancelable spinner and calls
 * setData, which builds the request lists and starts a worker thread. That thread waits on
 * GetResponce, turns each element of the "companybank" array into a map in contents, and then
 * posts a TransAdapter to the list through setList. All messages go through showToast: text
 * containing "Toast" is shown to the user from its first space onward, and any other text is only
 * logged. The contents list is shared between the worker thread, which fills it, and the adapter,
 * which reads it after setList.
 */
package com.pelvirel;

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

public class BankDetails extends AppCompatActivity
{
    ListView lv;
    private Dialog dialog;
    /**
     * Set at field initialisation to this activity, so the worker thread and adapter can reach it.
     */
    Context ctx=this;
    /**
     * Each map has the keys name, actype, branch, acno, mail and ifsc, which getView reads back.
     */
    ArrayList<HashMap<String,String>> contents=new ArrayList<HashMap<String,String>>();

    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);

        // Each outcome handled by the worker thread's try/catch dismisses this spinner.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        lv=(ListView)findViewById(R.id.lv);
        setData();

    }

    private void setData()
    {
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();

        // As elsewhere, index 0 is the endpoint; only the operation name and the long code follow
        // it, with no member or device fields.
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("companybank");
        data.add(getResources().getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("LongCode");

        // get() below waits for the task's result, so the wait happens on this thread and not on
        // the main thread.
        Thread t=new Thread()
        {
            @Override
            public void run()
            {
                GetResponce as=new GetResponce(ctx,key,data);
                try {
                    String res=as.execute().get().toString();
                    // The raw response contains no "Toast", so showToast only logs it.
                    showToast(res);
                    JSONObject obj_out=new JSONObject(res);

                    JSONArray jsonarray=obj_out.getJSONArray("companybank");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // Only the first element's ResponseCode is checked, as a substring match on
                    // "1"; if it passes, every element is parsed as an account row, and a missing
                    // field throws JSONException.
                    if(jObj.getString("ResponseCode").contains("1"))
                    {
                        for (int i=0;i<jsonarray.length();i++)
                        {
                            JSONObject jsonobject=jsonarray.getJSONObject(i);

                            HashMap<String,String> map=new HashMap<String,String>();

                            map.put("name", jsonobject.getString("MemberName"));
                            map.put("actype", jsonobject.getString("AccountType"));
                            map.put("branch", jsonobject.getString("BankBranch"));
                            map.put("acno", jsonobject.getString("AccountNumber"));
                            map.put("mail",jsonobject.getString("Email"));
                            map.put("ifsc",jsonobject.getString("IFSCCode"));
                            contents.add(map);
                        }
                        dialog.dismiss();
                        // Starts with "List-" rather than "Toast", so it is only logged.
                        showToast("List-" + contents.toString());
                        setList();
                    }
                    else
                    {
                        dialog.dismiss();
                        // The "Toast " prefix makes showToast display the ResponseStatus; for
                        // example "Toast Invalid" is shown as " Invalid", with the leading space
                        // kept.
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                }
                catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        };
        t.start();
    }

    /**
     * Safe to call from the worker thread, because the work is posted to the main thread.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast"))
                {
                    // Text that contains "Toast" must also contain a space, because indexOf
                    // returning -1 would make substring throw.
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * The adapter is created on the main thread, after contents has been filled completely.
     */
    public void setList()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setAdapter(new TransAdapter());
            }
        });
    }

    /**
     * Reads the activity's contents list directly, so the row count follows that list's current
     * size.
     */
    private class TransAdapter extends BaseAdapter
    {
        HashMap<String,String> map;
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
        public View getView(int position, View v, ViewGroup arg2)
        {
            LayoutInflater mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on each call; the passed view v is not reused.
            View vi = mInflater.inflate(R.layout.companybanklist, null);

            TextView nm = (TextView)vi.findViewById(R.id.tv_name);
            TextView brnch = (TextView)vi.findViewById(R.id.tv_branch);
            TextView actype=(TextView)vi.findViewById(R.id.tv_actype);
            TextView acno = (TextView)vi.findViewById(R.id.tv_acno);
            TextView mail = (TextView)vi.findViewById(R.id.tv_mail);
            TextView ifsc = (TextView)vi.findViewById(R.id.tv_ifsc);

            map=new HashMap<String,String>();

            // Picks the row's map by position; any key missing from the map gives null, which
            // leaves that field empty.
            map = contents.get(position);

            nm.setText(map.get("name"));
            brnch.setText(map.get("branch"));
            actype.setText(map.get("actype"));
            acno.setText(map.get("acno"));
            mail.setText(map.get("mail"));
            ifsc.setText(map.get("ifsc"));

            return vi;
        }
    }

}
