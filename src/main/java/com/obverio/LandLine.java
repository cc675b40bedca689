/*
 * Lets the user pay a landline bill by choosing an operator, entering an STD code, number and
 * amount, and handing them on to OrderPage. onCreate inflates the screen into the inherited drawer
 * and reads the login preferences. It then calls getOPerator, which parses the operator list
 * stored as JSON in a local database row and fills the spinner. OpNew, OpCodeNew, opcCode and
 * world are read by spinner position, with index 0 as the "Select Operator" placeholder. The
 * selection listener sets operatorcode and opname, and the recharge click handler reads them to
 * build the Intent.
 */
package com.obverio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandLine extends MainActivity {

    Spinner op;
    String profile_code, data = "";
    String membertype;
    EditText enteredlandlinehnumber, enteredAmount, stdcode, acno;
    String std_code;
    LinearLayout promo_layout, browseplan;
    String useridd;
    /**
     * Activity context used for dialogs, toasts, the database helper and the spinner adapter's
     * inflater cast.
     */
    Context ctx = this;
    Spinner cir;
    ImageView contct;
    private Dialog dialog;
    String promotype, servicetype, promocode, promoamt, operatorcode, mobilenumber, amount, service_name, useridrecharge, balan, history_id;
    Button promocode_btn;
    String[] spinnerValues;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    /**
     * OpNew, OpCodeNew and opcCode are parallel lists: entry i of each describes the operator at
     * spinner position i, so they must always grow together.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    String opname = "", circlename = "", circlecode;
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> imagelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_land_line, null, false);
        // Puts this screen's content at index 0 of the drawer inherited from MainActivity, so it
        // sits below the navigation panel the drawer already holds.
        drawer.addView(view, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("LandLine");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("LandLine");

        op = (Spinner) findViewById(R.id.spinner2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        enteredlandlinehnumber = (EditText) findViewById(R.id.landlinenumber);
        acno = (EditText) findViewById(R.id.acnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);

        op = (Spinner) findViewById(R.id.spinner2);

        stdcode = (EditText) findViewById(R.id.std_code);
        promocode_btn = (Button) findViewById(R.id.promo_submit);
        Button recharge = (Button) findViewById(R.id.datarecharge);

        // Only userid and membertype are read here; all three user-id fields end up with the same
        // stored userid value.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        String list = settings.getString("userid", "").toString();
        useridrecharge = list;
        membertype = settings.getString("membertype", "").toString();
        useridrecharge = list;
        useridd = list;
        // The promo-code area stays visible only for membertype "6" and is hidden for every other
        // value, including an empty one.
        if (membertype.compareTo("6") != 0) {

            promo_layout.setVisibility(View.GONE);
        }
        // Must run after op has been looked up, because getOPerator sets the adapter and listener
        // on that spinner.
        getOPerator("landline");

        // Service type code sent to OrderPage with every landline order from this screen.
        servicetype = "6";


        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a number of at least 7 characters and a non-empty STD code,
                // then an operator, then an amount. The first failing check shows its own toast
                // and nothing is sent.
                if (enteredlandlinehnumber.getText().length() >= 7 && stdcode.getText().toString().compareTo("") != 0) {
                    // operatorcode is set only by the spinner listener, and it becomes "" whenever
                    // the placeholder at position 0 is selected.
                    if (operatorcode.compareTo("") != 0) {
                        if (enteredAmount.getText().length() != 0 && enteredAmount.getText().toString() != "") {
                            try {
                                std_code = stdcode.getText().toString();
                                // The STD code and number are joined with a hyphen, e.g. STD "040"
                                // and number "2345678" give "040-2345678".
                                mobilenumber = std_code.concat("-" + enteredlandlinehnumber.getText().toString());
                                amount = enteredAmount.getText().toString();
                                Intent inte = new Intent(ctx, OrderPage.class);
                                inte.putExtra("cat", "landline");
                                inte.putExtra("number", mobilenumber);
                                // No promo is applied from this screen, so the promo extras are
                                // fixed to "N", "0" and "", and payamt equals the entered amount.
                                inte.putExtra("papply", "N");
                                inte.putExtra("op_name", opname);
                                inte.putExtra("op_code", operatorcode);
                                inte.putExtra("promoCode", "0");
                                inte.putExtra("acno", acno.getText().toString());
                                inte.putExtra("promoamt", "0");
                                inte.putExtra("servicetype", servicetype);
                                inte.putExtra("promotype", "0");
                                inte.putExtra("service_name", "Landline");
                                inte.putExtra("amount", amount);
                                inte.putExtra("promomessage", "");
                                inte.putExtra("payamt", amount);

                                startActivity(inte);
                                useridrecharge = useridd;
                            } catch (Exception e) {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Builds the operator spinner from the "opland" table. It adds the placeholder first, parses
     * the stored JSON into the parallel lists, mirrors them into world and worldlist, then binds
     * the adapter and the selection listener.
     */
    private void getOPerator(final String type) {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        // The helper's database is created if needed and opened before selectQuery is called.
        mDbHelper.createDatabase();
        mDbHelper.open();

        // Placeholder entry at index 0 of each parallel list, so real operators start at position
        // 1.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        String query1 = "SELECT * FROM opland";
        Cursor cursor = mDbHelper.selectQuery(query1);
        String newOperators = null;

        // Every row is visited, but each one overwrites newOperators, so only the last row's
        // "data" column is parsed.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    newOperators = cursor.getString(cursor.getColumnIndex("data"));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        try {
            // With no row found, the empty string fails to parse as JSON, and the catch leaves a
            // spinner holding only the placeholder.
            JSONObject json = new JSONObject(newOperators == null ? "" : newOperators);
            // These messages contain no "Toast" unless the stored data does, so showToast only
            // writes them to the log.
            showToast("json" + newOperators);
            JSONArray items = json.optJSONArray("landline");
            showToast("json" + items);
            for (int i = 0; i < items.length(); i++) {
                // Each array item is one comma-separated string split into code, name and image
                // name, e.g. "AB,Some Op,ab_icon" gives code "AB", name "Some Op" and image
                // "ab_icon".
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);

            }
            // world is rebuilt from OpNew and OpCodeNew in the same order, so world.get(i) matches
            // spinner position i, including the placeholder at 0.
            world = new ArrayList<WorldPopulation>();
            world1 = new ArrayList<WorldPopulation1>();
            worldlist = new ArrayList<String>();
            for (int i = 0; i < OpNew.size(); i++) {
                final String op_name = OpNew.get(i);
                String op_code = OpCodeNew.get(i);


                WorldPopulation worldpop = new WorldPopulation();
                worldpop.setCode(op_code);
                worldpop.setName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);


            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure only the placeholder is shown. world stays empty, which is
            // consistent because the listener never indexes world for position 0.
            world = new ArrayList<WorldPopulation>();
            worldlist = new ArrayList<String>();
            worldlist.add(OpNew.get(0));
        }
        System.out.println("Lengthpost-" + OpNew);
        System.out.println("Lengthpri-" + OpCodeNew);

        // Copied into an array because the adapter constructor takes String[].
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {

            spinnerValues[i] = worldlist.get(i);
        }

        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));


        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Position 0 is the placeholder, so it clears the selection; the recharge button
                // then asks the user to select an operator.
                if (i != 0) {

                    operatorcode = world.get(i).getCode();
                    opname = world.get(i).getName();
                } else {
                    operatorcode = "";
                    opname = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Supplies the same custom row for both the closed spinner and its drop-down list by sending
     * both calls to getCustomView.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
            super(prepaid, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
                    parent, false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.tv_serName);
            // The label is read from OpNew by position rather than from the array given to the
            // adapter; both hold the same names in the same order.
            main_text.setText(OpNew.get(position));

            // The placeholder row has no icon, bold 15-size text and a down-arrow drawable on its
            // right.
            if (position == 0) {
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.down, 0);

            } else {
                String currentImage = opcCode.get(position);
                // An image name of "0" selects a generic gallery icon. Any other name is looked up
                // as a drawable resource in this app's package by that exact name.
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {

                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(
                            currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }

    }

    /**
     * Text containing "Toast" is shown as a toast starting from its first space, e.g. "Toast
     * Enter" shows " Enter". Any other text goes to the debug log under the tag "result". It posts
     * to the UI thread, so it can be called from any thread.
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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
}
