/*
 * Lets the user pick an electricity provider, look up a bill by consumer number, and pass the
 * payment details on to OrderPage. onCreate places its layout inside the inherited drawer, wires
 * the toolbar toggle and finds the views. It then calls getData, which loads provider names and
 * codes from the local database into two parallel lists and the spinner. The details link checks
 * the consumer number and provider, sends an "elec" request on a worker thread and shows the
 * parsed bill text. The recharge button validates the form and starts OrderPage with the values as
 * extras. showToast and setBillDetails post results back to the UI thread.
 */
package com.obverio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Electricity extends MainActivity {
    Spinner OpElect;
    EditText unit_no, due_date, ca_no, amount_edit, custnumabre_edit, billingUnit;
    String useridrecharge, membertype, ca_no_text, amount, unit_number, opname, operatorcode, date, circlecode, useridd;
    TextView bt, te, tn, viewDetail, details;
    Context ctx = this;
    /**
     * Static, so the last entered customer number outlives this activity instance. It is set just
     * before OrderPage starts.
     */
    static public String customer_number;
    static String result;
    JSONObject jsonobject, jsonobject1;
    JSONArray jsonarray, jsonarray1;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    ArrayList<String> worldlist1;
    String balan;
    /**
     * Provider names and codes kept index-aligned. Index 0 is the "Select Operator" placeholder in
     * both lists, so a spinner position indexes OpCodeNew directly.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();

    /**
     * Today's date, taken from Calendar in onCreate. The month is zero-based, as Calendar.MONTH
     * gives it.
     */
    private int year;
    private int month;
    private int day;
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_electricity, null, false);
        // Inserts this screen's layout as the first child of the inherited drawer. The toolbar and
        // drawer are then looked up in the combined view.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        // The toggle follows drawer slides, and syncState makes the toolbar icon match the
        // drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Electricity");


        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Cancelable, so the user can dismiss the spinner while a lookup is still running.
        dialog.setCancelable(true);

        SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings1.getString("userid", "").toString();
        membertype = settings1.getString("membertype", "").toString();

        viewDetail = (TextView) findViewById(R.id.tv_viewdetails);
        details = (TextView) findViewById(R.id.tv_details);
        ca_no = (EditText) findViewById(R.id.ca_no);
        amount_edit = (EditText) findViewById(R.id.amount_edit);
        unit_no = (EditText) findViewById(R.id.unit_no);
        due_date = (EditText) findViewById(R.id.due_date);
        custnumabre_edit = (EditText) findViewById(R.id.custnumabre_edit);
        OpElect = (Spinner) findViewById(R.id.elec_provider);
        billingUnit = (EditText) findViewById(R.id.bellingunit);


        Button recharge = (Button) findViewById(R.id.recharge);
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridd = settings.getString("userid", "").toString();

        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.day = c.get(Calendar.DAY_OF_MONTH);

        // Prints a URL built from the domain, the stored member type and the user id to standard
        // output, with %20 standing for spaces. Nothing is sent.
        System.out.println("--" + getString(R.string.domain_name) + "?from=123&message=" + membertype + "%20OPTRS%20" + useridd + "%207");


        // Must run after OpElect is found, since it sets the spinner's adapter and listener.
        getData();

        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                // The consumer number must be 7 to 12 characters long, so 6 or 13 characters are
                // rejected. A provider other than the placeholder must also be chosen.
                if (ca_no.getText().length() < 7 || ca_no.getText().length() > 12) {
                    Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT).show();
                } else if (OpElect.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show();
                } else {
                    // Device id, IP and mcode are read from stored preferences here; missing
                    // values are sent as empty strings.
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    // Parallel lists of eight entries: each key names the value at the same index,
                    // e.g. "operatorcode" pairs with the code at the spinner's position. Keep both
                    // lists in the same order when changing fields.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    String urll = getString(R.string.domain_name);

                    data.add(urll);
                    data.add("elec");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(ca_no.getText().toString());
                    data.add(OpCodeNew.get(OpElect.getSelectedItemPosition()));
                    data.add(getResources().getString(R.string.long_code));


                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("canumber");
                    key.add("operatorcode");
                    key.add("LongCode");

                    // Logged only, unless some value contains the word "Toast".
                    showToast("Key=" + key + "\n data=" + data);
                    dialog.show();
                    // get() waits for the reply, so the lookup runs off the UI thread. Results
                    // come back through showToast and setBillDetails.
                    new Thread() {
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {

                                String res = as.execute().get().toString();
                                showToast(res);
                                // Keeps the reply from index 11 up to three characters before its
                                // end. A reply shorter than 14 characters throws
                                // StringIndexOutOfBoundsException, which is caught below.
                                res = res.substring(11, res.length() - 3);
                                showToast(res);
                                String billinfo = "";
                                // Each comma-separated piece loses its first and last character
                                // and goes on its own line; e.g. pieces "xAy" and "xBy" give A and
                                // B on two lines. A piece shorter than two characters throws and
                                // is caught below. The running text is logged after each piece.
                                String[] s = res.split(",");
                                for (int i = 0; i < s.length; i++) {
                                    billinfo = billinfo.concat(s[i].substring(1, s[i].length() - 1) + "\n");
                                    showToast(billinfo);
                                }
                                // Posted to the UI thread, where the text views are updated.
                                setBillDetails(billinfo);


                                // The dialog is closed here, in each catch and again after the
                                // try, so the spinner goes away on every handled path.
                                dialog.dismiss();

                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                                dialog.dismiss();
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                                dialog.dismiss();
                            } catch (StringIndexOutOfBoundsException e) {
                                showToast("Toast StringIndexOutOfBoundsException");
                                dialog.dismiss();
                            }
                            dialog.dismiss();

                        }
                    }.start();
                }
            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Checks run in this order: provider, consumer number length, amount, customer
                // number. The first one that fails shows its message, and nothing is started.
                if (operatorcode != "") {

                    if (ca_no.getText().length() >= 7 && ca_no.getText().length() <= 12) {

                        if (amount_edit.getText().length() != 0 && amount_edit.getText().toString() != "") {


                            if (custnumabre_edit.getText().length() != 0 && custnumabre_edit.getText().toString() != "") {

                                try {

                                    ca_no_text = ca_no.getText().toString();
                                    amount = amount_edit.getText().toString();
                                    customer_number = custnumabre_edit.getText().toString();
                                    // The inputs are copied into fields, including the static
                                    // customer number, before the intent is built.
                                    useridrecharge = useridd;

                                    // OrderPage gets the bill data as extras. No promo is applied,
                                    // so the promo fields are "0" and payamt equals amount. The
                                    // customer number is not among the extras.
                                    Intent intent = new Intent(ctx, OrderPage.class);
                                    intent.putExtra("cat", "electricity");
                                    intent.putExtra("number", ca_no_text);
                                    intent.putExtra("papply", "N");
                                    intent.putExtra("op_name", opname);
                                    intent.putExtra("op_code", operatorcode);
                                    intent.putExtra("cycle", due_date.getText().toString());
                                    intent.putExtra("billingUnit", billingUnit.getText().toString());
                                    intent.putExtra("promoCode", "0");
                                    intent.putExtra("promoamt", "0");
                                    intent.putExtra("servicetype", "Electricity");
                                    intent.putExtra("promotype", "0");
                                    intent.putExtra("service_name", "Electricity");
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("promomessage","");
                                    intent.putExtra("payamt", amount);

                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ctx, "Please Enter Customer Number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ctx, "Please Consumer Account(CA) No.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Fills OpNew, OpCodeNew and the spinner. Each row of opele overwrites newOperators, so the
     * "data" column of the last row wins. With no rows, an empty "electricity" array is used,
     * which leaves only the placeholder.
     */
    private void getData() {

        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();

        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        String query1 = "SELECT * FROM opele";
        String newOperators = null;
        Cursor c1 = mDbHelper.selectQuery(query1);
        if (c1 != null && c1.getCount() != 0) {
            if (c1.moveToFirst()) {
                do {
                    newOperators = c1.getString(c1.getColumnIndex("data"));

                } while (c1.moveToNext());
            }
        }
        if (c1 != null) {
            c1.close();
        }
        try {
            JSONObject json = new JSONObject(newOperators != null ? newOperators : "{\"electricity\":[]}");
            JSONArray items = json.optJSONArray("electricity");
            for (int i = 0; i < items.length(); i++) {
                // Each item's text is split at commas: the first part is the code and the second
                // the name. For example, "X1,North Board" gives code X1 and name North Board. Each
                // item therefore needs at least two parts.
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                OpNew.add(op);
                OpCodeNew.add(cd);
            }

            world = new ArrayList<WorldPopulation>();
            world1 = new ArrayList<WorldPopulation1>();
            worldlist = new ArrayList<String>();
            worldlist1 = new ArrayList<String>();
            // Copies the aligned pairs, placeholder included, into WorldPopulation objects. The
            // spinner labels come from worldlist in the same order, so spinner position i maps to
            // world.get(i).
            for (int i = 0; i < OpNew.size(); i++) {
                String op_name = OpNew.get(i);
                String op_code = OpCodeNew.get(i);

                WorldPopulation worldpop = new WorldPopulation();

                worldpop.setCode(op_code);
                worldpop.setName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final CustemAdepterSpinner customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, worldlist);
        OpElect.setAdapter(customSpinnerAdapter1);
        OpElect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the placeholder, so choosing it clears the code and name to empty
                // strings.
                if (position != 0) {
                    operatorcode = world.get(position).getCode();
                    opname = world.get(position).getName();
                } else {
                    operatorcode = "";
                    opname = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Zero-pads to two digits, e.g. 7 gives "07" and 12 gives "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Posts to the UI thread. Text containing "Toast" is shown from its first space on, e.g.
     * "Toast InterruptedException" shows " InterruptedException". All other text is only logged
     * under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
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
     * Runs on the UI thread. It puts the bill text in the details view, relabels the link "Bill
     * Information" and makes the details visible.
     */
    public void setBillDetails(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                details.setText(toast);
                viewDetail.setText("Bill Information");
                details.setVisibility(View.VISIBLE);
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
