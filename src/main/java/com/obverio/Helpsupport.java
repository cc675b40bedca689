/*
 * Shows a help screen that lists support topics for the category passed in the launching intent,
 * and sends the user's written query about a picked topic to the server. onCreate fills the shared
 * data list from that category, and MyAdapter renders it. Tapping a row opens a query dialog. Its
 * OK button builds parallel key and value lists and hands them to GetResponce on a background
 * thread. The JSON reply is read from a "help" array, and showToast routes each message back to
 * the UI thread as either a toast or a log line.
 */
package com.obverio;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Helpsupport extends MainActivity  {
    ListView lv;
    TextView title;
    SharedPreferences settings;
    /**
     * Holds the "val" extra from the launching intent. It is matched by substring, so any value
     * containing "recharge" or "transfermoney" selects that topic list.
     */
    String cate;
    Context ctx = this;
    /**
     * Spinner dialog shared by the UI code and the request thread: shown before a request and
     * dismissed when a handled outcome arrives.
     */
    private Dialog dialog;
    /**
     * Topic labels in row order, so a row index from the list view reads its label directly with
     * data.get(index).
     */
    ArrayList<String> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_helpsupport,
                null, false);
        // DrawerLayout treats its first child as the main content, so adding the help layout at
        // index 0 keeps it under the navigation drawer; this uses the inherited drawer field
        // before the next lines reassign it from the layout.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so the back key cannot hide the spinner while a request is still
        // running.
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        lv =(ListView)findViewById(R.id.listsolu) ;
        title = (TextView) findViewById(R.id.title);
        // The launching intent must carry extras with a "val" string; without it cate is null and
        // the contains checks below throw.
        cate = getIntent().getExtras().getString("val");

        // The two checks are independent: "recharge" gives eight rows, "transfermoney" gives
        // three, and a value matching neither sets no adapter and leaves the list empty.
        if(cate.contains("recharge")) {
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
        if(cate.contains("transfermoney")) {
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int ii, long id) {
                // A new query dialog is built for every tap; the tapped index ii is final so the
                // button listeners can still read it when clicked later.
                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);
                final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
                final TextView cat = (TextView)dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
                cat.setText(data.get(ii));

                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String myquery = query.getText().toString();
                        // Only an empty field is rejected; text made only of spaces is sent as is.
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            // Preferences are read again at send time so the member code, device
                            // id and device IP are current; missing keys become empty strings.
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            final String devip = settings.getString("devip", "").toString();
                            final String devid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<>();
                            // This local list shadows the data field, which is why the picked
                            // label is read through Helpsupport.this.data below.
                            final ArrayList<String> data = new ArrayList<>();
                            final String urll = getString(R.string.domain_name);

                            // Values pair with keys by position: url with the domain,
                            // OPERATIONNAME with "help", and so on down to LongCode with the
                            // long_code resource. Adding or reordering an entry in one list needs
                            // the same change in the other.
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(cate);
                            // subcategory is the item the user picked from the list
                            data.add(Helpsupport.this.data.get(ii));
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
                            // Has no "Toast " prefix, so showToast only logs it.
                            showToast("key=" + key + "data=" + data);

                            dialog.show();
                            // The request runs on its own thread so waiting for the reply does not
                            // block the UI thread; messages go back through showToast.
                            new Thread() {
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try {
                                        // get() waits for the request's result, and the
                                        // InterruptedException and ExecutionException handlers
                                        // below come from that wait.
                                        final String res = as.execute().get().toString();
                                        showToast(res);
                                        // Expects
                                        // {"help":[{"ResponseCode":..,"ResponseStatus":..}]} and
                                        // reads only the first element.
                                        JSONObject jObj = (new JSONObject(res)).getJSONArray("help").getJSONObject(0);
                                        // Any code containing the digit 1 counts as success, for
                                        // example "1"; both dialogs then close and the status text
                                        // is shown.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast "+jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // A status saying the account is not active is treated
                                            // as another device holding the login, so the user is
                                            // sent to Login.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(), Login.class));

                                            } else
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                        }
                                    } catch (InterruptedException ex) {
                                        // These handlers close only the spinner; the query dialog
                                        // stays open with its text so the user can send it again.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException ex) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showToast("Toast JSONException");
                                        dialog.dismiss();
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
                        dialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Runs on the UI thread, so the request thread can call it. A message starting with "Toast "
     * is shown from its first space on: "Toast Hello" has its space at index 5, and substring(5)
     * gives " Hello" with the leading space kept. Any other message is logged under the tag
     * "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.startsWith("Toast ")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                    Log.d("result", toast);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        return;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;
    }

    /**
     * Adapter over the outer data list: the row count follows the list size, and taps are handled
     * by row position in onItemClick rather than through getItem or getItemId.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh dockslistlayout row and puts the label at this position
            // into its tvitems text view.
            View v = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            final TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(position));
            return v;
        }
    }
}
