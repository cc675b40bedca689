/*
 * Screen for starting a DTH recharge: it shows operators read from a local database table in a
 * spinner with icons, and on submit it checks the subscriber number, the operator and the amount
 * before passing them to OrderPage. onCreate adds its layout to the drawer field from
 * MainActivity, reads the user id and member type from LoginPrefs, then calls getOPerator to fill
 * the spinner. The spinner listener stores the code and name of the selected operator in fields
 * that the recharge button reads. OpNew, OpCodeNew and opcCode are parallel lists whose index 0 is
 * a placeholder, and MyAdapter reads OpNew and opcCode by spinner position.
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

public class DTH extends MainActivity {
    Context ctx;
    private Dialog dialog;
    String[] spinnerValues;
    String amount, mobilenumber, balan, promoamt;
    /**
     * operatorcode stays null until onItemSelected first runs; the placeholder row sets it to an
     * empty string.
     */
    String operatorcode, servicetype, promocode, promotype, useridrecharge, useridd, membertype, circlecode;
    LinearLayout promo_layout, browseplan;
    Button promocode_btn;
    EditText enteredAmount, entereddthnumber;
    String history_id, profile_code;
    String data ="",service_name;
    Spinner op, cir;
    ImageView contct;
    String opname = "", circlename = "";
    /**
     * Parallel to OpNew and OpCodeNew: index i holds the drawable name for operator i, and the
     * value 0 makes MyAdapter show a generic gallery icon.
     */
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    ArrayList<String> imagelist;
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dth, null, false);
        // Uses the drawer field as it stands after super.onCreate; the field is then reassigned
        // from R.id.drawer_layout below.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("DTH");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("DTH");
        op = (Spinner) findViewById(R.id.spinner2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        entereddthnumber = (EditText) findViewById(R.id.dthnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        cir = (Spinner) findViewById(R.id.spinner1);
        contct = (ImageView) findViewById(R.id.contact);
        promocode_btn = (Button) findViewById(R.id.promo_submit);
        Button recharge = (Button) findViewById(R.id.datarecharge);
        SharedPreferences settings;
        ctx = this;
        // Missing preference entries read as empty strings, so any member type other than 6,
        // including an empty one, hides the promo section.
        settings = ctx.getSharedPreferences(  "LoginPrefs", ctx.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd = useridrecharge;
        if(membertype.compareTo("6")!=0)
            promo_layout.setVisibility(View.GONE);
        // Loads the operators under the JSON key dth; servicetype is then fixed at 5 and later
        // sent to OrderPage.
        getOPerator("dth");
        servicetype = "5";
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: the number must have 7 to
                // 12 characters, so a 6-digit entry shows Enter DTH Number before the operator is
                // checked.
                if (!(entereddthnumber.getText().length() >= 7 && entereddthnumber.getText().length() <= 12))
                    Toast.makeText(ctx, "Enter DTH Number", Toast.LENGTH_SHORT).show();
                else if (operatorcode.compareTo("") == 0)
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                else if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals(""))
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                else {
                    try
                    {
                        mobilenumber = entereddthnumber.getText().toString();
                        amount = enteredAmount.getText().toString();
                        // Promotion extras are fixed to no-promotion values, and payamt equals
                        // amount because no discount is applied.
                        Intent nextpage = new Intent(ctx, OrderPage.class);
                        nextpage.putExtra("cat", "dth");
                        nextpage.putExtra("number", mobilenumber);
                        nextpage.putExtra("papply", "N");
                        nextpage.putExtra("op_name", opname);
                        nextpage.putExtra("op_code", operatorcode);
                        nextpage.putExtra("promoCode", "0");
                        nextpage.putExtra("promoamt", "0");
                        nextpage.putExtra("servicetype", servicetype);
                        nextpage.putExtra("promotype", "0");
                        nextpage.putExtra("service_name", "DTH");
                        nextpage.putExtra("amount", amount);
                        nextpage.putExtra("promomessage", "");
                        nextpage.putExtra("payamt", amount);
                        startActivity(nextpage);

                        useridrecharge = useridd;

                    }
                    catch (Exception e)
                    {
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

    }

    /**
     * Builds the operator lists from the table opdth, whose data column holds JSON with an array
     * under the key passed in as dth; each element is a comma-separated string, so 12,Name,icon
     * yields code 12, name Name and icon name icon.
     */
    private void getOPerator(final String dth) {
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        new ArrayList<String>();
        // Index 0 of all three lists is the placeholder, so list positions match spinner positions
        // and position 0 means no operator is chosen.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        {
            TestAdapter mDbHelper = new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            String json = null;
            JSONObject json1 = null;
            JSONArray jArray;
            Cursor c;
            String query = "SELECT * FROM opdth";
            c = mDbHelper.selectQuery(query);
            if (c != null)
            {
                if (c.getCount() != 0)
                {
                    if (c.moveToFirst())
                    {
                        // Each row overwrites json, so only the data of the last row is used; with
                        // no rows json stays null.
                        do
                        {
                            String jsonn = c.getString(c.getColumnIndex("data"));
                            json = jsonn;
                        }
                        while (c.moveToNext());
                    }

                }
                c.close();


            }
            try
            {
                // A null json is parsed as an empty object, so optJSONArray returns null and the
                // loop adds no operators, leaving only the placeholder.
                json1 = new JSONObject(json == null ? "{}" : json);
                jArray = json1.optJSONArray(dth);
                String cd, op, opc;
                String[] arr;
                for (int i = 0; jArray != null && i < jArray.length(); i++)
                {
                    // Each element must split into at least three parts: code at 0, operator name
                    // at 1 and icon name at 2.
                    arr = jArray.get(i).toString().split(",");
                    op = arr[1];
                    cd = arr[0];
                    opc = arr[2];
                    OpNew.add(op);
                    OpCodeNew.add(cd);
                    opcCode.add(opc);
                }
                // Copies OpNew into world and worldlist, placeholder included, so that
                // world.get(position) lines up with spinner positions.
                for (int i = 0; i < OpNew.size(); i++)
                {


                    String op_name = OpNew.get(i);
                    String op_code = OpCodeNew.get(i);
                    WorldPopulation worldpop = new WorldPopulation();
                    // The operator code is stored with setCode and the name with setName.
                    // onItemSelected reads them back in the same way.
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);
                    world.add(worldpop);
                    worldlist.add(op_name);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // The length of this array sets how many rows the spinner shows.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++)
        {
            spinnerValues[i] = worldlist.get(i);
        }

        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 clears the selection, so the recharge button then reports Select
                // Operator.
                if (!(position==0))
                {
                    operatorcode = world.get(position).getCode();
                    opname = world.get(position).getName();

                }
                else
                {
                    operatorcode = "";
                    opname = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {


            }
        });


        // Dismisses the dialog only when it is showing, so with the dialog hidden this does
        // nothing.
        if(dialog.isShowing())
        {
            dialog.dismiss();
        }

    }





    /**
     * Draws each spinner row, both closed and in the drop-down, with one layout; the text comes
     * from OpNew and the icon from opcCode at the same position, not from the array given to the
     * constructor.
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
            // The cast holds because onCreate sets ctx to this activity.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            // A fresh row is inflated on every call, and convertView is not reused.
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));
            ImageView left_icon ;
            // Row 0 is styled as a bold header with a down-arrow drawable and no icon.
            if (position == 0) {
                ImageView img= (ImageView)mySpinner.findViewById(R.id.iv_serimg);
                img.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            } else {
                String currentImage = opcCode.get(position);

                if (currentImage.equals("0")) {
                    left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", currentImage);
                    // Resolves the icon name to the drawable of the same name in the app's
                    // package, so an opcCode value of x loads R.drawable.x.
                    Drawable drawable = (getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName())));
                    left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }
    }

    /**
     * Defers to the parent only; nothing is reloaded on restart.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }
}
