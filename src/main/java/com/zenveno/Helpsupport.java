/*
 * Shows a help screen where the user picks an issue from a short list and sends a written query
 * about it. The list is filled once in onCreate from the intent extra "val", and MyAdapter draws
 * it from the shared data field. Tapping a row opens a query dialog. Its OK button sends parallel
 * key and value lists to GetResponce on a worker thread. The reply is handled there, and every
 * message goes back through showToast, which switches to the UI thread.
 */
package com.zenveno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helpsupport extends MainActivity {
    /**
     * Used both as the Context for dialogs and toasts and, in MyAdapter, cast back to Activity to
     * get a layout inflater.
     */
    Context ctx = this;
    /**
     * Labels of the list rows; MyAdapter reads it and the click handler takes the tapped label
     * from it by position.
     */
    ArrayList<String> data = new ArrayList<String>();
    ListView lv;
    TextView title;
    /**
     * Category taken from the intent extra "val"; it picks the row labels and is sent as the
     * request's category.
     */
    String cate;
    SharedPreferences settings;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_helpsupport, null, false);
        // The screen layout goes in as child 0 of the inherited drawer, and drawer is then looked
        // up again from the view tree.
        drawer.addView(contentView, 0);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Help");

        // Non-cancelable progress dialog shared by the whole screen; shown while a request runs
        // and dismissed by each reply or error branch.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        lv = (ListView) findViewById(R.id.listsolu);
        title = (TextView) findViewById(R.id.title);

         // The starting intent must carry extras with a "val" string, since getExtras() and the
         // value are used without any check.
         cate = getIntent().getExtras().getString("val");

        // The two tests are independent, so a category containing both words gets both label sets
        // appended; if neither matches, no adapter is set and the list stays empty.
        if (cate.contains("recharge")) {
            data.add("Prepaid");
            data.add("Postpaid");
            data.add("DataCard");
            data.add("DTH");
            data.add("Landline");
            data.add("Electricity");
            data.add("Gas");
            data.add("Insurence");
            title.setText("Which of these  services did you try ?");
            lv.setAdapter(new MyAdapter());

        }
        if (cate.contains("transfermoney")){
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);
                final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
                TextView cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
                // The position is used directly as an index into data, which lines up because
                // MyAdapter draws row i from data.get(i).
                cat.setText(data.get(position));

                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String myquery = query.getText().toString();

                        // An empty query only shows a toast; nothing is sent and the dialog stays
                        // open for editing.
                        if(myquery.equals("")){
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        }
                        else {


                        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                        String devip = settings.getString("devip", "").toString();
                        String devid = settings.getString("devid", "").toString();
                        String mcode = settings.getString("mcode", "").toString();

                        final ArrayList<String> key = new ArrayList<String>();
                        // This local list shadows the field of the same name, which is why the
                        // chosen label below is read through Helpsupport.this.data.
                        final ArrayList<String> data = new ArrayList<String>();

                        String urll = getString(R.string.domain_name);
                        data.add(urll);
                        data.add("help");
                        data.add(mcode);
                        data.add(devid);
                        data.add(devip);
                        data.add(cate);
                        data.add(Helpsupport.this.data.get(position));
                        data.add(myquery);
                        // Values are matched to names by index, so this order must match the key
                        // list below, e.g. index 6 is the subcategory, the label at the tapped
                        // position.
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


                        // The text has no "Toast " prefix, so showToast writes it to the debug log
                        // rather than the screen.
                        showToast("key=" + key + "data=" + data);
                        dialog.show();

                        new Thread() {
                            public void run() {
                                JSONObject jsonObject = null;
                                GetResponce as = new GetResponce(ctx, key, data);
                                try {
                                    // execute().get() blocks this worker thread until GetResponce
                                    // finishes, which is why the call is wrapped in a plain Thread
                                    // and not made on the UI thread.
                                    String res = as.execute().get().toString();
                                    showToast(res);
                                    jsonObject = new JSONObject(res);
                                    // The reply must be an object holding a "help" array; only its
                                    // first element is read.
                                    JSONArray jsonArray = jsonObject.getJSONArray("help");
                                    jsonObject = jsonArray.getJSONObject(0);
                                    // contains() matches any code with the digit 1 in it, so "1"
                                    // and "10" both take the success path.
                                    if (jsonObject.getString("ResponseCode").contains("1")) {
                                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                        dialog.dismiss();
                                        dialogHelp.dismiss();

                                    } else {
                                        dialog.dismiss();
                                        dialogHelp.dismiss();
                                        // A status that mentions an inactive account sends the
                                        // user to Login after a notice; any other failure status
                                        // is just shown.
                                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")){
                                          showToast("Toast Other Device Is Logged Please Login Again !!");
                                            startActivity(new Intent(getApplicationContext(), Login.class));
                                        }else {
                                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                        }
                                      }

                                } catch (InterruptedException e) {
                                    showToast("Toast " + "InterruptedException");
                                    dialog.dismiss();
                                } catch (ExecutionException e) {
                                    showToast("Toast " + "ExecutionException");
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast("Toast " + "JSONException");
                                    dialog.dismiss();
                                    dialogHelp.dismiss();
                                }
                            }
                        }.start();
                    }
                }});
                dialogHelp.show();

                // Cancel closes both dialogs.
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });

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
    /**
     * Can be called from any thread because the work is posted with runOnUiThread. Text that
     * starts with "Toast " is shown as a toast and any other text goes to Log.d under the tag
     * "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.startsWith("Toast ")) {
                    // The cut starts at the first space, so the space stays: "Toast Done" shows as
                    // " Done".
                    String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }
    /**
     * Adapter over the data field; row positions are indexes into that list.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, so callers must read labels from data by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the recycled view argument is ignored.
            View v = ((Activity)ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(i));
            return v;
        }

    }
}
