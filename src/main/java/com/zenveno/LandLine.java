/*
 * Lets the user pick a landline operator and enter an STD code, number, account number and amount,
 * then hands the order to OrderPage. getOPerator reads the operator list from the local "opland"
 * table and fills the spinner. OpNew, OpCodeNew, opcCode, world and worldlist share one index
 * order, with a "Select Operator" placeholder at index 0. The spinner listener maps the chosen
 * position to operatorcode and opname. The recharge button checks those fields and the inputs
 * before it starts OrderPage.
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

public class LandLine extends MainActivity {
    Context ctx=LandLine.this;
    Spinner op, cir;
    String data = "";
    String opname = "";
    EditText enteredlandlinehnumber,acno,stdcode;
    EditText enteredAmount;
    String operatorcode, mobilenumber;
    /**
     * OpNew, OpCodeNew and opcCode are parallel: one index holds an operator's display name, code
     * and drawable name. Index 0 holds the placeholder, so spinner positions line up with these
     * lists.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    String amount,std_code,balan,history_id;
    String servicetype,circlecode;
    LinearLayout promo_layout,browseplan;
    String circlename="",membertype,useridrecharge,promocode, promoamt, promotype,service_name,useridd,profile_code;
    ArrayList<String> opcCode=new ArrayList<>();
    /**
     * A copy of worldlist as an array, because MyAdapter is built from a String[].
     */
    String[] spinnerValues;
    Button promocode_btn;
    ArrayList<String>worldlist;
    ArrayList<String> imagelist;
    ImageView contct;
    private Dialog dialog;
    /**
     * The activity layout is inflated into the drawer inherited from MainActivity. The operator
     * spinner is filled, and the recharge button is wired to validate the input and open
     * OrderPage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent and added at child index 0, because DrawerLayout
        // expects its main content as the first child, under the drawer panel.
        View contentView = inflater.inflate(R.layout.activity_land_line, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("LandLine");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("LandLine");

        op=(Spinner)findViewById(R.id.spinner2);
        dialog=new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        enteredlandlinehnumber=(EditText)findViewById(R.id.landlinenumber);
        acno=(EditText)findViewById(R.id.acnumber);
        enteredAmount=(EditText)findViewById(R.id.amount);
        promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
        browseplan=(LinearLayout)findViewById(R.id.browse);
        op=(Spinner)findViewById(R.id.spinner2);
        stdcode=(EditText)findViewById(R.id.std_code);
        promocode_btn=(Button)findViewById(R.id.promo_submit);


        Button recharge=(Button)findViewById(R.id.datarecharge);
        // The user id and member type come from "LoginPrefs". An empty string is used when a key
        // is absent.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        this.membertype=settings.getString("membertype", "").toString();

        useridd=useridrecharge;
        useridd=useridrecharge;

        // The promo section stays visible only when membertype is exactly "6".
        if(membertype.compareTo("6")!=0)
        {
            promo_layout.setVisibility(View.GONE);
        }
        // Fills the spinner from the "landline" entry of the stored operator data. servicetype "6"
        // is later sent to OrderPage.
        getOPerator("landline");
        servicetype = "6";


        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: a number of at least 7 characters plus a non-empty STD
                // code, then a chosen operator, then a non-empty amount. The first check that
                // fails shows its own toast.
                if (enteredlandlinehnumber.getText().length() >= 7 && stdcode.getText().toString().compareTo("")!=0) {
                    if (operatorcode.compareTo("") != 0) {
                        if (enteredAmount.getText().length() != 0
                                && enteredAmount.getText().toString() != "") {
                            try
                            {
                                std_code=stdcode.getText().toString();
                                // The number sent on is the STD code, a hyphen, then the number.
                                // For example, "011" and "2345678" become "011-2345678".
                                mobilenumber = std_code.concat("-"+enteredlandlinehnumber.getText().toString());
                                amount = enteredAmount.getText().toString();
                                // No promotion is applied here: papply is "N", the promo fields
                                // are "0", and payamt equals the entered amount.
                                Intent intent = new Intent(ctx, OrderPage.class);
                                intent.putExtra("cat", "landline");
                                intent.putExtra("number", mobilenumber);
                                intent.putExtra("papply","N");
                                intent.putExtra("op_name", opname);
                                intent.putExtra("op_code", operatorcode);
                                intent.putExtra("promoCode","0" );
                                intent.putExtra("acno",acno.getText().toString());
                                intent.putExtra("promoamt","0");
                                intent.putExtra("servicetype",servicetype);
                                intent.putExtra("promotype","0");
                                intent.putExtra("service_name","Landline");
                                intent.putExtra("amount",amount);
                                intent.putExtra("promomessage","");
                                intent.putExtra("payamt",amount);
                                startActivity(intent);
                                useridrecharge = useridd;
                            }
                                catch(Exception e)
                                {
                                    // Any exception while building or starting the intent is
                                    // reported as a short "request Failed" toast.
                                    Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                                }
                        }
                        else
                            {
                                Toast.makeText(ctx,"Enter Amount",Toast.LENGTH_SHORT).show();
                            }
                    }
                    else
                    {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Loads the operator JSON from the local database and splits each entry of array st into name,
     * code and image name. It then builds world and worldlist and installs the adapter and
     * selection listener on the spinner.
     */
    private void getOPerator(String st)
    {
        String online=null;
        TestAdapter mDbHelper=new TestAdapter(this.ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        // The placeholder is added to all three lists first, so it sits at index 0 in each.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        String a = "select * from opland";
        Cursor cr = mDbHelper.selectQuery(a);
        if (cr != null && cr.getCount() != 0) {
            // Every row is read, but each one overwrites online, so only the last row's "data"
            // column is kept.
            if (cr.moveToFirst()) {
                do {
                    online=cr.getString(cr.getColumnIndex("data"));
                }
                while (cr.moveToNext());
            }
        }
        if (cr != null) {
            cr.close();
        }
        try {
            // With no stored data, "{}" and an empty array are used, so the spinner ends up with
            // only the placeholder.
            JSONObject json=new JSONObject(online != null ? online : "{}");
            showToast("json"+online);
            JSONArray ja = online != null ? json.optJSONArray(st) : new JSONArray();
            showToast("json"+ja);
            for (int i = 0; i < ja.length(); i++) {
                // Each entry is a comma-separated string of code, name and image name. For
                // example, "AB,Some Operator,ab_icon" adds "Some Operator" to OpNew, "AB" to
                // OpCodeNew and "ab_icon" to opcCode.
                String dt = ja.get(i).toString();
                String[] sp = dt.split(",");
                String op = sp[1];
                String cd = sp[0];
                String opc=sp[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
            world = new ArrayList<WorldPopulation>();

            world1=new ArrayList<>();
            worldlist=new ArrayList<>();
            // world and worldlist follow the order of OpNew, placeholder included.
            for(int i=0;i<OpNew.size();i++) {

                String op_names=OpNew.get(i);
                String op_codes=OpCodeNew.get(i);
                WorldPopulation worldpop = new WorldPopulation();
                worldpop.setCode(op_codes);
                worldpop.setName(op_names);
                world.add(worldpop);
                worldlist.add(op_names);
            }





        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("Lengthpost-" + OpNew);
        System.out.println("Lengthpri-" + OpCodeNew);
        spinnerValues=new String[worldlist.size()];

        for(int i=0;i<worldlist.size();i++)
        {
            spinnerValues[i]=worldlist.get(i);
        }
        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));


        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder. Choosing it clears operatorcode and opname, so
                // the recharge button then shows "Select Operator".
                if(position!=0) {

                    operatorcode = world.get(position).getCode();
                    opname = world.get(position).getName();

                }
                else
                {
                    operatorcode="";
                    opname="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Messages containing "Toast" are shown on screen, and all others are only written to the
     * debug log under "result". Both run on the UI thread, so background threads may call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
            if (toast.contains("Toast")) {
                // The text shown starts at the first space, so "Toast Hello" displays " Hello",
                // with the space kept.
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
    /**
     * Spinner adapter that draws both the closed view and the drop-down rows through
     * getCustomView. The labels come from OpNew at the same position.
     */
    private class MyAdapter extends ArrayAdapter<String> {



        public MyAdapter(Context context,
                         int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }



        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }



        // Called for each row
        public View getCustomView(int position, View convertView, ViewGroup parent) {




            // A new row is inflated on every call, and convertView is not reused.
            View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner .findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));


            // The placeholder row has no icon, bold 15-size text and a down-arrow drawable on its
            // right.
            if(position==0){
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);

                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            }else{
                String currentImage = opcCode.get(position);
                 // An image name of "0" gets the gallery placeholder icon. Any other name is
                 // looked up as a drawable resource of that name in the app's package.
                 if(currentImage.equals("0")){
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                }else{
                     Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage,"drawable",ctx.getPackageName()));
                     ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                     left_icon.setImageDrawable(drawable);

                }


            }



            return mySpinner;
        }
    }

}
