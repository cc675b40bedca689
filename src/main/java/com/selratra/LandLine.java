/*
 * Builds a landline recharge form inside the drawer screen inherited from MainActivity, then hands
 * the entered details on to OrderPage. At start-up, getOPerator reads a JSON operator list from
 * the local "opland" table through TestAdapter. It fills three parallel lists (name, code, image
 * name) and a list of WorldPopulation objects, all indexed by spinner position, with a placeholder
 * at index 0. The spinner listener copies the chosen code and name into operatorcode and opname.
 * The recharge button validates the fields and starts OrderPage with those values and fixed
 * no-promo extras.
 */
package com.selratra;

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

    Spinner op,cir;
    Button promocode_btn;

    /**
     * opname and operatorcode are written only by the spinner listener; an empty string means the
     * "Select Operator" placeholder is chosen.
     */
    String opname = "",circlename = "",promocode,promotype,promoamt,mobilenumber,operatorcode,membertype,profile_code,amount,circlecode,useridrecharge;
    String data = "";
    Context ctx = this;
    private Dialog dialog;
    /**
     * OpNew (names), OpCodeNew (codes) and opcCode (image names) are kept in step, so the same
     * index refers to the same operator in all three.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    /**
     * Mirrors OpNew one-to-one, including the placeholder, so a spinner position maps straight to
     * an entry here.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> imagelist;
    ArrayList<String> worldlist;
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    LinearLayout promo_layout,browseplan;
    String[] spinnerValues;
    String servicetype;
    EditText enteredlandlinehnumber,enteredAmount,stdcode,acno;
    String history_id,useridd,balan,std_code,service_name;
    ImageView contct;
    ArrayList<String> opcCode = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen layout is inflated without a parent and inserted as the first child of the
        // inherited drawer, before the drawer field is looked up again below.
        View contentView = inflater.inflate(R.layout.activity_land_line, null, false);
        drawer.addView(contentView, 0);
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

        enteredlandlinehnumber= (EditText) findViewById(R.id.landlinenumber);
        acno= (EditText) findViewById(R.id.acnumber);
        enteredAmount= (EditText) findViewById(R.id.amount);
        promo_layout= (LinearLayout) findViewById(R.id.promo_layout);
        browseplan= (LinearLayout) findViewById(R.id.browse);
        op= (Spinner) findViewById(R.id.spinner2);
        stdcode= (EditText) findViewById(R.id.std_code);
        promocode_btn=(Button)findViewById(R.id.promo_submit);


        Button recharge = (Button) findViewById(R.id.datarecharge);

        // Missing preference keys come back as empty strings, so an empty userid or membertype is
        // possible here.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd=useridrecharge;
        useridd=useridrecharge;
        // The promo section stays visible only for member type "6"; every other value, including
        // an empty one, hides it.
        if(membertype.compareTo("6") !=0){
            promo_layout.setVisibility(View.GONE);
        }

        // Must run after the spinner has been found, because getOPerator attaches the adapter and
        // listener to op.
        getOPerator("landline");
        // Sent on to OrderPage as the "servicetype" extra.
        servicetype="6";



        recharge.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in order (number and STD code, then operator, then amount), and only
                // the first failing check shows a toast.
                if(enteredlandlinehnumber.getText().length() < 7 || stdcode.getText().toString().compareTo("")  == 0){
                    Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();
                }else if(operatorcode.compareTo("") == 0){
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                }else if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString() == "") {
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT)
                            .show();

                }
                else {
                    try {
                        std_code = stdcode.getText().toString();
                        // The STD code and the number are joined with a dash; for example, "044"
                        // and "2345678" give "044-2345678" as the number extra.
                        mobilenumber = std_code.concat("-" + enteredlandlinehnumber.getText().toString());
                        amount = enteredAmount.getText().toString();
                        // Promo-related extras are fixed ("N" and "0"), so OrderPage receives an
                        // order with no promotion applied.
                        Intent intoporder = new Intent(ctx, OrderPage.class);

                        intoporder.putExtra("cat", "landline");
                        intoporder.putExtra("number", mobilenumber);
                        intoporder.putExtra("papply", "N");
                        intoporder.putExtra("op_name", opname);
                        intoporder.putExtra("op_code", operatorcode);
                        intoporder.putExtra("promoCode", "0");
                        intoporder.putExtra("acno", acno.getText().toString());
                        intoporder.putExtra("promoamt", "0");
                        intoporder.putExtra("servicetype", servicetype);
                        intoporder.putExtra("promotype", "0");
                        intoporder.putExtra("service_name", "Landline");
                        intoporder.putExtra("amount", amount);
                        intoporder.putExtra("promomessage", "");
                        // The pay amount equals the entered amount because no promo discount is
                        // applied on this screen.
                        intoporder.putExtra("payamt", amount);

                        startActivity(intoporder);
                        useridrecharge = useridd;

                    } catch (Exception e) {
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    /**
     * Loads landline operators from the local database into the parallel lists and sets up the
     * spinner. The type argument is not read, because the table and JSON key are fixed.
     */
    private void getOPerator(String type) {

        TestAdapter mDbHelper = new TestAdapter(ctx);
        // The database is created and then opened before selectQuery is used.
        mDbHelper.createDatabase();
        mDbHelper.open();
        // Each list gets the same placeholder first, so spinner position 0 is "Select Operator"
        // and real operators start at 1.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        final String query1 = "SELECT * FROM opland";
        String newOperators = null;
        final Cursor c1 = mDbHelper.selectQuery(query1);

        // the operator list is stored as JSON; the last row read is used
        if (c1 != null) {
            if (c1.getCount() != 0) {
                // Each row overwrites newOperators, so only the data column of the last row is
                // parsed.
                if (c1.moveToFirst()) {

                    do {

                        newOperators = c1.getString(c1.getColumnIndex("data"));

                    } while(c1.moveToNext());
                }
            }
            c1.close();
        }

        try {
            // With no rows, the object becomes "{}", optJSONArray returns null, the loop is
            // skipped and the spinner shows only the placeholder.
            JSONObject json = new JSONObject(newOperators == null ? "{}" : newOperators);
            // The message contains no "Toast", so showToast only writes it to the debug log.
            showToast("json" + newOperators);

            JSONArray items = json.optJSONArray("landline");

            showToast("json" + items);

            // each entry is "code,name,image"
            for(int i=0 ; items != null && i< items.length(); i++){
                // An entry such as "C1,Name,img" yields code "C1", name "Name" and image "img". An
                // entry with fewer than three comma parts throws ArrayIndexOutOfBoundsException,
                // which the JSONException handler does not catch.
                String[] keyNameObj  = items.get(i).toString().split(",");

                String op=keyNameObj[1];
                String cd=keyNameObj[0];
                String opc=keyNameObj[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
            world = new ArrayList<WorldPopulation>();
            world1 = new ArrayList<WorldPopulation1>();

            worldlist = new ArrayList<String>();
            // Walks OpNew including index 0, so world.get(position) lines up with the spinner
            // positions used by the listener.
            for (int j = 0; j < OpNew.size(); j++) {

                final String op_name = OpNew.get(j);
                final String op_code = OpCodeNew.get(j);
                WorldPopulation worldpop=new WorldPopulation();
                // The listener below reads the code and name back the same way.
                worldpop.setCode(op_code);
                worldpop.setName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);
            }

        }  catch (JSONException e) {
            e.printStackTrace();
        }



        System.out.println("Lengthpost-" + OpNew);
        System.out.println("Lengthpri-" + OpCodeNew);
        // These strings only set the adapter's item count; MyAdapter reads the labels from OpNew
        // by position.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);


        }
        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder, so it clears the selection instead of reading a
                // code.
                if(position != 0) {
                    operatorcode = world.get(position).getCode();
                    opname = world.get(position).getName();
                }
                else {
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
     * Spinner adapter that draws both the closed view and the drop-down rows through
     * getCustomView.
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
         * Inflates a new row for each call, taking the label from OpNew and the icon from opcCode
         * at the same position.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = ((Activity)ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);

            main_text.setText(OpNew.get(position));
            // The placeholder row has no icon, uses bold 15-size text and shows a down arrow on
            // its right.
            if (position == 0) {

                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);

            } else {

                String currentImage = opcCode.get(position);

                // An image name of "0" gets a generic gallery icon instead of a looked-up
                // drawable.
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {


                    // Resolves the image name to a drawable resource id in this app's package and
                    // loads it.
                    Drawable dra = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(dra);
                }


            }
            return mySpinner;
        }
    }

    /**
     * Messages containing "Toast" are shown to the user, and all others are logged at debug level
     * under "result". The work is posted to the UI thread, so it can be called from any thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){
                    // Keeps everything from the first space on, including that space; for example,
                    // "Toast Hello" shows " Hello".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);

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
