/*
 * Lets the user pick a landline operator, enter an STD code, number, account number and amount,
 * and passes them to OrderPage for payment. Operators come from a JSON string in the local
 * "opland" table. getOPerator splits that string into three index-aligned lists of names, codes
 * and icon names, each starting with a "Select Operator" placeholder at position 0. The spinner's
 * adapter draws its rows from those lists. Its selection listener copies the chosen code and name
 * into fields that the recharge button checks before it builds the intent.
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

public class LandLine extends MainActivity {
    String data ="";
    Spinner op;
    Context ctx = this;
    EditText enteredlandlinehnumber,acno,stdcode,enteredAmount;
    ImageView contct;
    /**
     * operatorcode and opname are written only by the spinner's selection listener; position 0
     * sets both to empty, which the recharge click treats as no operator chosen.
     */
    String operatorcode,std_code,amount,useridrecharge,membertype,useridd,mobilenumber,promoamt,promocode,service_name,profile_code,promotype,balan,circlecode;
    LinearLayout promo_layout,browseplan;
    Button promocode_btn;
    ArrayList<WorldPopulation> world;
    String[] spinnerValues;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    ArrayList<String> imagelist;
    /**
     * OpNew (names), OpCodeNew (codes) and opcCode (icon names) are parallel lists: the entries at
     * one index describe the same operator, and index 0 of each holds the placeholder, so a
     * spinner position indexes all three.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    String servicetype,history_id;
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    private Dialog dialog;
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    Spinner cir;
    String opname = "";
    String circlename = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_land_line,
                null, false);
        // Inserts this screen's layout as the first child of the inherited drawer, so it is the
        // main content beneath the sliding navigation panel.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("LandLine");

        // Reads the drawer from the layout again so the toggle below ties the toolbar's navigation
        // button to it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("LandLine");
        op=(Spinner)findViewById(R.id.spinner2);
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        enteredlandlinehnumber = (EditText) findViewById(R.id.landlinenumber);
        acno = (EditText) findViewById(R.id.acnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout = (LinearLayout)findViewById(R.id.promo_layout);
        browseplan = (LinearLayout)findViewById(R.id.browse);
        op=(Spinner)findViewById(R.id.spinner2);
        stdcode = (EditText)findViewById(R.id.std_code);
        promocode_btn = (Button)findViewById(R.id.promo_submit);
         Button recharge = (Button) findViewById(R.id.datarecharge);
        SharedPreferences settings =ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge=settings.getString("userid", "").toString();
        membertype=settings.getString("membertype", "").toString();
        useridd = useridrecharge;
        useridd = useridrecharge;
        // Missing preference keys come back as empty strings, so any member type other than "6",
        // including an empty one, hides the promo section.
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);
        }
        // Fills the operator lists and wires the spinner; servicetype is set afterwards, but it is
        // only read when the recharge button is clicked.
        getOPerator("landline");
        servicetype = "6";

        recharge.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in order: a number of at least seven characters plus a non-empty STD
                // code, then a chosen operator, then a non-empty amount; the first failure shows
                // its own toast and nothing is sent.
                if(enteredlandlinehnumber.getText().length()>=7 && stdcode.getText().toString().compareTo("")!=0) {
                    if(operatorcode.compareTo("")!=0) {
                        if(enteredAmount.getText().length()!=0 && enteredAmount.getText().toString()!= "" ) {
                            try {
                                std_code = stdcode.getText().toString();
                                // Joins the STD code and the number with a hyphen, e.g. "011" and
                                // "2345678" become "011-2345678", which OrderPage receives as
                                // "number".
                                mobilenumber = std_code.concat("-" + enteredlandlinehnumber.getText().toString());
                                amount = enteredAmount.getText().toString();
                                Intent intent = new Intent(ctx, OrderPage.class);
                                intent.putExtra("cat", "landline");
                                intent.putExtra("number", mobilenumber);
                                // Promo extras are fixed: no promo applied ("N"), code, amount and
                                // type "0", and an empty message, so payamt always equals the
                                // entered amount.
                                intent.putExtra("papply", "N");
                                intent.putExtra("op_name", opname);
                                intent.putExtra("op_code", operatorcode);
                                intent.putExtra("promoCode", "0");
                                intent.putExtra("acno", acno.getText().toString());
                                intent.putExtra("promoamt", "0");
                                intent.putExtra("servicetype", servicetype);
                                intent.putExtra("promotype", "0");
                                intent.putExtra("service_name", "Landline");
                                intent.putExtra("amount", amount);
                                intent.putExtra("promomessage", "");
                                intent.putExtra("payamt", amount);
                                startActivity(intent);
                                // Restores useridrecharge from the copy taken in onCreate.
                                useridrecharge = useridd;
                            } catch (Exception e) {
                                // Any exception while building or starting the intent is reported
                                // only as a short toast.
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                            }
                        }else
                        {
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                    }else
                    {
                        Toast.makeText(ctx,"Select Operator",Toast.LENGTH_SHORT).show();
                    }
                }else
                {

                    Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();

                }
            }

        });

    }
    /**
     * Builds the operator lists and the spinner. The loop walks every opland row but keeps only
     * the last row's "data" column; with no rows, newOperators stays null.
     */
    private void getOPerator(final String type)
    {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String  newOperators=null;
        // The placeholders go in before any operator, so position 0 of every list is the "Select
        // Operator" row.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        String query ="SELECT * FROM opland";
        Cursor c1 = mDbHelper.selectQuery(query);
        if (c1 != null) {
            if(c1.getCount()!=0){
                if  (c1.moveToFirst()) {
                    do {
                        newOperators = c1.getString(c1.getColumnIndex("data"));

                    }
                    while
                            (c1.moveToNext());
                }
            }
            c1.close();
        }


        try {
            // A null string is parsed as "{}"; its missing "landline" array becomes an empty one
            // below, which leaves only the placeholder row.
            JSONObject json = new JSONObject(newOperators == null ? "{}" : newOperators);
            // showToast only logs these strings unless they happen to contain "Toast".
            showToast("json"+newOperators);
            JSONArray items = json.optJSONArray("landline");
            if (items == null) {
                items = new JSONArray();
            }
            showToast("json"+items);
            for (int i = 0; i < items.length(); i++) {
                // Each item is a comma-separated string read as code, name and icon name, e.g.
                // "AB,Some Operator,icon_ab" gives cd "AB", op "Some Operator" and opc "icon_ab";
                // every item needs at least three parts.
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }

                // The operator code is stored with setCode and the name with setName. The
                // selection listener reads them back by the same position.
                world = new ArrayList<WorldPopulation>();
                world1 = new ArrayList<WorldPopulation1>();
                worldlist = new ArrayList<String>();
                // world and worldlist follow OpNew's order, so position i in the spinner, in world
                // and in OpNew refers to the same operator.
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

        System.out.println("Lengthpost-" + OpNew);
        System.out.println("Lengthpri-" + OpCodeNew);

            // The names are copied into an array for the adapter, though MyAdapter's rows read
            // OpNew directly by position.
            spinnerValues = new String[worldlist.size()];
            for (int i = 0; i < worldlist.size(); i++) {
                spinnerValues[i] = worldlist.get(i);
            }
            op.setAdapter(new MyAdapter(LandLine.this, R.layout.customspinnerlayout, spinnerValues));
            op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 is the placeholder, so it clears the selection instead of reading
                    // world.
                    if (position!=0) {
                        operatorcode = world.get(position).getCode();
                        opname = world.get(position).getName();

                    } else
                    {
                        operatorcode = "";
                        opname = "";
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

    }
    /**
     * Posts to the UI thread, so any thread can call it. Text containing "Toast" is shown from its
     * first space onward, space included, e.g. "Toast Done" displays " Done", so such text must
     * contain a space. Any other text only goes to the debug log under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast.contains("Toast"))
                {
                    String msg = toast.substring(toast.indexOf(' '));

                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result", toast);

                }
            }
        });
    }

    /// Custom Spinner

    ArrayList<String> opcCode = new ArrayList<String>();
    /**
     * Renders both the closed spinner and its drop-down rows through getCustomView, so both look
     * the same.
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
         * Inflates a new row on every call without reusing convertView. The placeholder at
         * position 0 gets no icon, bold 15sp text and a down-arrow drawable on the right.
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
                // setCompoundDrawablesWithIntrinsicBounds takes resource IDs here, and 0 means no
                // drawable on that side.
                int left, top, right, bottom;
                left = top = bottom = 0;
                right = R.drawable.down;
                main_text.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            } else {
                // opcCode holds a drawable name for each operator; "0" means there is no icon, and
                // the gallery image is shown instead.
                String currentImage = opcCode.get(position);
                if (currentImage.equals("0"))
                {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    // Looks the name up as a drawable in this app's package, so the name must
                    // match an existing drawable resource.
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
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

}
