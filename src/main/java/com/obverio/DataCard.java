/*
 * Runs the data-card recharge screen. It inflates its form into the drawer inherited from
 * MainActivity and loads the operator list from a JSON value stored in the local opdatacard table.
 * The operators fill a spinner with a per-operator icon. Picking a spinner row sets operatorcode
 * and opname. The recharge button checks the card number, operator and amount, then passes them to
 * OrderPage in an Intent with every promo field zeroed. getOPerator, the selection listener and
 * MyAdapter share the lists OpNew, OpCodeNew, opcCode and world, which are all indexed by spinner
 * position.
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

public class DataCard extends MainActivity {

    /**
     * mobilenumber and amount are captured from the form only when a click passes validation.
     * useridrecharge and useridd both hold the stored login user id.
     */
    String  membertype, useridrecharge, useridd, mobilenumber, amount,
            operatorcode, circlecode, promotype, balan, promocode, promoamt, service_name, history_id;

    String data = "";
    String profile_code;

    ArrayList<String> worldlist;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    String[] spinnerValues;
    Spinner op, cir;
    /**
     * OpNew (names), OpCodeNew (codes) and opcCode (drawable names) run in parallel. Index 0 is
     * the "Select Operator" placeholder and index i+1 holds the i-th JSON row, so one spinner
     * position reads all three directly.
     */
    ArrayList<String> circle = new ArrayList<>();
    ArrayList<String> opcCode = new ArrayList<>();
    ArrayList<String> imagelist;
    ArrayList<String> OpNew = new ArrayList<>();
    ArrayList<String> OpCodeNew = new ArrayList<>();
    String opname = "";
    String circlename = "";
    EditText entereddatacardno, enteredAmount;
    LinearLayout browseplan, promo_layout;
    String servicetype;
    private Context ctx = this;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_data, null, false);
        // drawer comes from MainActivity. The content is inserted at index 0 because DrawerLayout
        // expects its main content as the first child, with the sliding panel after it.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's open and closed state.
        // syncState makes the icon match the current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Data Card");
        op = (Spinner) findViewById(R.id.spinner2);

        //Dialog
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        entereddatacardno = (EditText) findViewById(R.id.datacard_number);
        enteredAmount = (EditText) findViewById(R.id.amount);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);

        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        Button recharge = (Button) findViewById(R.id.datarecharge);

        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();

        membertype = settings.getString("membertype", "").toString();
        useridd = useridrecharge;

        // The promo section stays visible only for membertype "6". Any other value, including the
        // empty default, hides it.
        if(membertype.compareTo("6")!=0){
            promo_layout.setVisibility(View.GONE);
        }
        getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The spinner and its selection listener are set up before the click listener, so
        // operatorcode gets a value once the spinner reports its first selection. servicetype "3"
        // is forwarded to OrderPage.
        getOPerator("datacard");
        servicetype = "3";

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card number must be 7 to 12 characters inclusive. For example, 6 or 13
                // characters shows the toast. Only the length is checked, not the content.
                if ((entereddatacardno.getText().length() < 7) || (entereddatacardno.getText().length() > 12)) {
                    Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();

                    entereddatacardno.setFocusable(true);
                } else {
                    // operatorcode is "" while the placeholder row is selected, so this catches a
                    // missing operator choice.
                    if (operatorcode.compareTo("") == 0) {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }
                    else if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals("")) {
                        Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                        enteredAmount.setFocusable(true);
                    } else {
                        try {

                            mobilenumber = entereddatacardno.getText().toString();
                            amount = enteredAmount.getText().toString();

                            // OrderPage gets fixed promo values: papply "N", promo code, amount
                            // and type "0", and payamt equal to amount. No discount is applied at
                            // this step.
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
                    }
                }
            }
        });
    }

    /**
     * Reads the operator JSON from the database, fills the parallel lists and world, then installs
     * the spinner adapter and selection listener.
     */
    private void getOPerator(String name) {

        world = new ArrayList<>();
        world = new ArrayList<>();
        worldlist = new ArrayList<>();
        new ArrayList<String>();

        // The placeholder goes in first so that index 0 of every list lines up with spinner row 0.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        String op_name;
        String op_code;


        String query = "";
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();

        query = "SELECT * FROM opdatacard";
        // This default is an empty array, so with no table rows the loop adds nothing and the
        // spinner shows only the placeholder.
        String newOperators = "{\"datacard\":[]}";
        Cursor c = mDbHelper.selectQuery(query);
        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                // Each row overwrites newOperators, so only the last row's data column is parsed.
                do {
                    newOperators = c.getString(c.getColumnIndex("data"));
                } while (c.moveToNext());
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (c != null) {
            c.close();
        }
        try {
            JSONObject json = new JSONObject(newOperators);
            JSONArray items = json.optJSONArray("datacard");

            // Each row is "code,name,image"
            for (int i = 0; i < items.length(); i++) {
                String row = items.get(i).toString();
                // Example: the row "12,OperatorA,op_a" splits into code "12", name "OperatorA" and
                // image name "op_a". A comma inside a field would shift the columns.
                String[] arr = row.split(",");

                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];

                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
            // world is built from OpNew in the same order, including the placeholder, so
            // world.get(position) matches the spinner row.
            for (int i = 0; i < OpNew.size(); i++) {
                op_name = OpNew.get(i);
                op_code = OpCodeNew.get(i);

                // The placeholder also gets a WorldPopulation, but the listener never reads
                // world.get(0).
                WorldPopulation worldpop = new WorldPopulation();
                // Set all values in the JavaBean
                worldpop.setCode(op_code);
                worldpop.setName(op_name);

                // Store WorldPopulation in ArrayList world
                world.add(worldpop);

                worldlist.add(op_name);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copies the names into an array for ArrayAdapter. MyAdapter draws rows from OpNew, which
        // holds the same names in the same order.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Row 0 clears operatorcode and opname, so the click handler's "Select Operator"
                // check fires until a real operator is picked.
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
     * Both the collapsed spinner and its drop-down list use getCustomView. Each row is inflated
     * fresh, and convertView is not reused.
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

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));

            // The placeholder row hides the icon and shows bold 15sp text with a down-arrow
            // drawable on its right side.
            if (position == 0) {
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);

                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            } else {
                String currentImage = opcCode.get(position);
                // An image name of "0" means the operator has no named icon, so a generic gallery
                // drawable is shown instead.
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);

                } else {
                    Log.d("Current Image", currentImage);
                    // getIdentifier looks up the drawable by its name at run time and returns 0
                    // when no drawable has that name.
                    int resID = getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName());
                    Drawable drawable = getResources().getDrawable(resID);

                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }

            return mySpinner;
        }

    }
}
