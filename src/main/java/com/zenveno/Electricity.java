/*
 * Lets the user look up and pay an electricity bill from inside MainActivity's navigation drawer
 * screen. getData reads the provider list from a local database table into two parallel lists and
 * a list of WorldPopulation objects, all sharing spinner positions, and the spinner listener
 * copies the chosen code and name into operatorcode and opname. The view-details link sends the
 * consumer number and selected provider code to a remote "elec" operation on a worker thread and
 * shows the trimmed reply through setBillDetails. The pay button checks the inputs and hands them
 * to OrderPage as intent extras.
 */
package com.zenveno;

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

/**
 * Relies on MainActivity for the drawer field that onCreate adds this screen's layout to.
 */
public class Electricity extends MainActivity {

    EditText ca_no, amount_edit,custnumabre_edit,unit_no,due_date,billingUnit;
    String ca_no_text, amount;
    Spinner OpElect;

    String useridrecharge;
    Context ctx = this;
    String opname, operatorcode, circlecode;
    String balan, date;
    TextView te, tn;
    /**
     * Set from today's date in onCreate.
     */
    private int year, month, day;
    String membertype;
    String useridd, unit_number;
    JSONArray jsonarray, jsonarray1;
    JSONObject jsonobject, jsonobject1;
    /**
     * Static, so the number captured on the last pay tap stays readable through the class after
     * this screen is gone.
     */
    public static String customer_number;
    /**
     * Parallel lists: index 0 is the placeholder, and index i names the provider whose code sits
     * at the same index in OpCodeNew, matching spinner position i.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    /**
     * One entry per OpNew element, in the same order, so spinner positions index it directly.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist, worldlist1;
    static String result;
    TextView tv_viewDetail,details;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_electricity, null, false);
        // Added at child index 0 because a DrawerLayout treats its first child as the main content
        // and later children as drawers.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer; syncState sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Electricity");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Cancelable here, so the back key can close the spinner while a lookup runs.
        dialog.setCancelable(true);

        SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", ctx.MODE_PRIVATE);
        useridrecharge = settings1.getString("userid", "").toString();
        membertype = settings1.getString("membertype", "").toString();
        tv_viewDetail = (TextView) findViewById(R.id.tv_viewdetails);
        details = (TextView) findViewById(R.id.tv_details);
        ca_no = (EditText) findViewById(R.id.ca_no);
        amount_edit = (EditText) findViewById(R.id.amount_edit);
        unit_no = (EditText)findViewById(R.id.unit_no);
        due_date =(EditText)findViewById(R.id.due_date);
        custnumabre_edit = (EditText)findViewById(R.id.custnumabre_edit);
        OpElect = (Spinner)findViewById(R.id.elec_provider);
        billingUnit = (EditText)findViewById(R.id.bellingunit);
        Button recharge=(Button)findViewById(R.id.recharge);




        useridd = ctx.getSharedPreferences("LoginPrefs", ctx.MODE_PRIVATE).getString("userid", "").toString();
        final Calendar c = Calendar.getInstance();
        year = c.get(c.YEAR);
        month = c.get(c.MONTH);
        day = c.get(c.DATE);

        System.out.println("--" + getString(R.string.domain_name) + "?from=123&message=" + membertype + "%20OPTRS%20" + useridd + "%207");
        // Runs before the click listeners are set, so the spinner and code lists are filled before
        // any handler indexes them.
        getData();
        tv_viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                // Accepts 7 to 12 characters inclusive: 6 is rejected, 12 passes.
                if(ca_no.getText().length()<7 || ca_no.getText().length()>12){
                    Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT).show();
                }
                else if(OpElect.getSelectedItemPosition() == 0){
                    Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Device id and IP come from stored preferences; either is sent as an empty
                    // string if absent.
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode","").toString();

                    ArrayList<String> key = new ArrayList<String>();
                    ArrayList<String> data = new ArrayList<String>();
                    String urll = getString(R.string.domain_name);
                    data.add(urll);
                    data.add("elec");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(ca_no.getText().toString());
                    // Valid because OpCodeNew shares indices with the spinner; with position 2
                    // selected this sends OpCodeNew.get(2).
                    data.add(OpCodeNew.get(OpElect.getSelectedItemPosition()));
                    data.add( getResources().getString(R.string.long_code));

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("canumber");
                    key.add("operatorcode");
                    key.add("LongCode");
                    // The text has no "Toast", so this only logs the key and value lists.
                    showToast("Key="+key+"\n data="+data);
                    dialog.show();
                    Thread t = new Thread() {

                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                String res;
                                res = as.execute().get().toString();
                               showToast(res);
                                // Strip the wrapper around the bill fields, then drop the quotes of each field
                                res = res.substring(11,res.length()-3);
                                showToast(res);
                                String billinfo = "";
                                // Each comma-separated piece loses its first and last character
                                // and ends with a newline: a piece "\"Due 500\"" becomes "Due
                                // 500\n". A comma inside a value splits it into two lines.
                                String[] s = res.split(",");
                                    for(int i=0; i< s.length; i++){
                                        billinfo = (billinfo).concat(s[i].substring(1,s[i].length()-1)+"\n");
                                        showToast(billinfo);
                                    }
                                // Called from the worker thread; setBillDetails posts the view
                                // changes to the UI thread.
                                setBillDetails(billinfo);
                                dialog.dismiss();

                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                                dialog.dismiss();
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                                dialog.dismiss();
                            } catch (RuntimeException e) {
                                showToast("Toast Invalid bill details");
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        }
                    };
                    t.start();
                }
            }
        });


        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorcode != "")
                {
                    if(ca_no.getText().length()<7 || ca_no.getText().length()>12){
                        Toast.makeText(ctx, "Please Consumer Account(CA) No.", Toast.LENGTH_SHORT).show();
                    }
                    else if(amount_edit.getText().length() == 0 || amount_edit.getText().toString() == ""){
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    }
                    else if(custnumabre_edit.getText().length() == 0 || custnumabre_edit.getText().toString() == ""){
                        Toast.makeText(ctx, "Please Enter Customer Number", Toast.LENGTH_SHORT).show();
                    }
                    else{

                        try {

                            ca_no_text = ca_no.getText().toString();
                            amount = amount_edit.getText().toString();
                            customer_number = custnumabre_edit.getText().toString();
                            useridrecharge = useridd;
                            // OrderPage gets the entered values plus fixed promo extras of "0";
                            // the same amount travels as both "amount" and "payamt", and the due
                            // date field goes under "cycle".
                            Intent intent = new Intent(ctx, OrderPage.class);
                            intent.putExtra("cat", "electricity");
                            intent.putExtra("number", ca_no_text);
                            intent.putExtra("papply", "N");
                            intent.putExtra("op_name", opname);
                            intent.putExtra("op_code", operatorcode);
                            intent.putExtra("cycle", due_date.getText().toString());
                            intent.putExtra("billingUnit", billingUnit.getText().toString());
                            intent.putExtra("promoCode","0");
                            intent.putExtra("promoamt","0");
                            intent.putExtra("servicetype", "Electricity");
                            intent.putExtra("promotype", "0");
                            intent.putExtra("service_name", "Electricity");
                            intent.putExtra("amount", amount);
                            intent.putExtra("promomessage", "");
                            intent.putExtra("payamt", amount);
                            startActivity(intent);

                        }catch (Exception e){
                            Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads every row of table "opele" but keeps only the last row's "data" column, since each
     * pass overwrites newOperators.
     */
    private void getData() {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        String query1 = "SELECT * FROM " + "opele";
        Cursor c1 = mDbHelper.selectQuery(query1);
        String newOperators = null;
        // A null cursor or empty table leaves newOperators null, which is parsed as "{}", so the
        // spinner holds only the placeholder.
        if (c1 != null && c1.getCount() != 0) {
            if (c1.moveToFirst()) {
                do {
                    newOperators = c1.getString(c1.getColumnIndex("data"));
                } while (c1.moveToNext());
            }
        }
        if (c1 != null) c1.close();
        JSONObject json = null;
        try {
            json = new JSONObject(newOperators == null ? "{}" : newOperators);
            // optJSONArray returns null when "electricity" is absent or not an array; the loop's
            // null test then skips all items.
            JSONArray items = json.optJSONArray("electricity");
            // Each item is "code,name"
            for (int i = 0; items != null && i < items.length(); i++) {
                String s = items.get(i).toString();
                // An item "12,Board A" gives code "12" and name "Board A"; an item without a comma
                // makes arr[1] throw, which the JSONException handler does not catch.
                String[] arr = s.split(",");
                String op = arr[1];
                String cd = arr[0];
                OpNew.add(op);
                OpCodeNew.add(cd);
            }

            world = new ArrayList<WorldPopulation>();
            world1 = new ArrayList<WorldPopulation1>();
            worldlist = new ArrayList<String>();
            worldlist1 = new ArrayList<String>();

            // world mirrors OpNew and OpCodeNew, placeholder included.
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
        // Spinner rows come from worldlist, whose index i matches world and OpCodeNew.
        CustemAdepterSpinner customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, worldlist);
        OpElect.setAdapter(customSpinnerAdapter1);

        OpElect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears both values to empty strings; any other position copies from
                // world at that index, for instance position 3 takes the third provider read from
                // the table.
                if (position != 0) {
                    operatorcode = world.get(position).getCode();
                    opname = world.get(position).getName();

                } else {
                    operatorcode = "";
                    opname = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Two-digit form for non-negative values: 7 gives "07", and 10 or above is returned unchanged.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);

    }


    // Messages containing "Toast" are shown to the user (text after the first space); others are only logged.
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    // The leading space is kept: "Toast Invalid bill details" displays " Invalid
                    // bill details".
                    String msg =toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

    /**
     * Posts to the UI thread because the bill lookup calls it from a worker thread; it shows the
     * text, renames the link to "Bill Information" and makes the details view visible.
     */
    public void setBillDetails(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                details.setText(toast);

                tv_viewDetail.setText("Bill Information");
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
