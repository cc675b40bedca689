/*
 * Electricity bill screen shown inside the parent activity's navigation drawer. onCreate inflates
 * the layout into the drawer, reads login values and calls getData, which loads operator names and
 * codes from the local opele table into parallel lists behind the provider spinner. The details
 * link, given a consumer number of 7 to 12 characters and a chosen provider, sends a bill lookup
 * on a worker thread and turns the reply into lines of text shown below it. The recharge button
 * checks the selected operator, consumer number, amount and customer number, then starts OrderPage
 * with them and fixed promo values.
 */
package com.selratra;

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

    TextView details, viewDetail, tn, te;
    EditText ca_no, amount_edit, custnumabre_edit, unit_no, due_date, billingUnit;

    static String result;
    Context ctx = this;
    Spinner OpElect;
    /**
     * OpNew and OpCodeNew are filled together in getData, so index i holds the name and the code
     * of the same operator, with the placeholder at index 0 in both.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    String ca_no_text, amount;
    String unit_number;
    String opname, date, useridd, membertype;
    /**
     * Set by the spinner listener to the chosen operator's code, or to an empty string for the
     * placeholder row; it is null until the listener first runs.
     */
    String operatorcode;
    JSONArray jsonarray, jsonarray1;
    JSONObject jsonobject, jsonobject1;

    ArrayList<WorldPopulation1> world1;
    /**
     * Operator records in spinner order, built in getData; the spinner listener reads codes and
     * names from it by position.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<String> worldlist;
    ArrayList<String> worldlist1;

    String circlecode;
    /**
     * Public and static, so the last customer number entered can be read from other classes after
     * this screen has closed.
     */
    public static String customer_number;
    String balan;
    TextView bt;
    private int year;
    private int month;
    private int day;
    String useridrecharge;
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as the inherited drawer's first child, so the
        // content sits beneath the navigation panel.
        View contentView = inflater.inflate(
                com.selratra.R.layout.activity_electricity, null, false);
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(com.selratra.R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(com.selratra.R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                com.selratra.R.string.navigation_drawer_open, com.selratra.R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Electricity");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Cancelable, so back closes the spinner while the lookup thread keeps running.
        dialog.setCancelable(true);

        SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Missing preference entries become empty strings.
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

        final Button recharge = (Button) findViewById(R.id.recharge);
        useridd = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", "").toString();

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Builds a URL from the domain, member type and user id and only prints it to standard
        // output; nothing is sent.
        System.out.println("--" + getString(com.selratra.R.string.domain_name) + "?from=123&message="
                + membertype + "%20OPTRS%20" + useridd + "%207");

        // Must run before either listener fires, since OpCodeNew and world are filled only here.
        getData();
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                // Length is counted in characters of any kind, so "1234567" passes and "123456"
                // fails.
                if (ca_no.getText().length() >= 7 && ca_no.getText().length() <= 12) {
                    // Position 0 is the placeholder row, so a real provider must be chosen first.
                    if (OpElect.getSelectedItemPosition() == 0) {
                        Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show();
                    }
                    else
                        {
                        // The device address and id are read from stored preferences here, while
                        // the transfer and registration screens query Wi-Fi and Settings directly.
                        String devip = settings1.getString("devip","").toString();
                        String devid = settings1.getString("devid","").toString();
                        String mcode = settings1.getString("mcode","").toString();

                        // Parallel lists of eight entries each: index 5 pairs "canumber" with the
                        // typed number, and index 6 pairs "operatorcode" with the code at the
                        // spinner's position.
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
                        data.add(getResources().getString(com.selratra.R.string.long_code));


                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");
                        key.add("canumber");
                        key.add("operatorcode");
                        key.add("LongCode");

                        // Has no "Toast" prefix, so showToast only logs the keys and values.
                        showToast("Key=" + key + "\n data=" + data);
                        dialog.show();
                        Thread thd = new Thread() {
                            public void run() {
                                GetResponce as = new GetResponce(ctx, key, data);
                                String responce = "";
                                try {
                                    // Blocks this worker until the AsyncTask finishes; the raw
                                    // reply is only logged.
                                    responce = as.execute().get().toString();
                                    showToast(responce);
                                    // Drops a fixed 11-character prefix and 3-character suffix.
                                    // For example, a 20-character reply keeps characters 11 to 16.
                                    // A reply shorter than 14 characters throws here, which the
                                    // catches below handle.
                                    responce = responce.substring(11, responce.length() - 3);
                                    showToast(responce);
                                    String billinfo = "";
                                    // Each comma-separated piece loses its first and last
                                    // character, so a piece "abcde" becomes "bcd", and the pieces
                                    // are joined one per line. A piece shorter than two
                                    // characters, such as the empty piece between two adjacent
                                    // commas, throws StringIndexOutOfBoundsException. split drops
                                    // empty pieces at the end.
                                    String[] s = responce.split(",");
                                    for (int i = 0; i < s.length; i++) {
                                        billinfo = billinfo.concat(s[i].substring(1, s[i].length() - 1) + "\n");
                                        // Logs the text built so far after each piece is added.
                                        showToast(billinfo);
                                    }
                                    // Posts through setBillDetails because views may only be
                                    // changed on the UI thread.
                                    setBillDetails(billinfo);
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
                        };
                        thd.start();
                    }
                } else
                    Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT)
                            .show();
            }

        });

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Reads the code stored by the spinner listener. The checks run in the order
                // operator, consumer number, amount, customer number, and only the first failing
                // one shows its message.
                if (operatorcode != "") {
                    if (ca_no.getText().length() >= 7 && ca_no.getText().length() <= 12) {

                        if (amount_edit.getText().length() != 0 && amount_edit.getText().toString() != "") {
                            if (custnumabre_edit.getText().length() != 0 && custnumabre_edit.getText().toString() != "") {
                                try {
                                    // Copies the inputs into fields, including the static
                                    // customer_number, before building the intent.
                                    ca_no_text = ca_no.getText().toString();
                                    amount = amount_edit.getText().toString();
                                    customer_number = custnumabre_edit.getText().toString();
                                    useridrecharge = useridd;
                                    // OrderPage gets the number, operator name and code, due date
                                    // and billing unit, promo values of "0", and the same amount
                                    // under both "amount" and "payamt".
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
                                    intent.putExtra("promomessage", "");
                                    intent.putExtra("payamt", amount);

                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(ctx, "request Failed",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(ctx, "Please Enter Customer Number",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(ctx, "Please Consumer Account(CA) No.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Opens the bundled database through TestAdapter and reads the data column of the opele table;
     * if there are several rows, only the last row's value is kept. That text is parsed as a JSON
     * object whose "electricity" array holds items of the form code,name. For example, an item
     * "X1,Board One" adds "Board One" to OpNew and "X1" to OpCodeNew. The same pairs are then
     * copied into world and worldlist for the spinner.
     */
    private void getData() {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        {
            // Placeholder entries at index 0 keep the name and code lists aligned with spinner
            // positions.
            OpNew.add("Select Operator");
            OpCodeNew.add("Select Operator");

            // With an empty table or no cursor, this stays null.
            String newOperators = null;
            String query1 = "SELECT * FROM opele";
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

            JSONObject json;
            try {
                json = new JSONObject(newOperators);
                // optJSONArray returns null when the "electricity" key is absent.
                JSONArray items = json.optJSONArray("electricity");
                for (int i = 0; i < items.length(); i++) {
                    // Only the first two comma-separated parts are used, code first and name
                    // second.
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

                // Copies both lists into world, placeholder included, so spinner position p maps
                // to world.get(p).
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
        }
        // The adapter shows worldlist, built in the same order as world, so positions stay
        // aligned.
        CustemAdepterSpinner customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, worldlist);
        OpElect.setAdapter(customSpinnerAdapter1);

        OpElect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                // Position 0 is the placeholder, so it clears the code and name rather than
                // storing the placeholder text.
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
     * Left-pads one-digit values with a zero: 7 becomes "07" and 12 stays "12". A negative value
     * such as -5 gives "0-5".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }


    /**
     * Text containing "Toast" is shown from its first space on; anything else, such as raw replies
     * and key lists, is only logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(Electricity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });

    }
    /**
     * Posts to the UI thread so the worker can call it; it replaces the details text, relabels the
     * link to "Bill Information" and makes the details view visible.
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
