/*
 * Provides the DTH recharge screen. It builds an operator spinner from operator data cached in a
 * local database, checks the subscriber number, operator and amount, and forwards them to
 * OrderPage as intent extras. onCreate inserts its layout into the drawer inherited from
 * MainActivity, reads the user id and member type from "LoginPrefs", and calls getOPerator.
 * getOPerator fills three parallel operator lists that start with a "Select Operator" placeholder.
 * The spinner's selection listener sets operatorcode and opname, which the recharge button reads,
 * and MyAdapter draws each spinner row from the same lists by position.
 */
package com.zenveno;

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

public class DTH extends MainActivity{
    LinearLayout browseplan;
    ImageView contct;
    ArrayList<String>  worldlist,imagelist;
    ArrayList<WorldPopulation1> world1;
    ArrayList<WorldPopulation> world;
    Spinner op;
    String mobilenumber,membertype,amount,useridrecharge;
    String promocode,promotype,promoamt;
    Spinner cir;
    String operatorcode,circlecode,useridd;
    EditText enteredAmount,entereddthnumber;
    Button promocode_btn;
    String service_name,profile_code,history_id;
    LinearLayout promo_layout;
    String[] spinnerValues;
    private Dialog dialog;
    String balan,servicetype;
    String data = "";
    Context ctx = this;
    /**
     * opcCode, OpNew and OpCodeNew are parallel. Index 0 is the placeholder, and index i holds the
     * image name, display name and code of the same operator.
     */
    ArrayList<String>  opcCode = new ArrayList<String>();
    ArrayList<String>  operators = new ArrayList<String>();
    ArrayList<String>  circle = new ArrayList<String>();
    /**
     * Set by the spinner listener. It stays empty while the placeholder is selected.
     */
    String opname = "";
    String circlename = "";
    ArrayList<String> OpNew= new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dth, null, false);
        // The activity's content is added as child 0 of the inherited drawer layout, so the drawer
        // panel slides over it.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("DTH");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer's open and close to the toolbar's navigation icon. syncState
        // sets the icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("DTH");

        op=(Spinner)findViewById(R.id.spinner2);
        // This dialog is only dismissed in getOPerator, and only if it is showing.
        dialog=new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        entereddthnumber=(EditText)findViewById(R.id.dthnumber);
        enteredAmount=(EditText)findViewById(R.id.amount);
        promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
        browseplan=(LinearLayout)findViewById(R.id.browse);
        op=(Spinner)findViewById(R.id.spinner2);
        cir=(Spinner)findViewById(R.id.spinner1);
        contct=(ImageView)findViewById(R.id.contact);
        promocode_btn=(Button)findViewById(R.id.promo_submit);
        Button recharge=(Button)findViewById(R.id.datarecharge);
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd=useridrecharge;
        // The promo section stays visible only for member type "6". Any other value, including the
        // empty default, hides it.
        if (membertype.compareTo("6") != 0 ) {
            promo_layout.setVisibility(View.GONE);
        }
        // getOPerator fills the spinner synchronously, before the button listener is attached.
        // servicetype "5" is later passed to OrderPage.
        getOPerator("dth");
        servicetype="5";

        recharge.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0) {

                // The checks run in order, so only the first failing rule is reported. The number
                // must be 7 to 12 characters long, so 6 or 13 characters shows the prompt.
                if(entereddthnumber.getText().length()<7 ||entereddthnumber.getText().length()>12)
                {
                    Toast.makeText(ctx, "Enter DTH Number",Toast.LENGTH_SHORT).show();
                }
                else if(operatorcode.compareTo("")==0)
                {
                    Toast.makeText(ctx, "Select Operator",Toast.LENGTH_SHORT).show();
                }
                else if(enteredAmount.getText().length()==0 || enteredAmount.getText().toString().equals(""))
                {
                    Toast.makeText(ctx, "Enter Amount",Toast.LENGTH_SHORT).show();

                }
                 else {
                    try {
                        mobilenumber = entereddthnumber.getText().toString();
                        amount = enteredAmount.getText().toString();

                            // The promo fields are fixed (papply "N", promo code and amount "0"),
                            // so payamt always equals the entered amount.
                            Intent intent = new Intent(ctx, OrderPage.class);
                            intent.putExtra("cat", "dth");
                            intent.putExtra("number", mobilenumber);
                            intent.putExtra("papply", "N");
                            intent.putExtra("op_name", opname);
                            intent.putExtra("op_code", operatorcode);
                            intent.putExtra("promoCode", "0");
                            intent.putExtra("promoamt", "0");
                            intent.putExtra("servicetype", servicetype);
                            intent.putExtra("promotype", "0");
                            intent.putExtra("service_name", "DTH");
                            intent.putExtra("amount", amount);
                            intent.putExtra("promomessage", "");
                            intent.putExtra("payamt", amount);
                            startActivity(intent);
                            // Restores useridrecharge to the user id read from preferences.
                            useridrecharge = useridd;
                    } catch (Exception e) {
                        // Any exception while building or starting the intent shows this message
                        // and leaves the user on the form.
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });





    }








    private void getOPerator(String type) {
        world = new ArrayList<>();
        worldlist = new ArrayList<>();
        new ArrayList<String>();
        // The placeholder goes in first so that spinner position 0 lines up with index 0 of every
        // list.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        // The database helper is prepared and opened before the opdth table is queried.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String query1 = "SELECT * FROM opdth";

        String newOperators=null;
        Cursor c1 = mDbHelper.selectQuery(query1);
        if (c1 != null && c1.getCount() != 0) {
            if (c1.moveToFirst()) {
                do {

                    // Each row overwrites newOperators, so when there are several rows only the
                    // last row's data column is used.
                    newOperators = c1.getString(c1.getColumnIndex("data"));

                } while (c1.moveToNext());
            }
        }
        if (c1 != null) {
            c1.close();
        }
        try {
            if (newOperators == null) {
                // With no stored data, throwing here reuses the catch below, leaving only the
                // placeholder in the spinner.
                throw new JSONException("No operator data");
            }
            JSONObject json = new JSONObject(newOperators);
            JSONArray items = json.optJSONArray("dth");
            for (int i = 0; i < items.length(); i++) {
                // Each entry is a comma-separated string: field 0 is the code, field 1 the display
                // name and field 2 the image name. For example, "c,n,i" appends n to OpNew, c to
                // OpCodeNew and i to opcCode.
                String arr[] = (items.get(i).toString()).split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
            // world stores the operator code and name, one entry per spinner position, including
            // the placeholder.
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

        // The names are copied into an array because the ArrayAdapter constructor used here takes
        // String[]. Its length sets the spinner's item count.
        spinnerValues=new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i]=(worldlist.get(i));
        }

        MyAdapter adapt=new MyAdapter(ctx,R.layout.customspinnerlayout,spinnerValues);
        op.setAdapter(adapt);

        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 clears the selection, so the recharge check reports "Select
                // Operator". Any other position reads the matching entry of world.
                if(position!=0 ) {
                    operatorcode = world.get(position).getCode();
                    opname = world.get(position).getName();

                }else {
                    operatorcode = "";
                    opname = "";
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        if(dialog.isShowing()) {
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
     * Draws both the closed spinner and its dropdown rows with the same layout. The text is taken
     * from OpNew by position, the same list the adapter's array was copied from.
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
            // ctx is this activity, so the cast to Activity holds.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent,
                    false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);

            main_text.setText(OpNew.get(position));
            // The placeholder row has no icon and is drawn in bold with a down arrow on the right,
            // so it reads as a prompt.
            if(position==0){
                ((ImageView) mySpinner.findViewById(R.id.iv_serimg)).setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            }
            else {
                String currentImage = opcCode.get(position);
                // The image name "0" shows the gallery icon. Any other name is looked up as a
                // drawable resource in this package, so "abc" resolves to R.drawable.abc.
                if (currentImage.equals("0")) {
                    ((ImageView) mySpinner.findViewById(R.id.iv_serimg)).setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", currentImage);
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }
    }



}
