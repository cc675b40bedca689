/*
 * Data card recharge screen: it inflates its form into the inherited navigation drawer, fills an
 * operator spinner from operator records kept in a local database, and, once the entered number,
 * chosen operator and amount pass validation, hands them to OrderPage through an Intent.
 * getOPerator builds parallel lists (names, codes, image names and WorldPopulation entries) whose
 * index 0 is a "Select Operator" placeholder, so a spinner position maps straight onto a list
 * index. The spinner listener writes operatorcode and opname, which the recharge button reads
 * later; choosing the placeholder clears them, which blocks the order.
 */
package com.pelvirel;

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

public class DataCard extends MainActivity {
    String amount;
    LinearLayout browseplan;
    private Dialog dialog;
    EditText entereddatacardno;
    String[] spinnerValues;
    LinearLayout promo_layout;
    String useridd;
    String useridrecharge;
    String promocode;
    String promoamt;
    String promotype;
    String membertype;
    Spinner op;
    EditText enteredAmount;
    String mobilenumber;
    String profile_code;
    ArrayList<String> imagelist;
    String service_name;
    String balan;
    String data = "";

    /**
     * Filled only by getOPerator and indexed by spinner position: OpNew holds display names,
     * OpCodeNew operator codes, opcCode drawable names for the icons; circle is not touched here.
     */
    ArrayList<String> circle = new ArrayList<String>();
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();

    ArrayList<WorldPopulation1> world1;
    /**
     * An empty operatorcode means no operator is selected; the recharge click refuses to continue
     * until the spinner sets it.
     */
    String operatorcode = "", circlecode;
    String opname = "", circlename = "", history_id;

    String servicetype;
    private Context ctx = DataCard.this;

    Spinner cir;
    ArrayList<WorldPopulation> world;
    ArrayList<String> worldlist;

    /**
     * Inflates the data card layout into the drawer and sets up the recharge form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater
                .inflate(R.layout.activity_data, null, false);
        // Uses the drawer set up by the superclass before it is looked up again below; inserting
        // at index 0 puts this screen under the drawer panel as the main content.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Data Card");
        op = (Spinner) findViewById(R.id.spinner2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        entereddatacardno = (EditText) findViewById(R.id.datacard_number);
        enteredAmount = (EditText) findViewById(R.id.amount);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        final Button recharge = (Button) findViewById(R.id.datarecharge);
        // The user id is copied into useridd so useridrecharge can be reset to it after each order
        // is started.
        SharedPreferences preferences = ctx.getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);
        useridrecharge = preferences.getString("userid", "").toString();
        membertype = preferences.getString("membertype", "").toString();
        useridd = useridrecharge;

        // Only member type "6" keeps the promo section visible; every other value, including a
        // missing one read as "", hides it.
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);
        }

        getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // Runs after op is found, since it installs the adapter and listener on that spinner.
        getOPerator("datacard");

        servicetype = "3";

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order number, operator, amount, so only the first failure is
                // reported; the number must be 7 to 12 characters, so 6 or 13 characters gets
                // "Enter card Number".
                if (entereddatacardno.getText().length() >= 7 && entereddatacardno.getText().length() <= 12) {
                    if (operatorcode.compareTo("") != 0) {
                        if (enteredAmount.getText().length() != 0
                                && !enteredAmount.getText().toString().equals("")) {
                            try {
                                mobilenumber = entereddatacardno.getText()
                                        .toString();
                                amount = enteredAmount.getText().toString();
                                // Promo fields are fixed to "0" and papply to "N", so payamt is
                                // always the entered amount unchanged.
                                Intent intent = new Intent(ctx, OrderPage.class);
                                intent.putExtra("cat", "datacard");
                                intent.putExtra("datacard", "mob");
                                intent.putExtra("number", mobilenumber);
                                intent.putExtra("papply", "N");
                                intent.putExtra("op_name", opname);
                                intent.putExtra("op_code", operatorcode);
                                intent.putExtra("promoCode", "0");
                                intent.putExtra("promoamt", "0");
                                intent.putExtra("servicetype", servicetype);
                                intent.putExtra("promotype", "0");
                                intent.putExtra("service_name", "Datacard");
                                intent.putExtra("amount", amount);
                                intent.putExtra("promomessage", "");
                                intent.putExtra("payamt", amount);
                                startActivity(intent);
                                useridrecharge = useridd;
                            } catch (Exception e) {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                            enteredAmount.setFocusable(true);
                        }
                    } else {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();
                    entereddatacardno.setFocusable(true);
                }
            }
        });
    }

    /**
     * operator list data read from data base and pass to spinner
     */
    private void getOPerator(String type) {
        world = new ArrayList<>();
        world = new ArrayList<>();
        worldlist = new ArrayList<>();
        ArrayList<String> cSpinner = new ArrayList<String>();
        // Seeds index 0 of each list with the placeholder so later entries line up with spinner
        // positions starting at 1.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        TestAdapter mDbHelper = new TestAdapter(DataCard.this);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String query1 = "SELECT * FROM opdatacard";
        String newOperators = "";
        Cursor c1 = mDbHelper.selectQuery(query1);
        if (c1 != null) {
            if ((c1.getCount() != 0)) {
                if (c1.moveToFirst()) {
                    // Each row overwrites newOperators, so only the "data" column of the last row
                    // is parsed; with no rows it stays "".
                    do {
                        newOperators = c1.getString(c1.getColumnIndex("data"));
                    } while (c1.moveToNext());
                }
            }
            c1.close();
        }
        try {
            // The stored value is a JSON object whose "datacard" array holds comma-separated
            // strings.
            JSONObject json = new JSONObject(newOperators);
            JSONArray items = json.optJSONArray("datacard");
            for (int i = 0; i < items.length(); i++) {
                // Each item is read as code, name, image name; for an item "X1,Alpha,alpha_icon",
                // OpCodeNew gets "X1", OpNew "Alpha" and opcCode "alpha_icon".
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
            // This walks OpNew rather than items, so the placeholder also gets a WorldPopulation
            // at index 0.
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
            // If parsing fails, the loop that fills world and worldlist never runs, so the spinner
            // ends up with no entries and only the toast explains why.
            e.printStackTrace();
            Toast.makeText(ctx, "Operator list unavailable", Toast.LENGTH_SHORT).show();
        }
        // Copies worldlist into the array the adapter needs; its length sets how many positions
        // the spinner offers.
        spinnerValues = new String[worldlist.size()];

        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }

        op.setAdapter(new MyAdapter(DataCard.this, R.layout.customspinnerlayout, spinnerValues));
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the placeholder, so it clears the selection; any other position
                // reads code and name from world at the same index.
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
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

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
     * Spinner adapter that draws both the closed view and each drop-down row with one custom
     * layout, reading text and icon from OpNew and opcCode by position rather than from the
     * strings passed in.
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

        /**
         * Inflates a fresh row each time without reusing convertView; the placeholder row gets a
         * bold label with a down arrow and no icon, the others get an operator icon.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));
            if (position == 0) {

                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);

            } else {
                // An image name of "0" falls back to the generic gallery icon; any other value is
                // looked up as a drawable resource name in this package.
                String currentImage = opcCode.get(position);
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", currentImage);
                    int id = getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName());
                    Drawable drawable = getResources().getDrawable(id);
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }
    }

}
