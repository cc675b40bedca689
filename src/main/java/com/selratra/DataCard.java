/*
 * Builds the data-card recharge screen inside the inherited navigation drawer, fills an operator
 * spinner from a JSON list cached in a local database table, and checks the form before handing
 * off to OrderPage. onCreate inflates the layout, reads the login preferences and calls
 * getOPerator once. getOPerator parses the cached row into three index-aligned lists plus a
 * WorldPopulation list, then installs the adapter and selection listener. The listener writes
 * operatorcode and opname, and the recharge button reads them, so the button's operator check
 * depends on the spinner having reported a selection. MyAdapter draws each row from the same
 * index-aligned lists.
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

public class DataCard extends MainActivity {
    LinearLayout browseplan;
    EditText entereddatacardno, enteredAmount;

    ArrayList<String> imagelist;
    String data = "";

    private Dialog dialog;
    Spinner cir, op;
    ArrayList<String> circle = new ArrayList<String>();
    String[] spinnerValues;
    /**
     * opcCode, OpNew and OpCodeNew are index-aligned. Index 0 holds the "Select Operator"
     * placeholder, and each index i > 0 holds the image name, display name and code of the same
     * operator.
     */
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    /**
     * opname starts empty and is overwritten by the spinner listener. operatorcode, declared
     * below, is assigned only in that listener, so it stays null until the spinner reports a
     * selection.
     */
    String opname = "", circlename = "";

    ArrayList<String> worldlist;
    /**
     * world mirrors OpNew and OpCodeNew as WorldPopulation objects, so the listener can look up
     * code and name by spinner position.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    LinearLayout promo_layout;

    String mobilenumber, operatorcode, circlecode, membertype,
            amount, promocode, promoamt, servicetype, promotype, useridrecharge, useridd, profile_code, service_name, balan, history_id;

    /**
     * The activity itself, used as the Context for the dialog, toasts, preferences, the database
     * helper and the adapter's inflater.
     */
    private Context ctx = this;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated by hand and added as the inherited drawer's first child, placing
        // it beneath the drawer panel. This needs drawer to be non-null already, which is why
        // super.onCreate runs first.
        View contentView = inflater.inflate(R.layout.activity_data, null, false);
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // drawer is re-read from the layout so the toggle binds to the view with id drawer_layout.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Data Card");
        op = (Spinner) findViewById(R.id.spinner2);
        // The dialog gets the custom spinner layout here; getOPerator dismisses it if it is
        // showing.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        entereddatacardno = (EditText) findViewById(R.id.datacard_number);
        enteredAmount = (EditText) findViewById(R.id.amount);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        Button recharge = (Button) findViewById(R.id.datarecharge);

        // userid and membertype come from the LoginPrefs file and default to empty strings when
        // absent.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();

        useridd = useridrecharge;

        // Only member type "6" keeps the promo section visible; every other value, including an
        // empty one, hides it.
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);
        }
        SharedPreferences sharedlogin = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The operators and spinner are set up before the button listener exists. servicetype "3"
        // is sent with every order from this screen.
        getOPerator("datacard");
        servicetype = "3";
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Accepts 7 to 12 characters inclusive, so a 6-character entry and a 13-character
                // entry both get the same toast.
                if (entereddatacardno.getText().length() < 7 || entereddatacardno.getText().length() > 12) {
                    Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();
                    entereddatacardno.setFocusable(true);
                } else {
                    // operatorcode is "" when the placeholder row is selected, so this rejects a
                    // form with no real operator chosen.
                    if (operatorcode.compareTo("") == 0) {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both conditions test for empty text; any non-empty text passes, numeric
                        // or not.
                        if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals("")) {
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                            enteredAmount.setFocusable(true);
                        } else {
                            // Exceptions while reading the fields or starting OrderPage are caught
                            // below and shown as a short "request Failed" toast.
                            try {
                                mobilenumber = entereddatacardno.getText().toString();

                                amount = enteredAmount.getText().toString();

                                // Promo fields are fixed to "0", papply to "N", and payamt equals
                                // amount, so OrderPage receives the full amount with no promo from
                                // this screen.
                                Intent newintent = new Intent(ctx, OrderPage.class);
                                newintent.putExtra("cat", "datacard");
                                newintent.putExtra("datacard", "mob");
                                newintent.putExtra("number", mobilenumber);
                                newintent.putExtra("papply", "N");
                                newintent.putExtra("op_name", opname);
                                newintent.putExtra("op_code", operatorcode);
                                newintent.putExtra("promoCode", "0");
                                newintent.putExtra("promoamt", "0");
                                newintent.putExtra("servicetype", servicetype);
                                newintent.putExtra("promotype", "0");
                                newintent.putExtra("service_name", "Datacard");
                                newintent.putExtra("amount", amount);
                                newintent.putExtra("promomessage", "");
                                newintent.putExtra("payamt", amount);
                                startActivity(newintent);
                                // useridrecharge is reset to the copy taken in onCreate after each
                                // launch.
                                useridrecharge = useridd;
                            } catch (Exception e) {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the cached operator JSON, fills the aligned lists and world, and installs the spinner
     * adapter and listener. The argument is not read. It is called once from onCreate, and it
     * appends to the three aligned lists rather than resetting them.
     */
    private void getOPerator(String gettingfor) {
        world = new ArrayList<WorldPopulation>();
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        ArrayList<WorldPopulation1> world1 = new ArrayList<WorldPopulation1>();

        // These placeholders sit at index 0 of each aligned list, matching spinner position 0.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String newOperators = null;
        String query1 = "SELECT * FROM opdatacard";

        // Every row is visited, but only the last row's data column survives the loop. With a null
        // cursor or no rows, newOperators stays null.
        Cursor c1 = mDbHelper.selectQuery(query1);
        if ((c1 != null) && (c1.getCount() != 0)) {
            if (c1.moveToFirst()) {
                do {
                    newOperators = c1.getString(c1.getColumnIndex("data"));
                } while (c1.moveToNext());
            }
        }
        // The cursor is closed whatever its row count.
        if (c1 != null) {
            c1.close();
        }

        JSONObject json;

        try {
            // A missing cache becomes a JSONException so it takes the same catch path as malformed
            // JSON. In both cases worldlist stays empty, and the spinner gets no rows, not even
            // the placeholder.
            if (newOperators == null) {
                throw new JSONException("No cached operators");
            }
            json = new JSONObject(newOperators);
            JSONArray items = json.optJSONArray("datacard");

            // each item is "code,name,image"
            for (int i = 0; i < items.length(); i++) {
                // For an item "12,Alpha,alpha_logo", the code "12" goes to OpCodeNew, the name
                // "Alpha" to OpNew, and the image name "alpha_logo" to opcCode, all at the same
                // new index.
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
            // This also copies the placeholder, so world.get(0) has code and name "Select
            // Operator".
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
        // spinnerValues copies worldlist into the array the adapter needs, and its length sets the
        // spinner's item count. MyAdapter still reads row text from OpNew at the same index.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }

        MyAdapter adap = new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues);
        op.setAdapter(adap);
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the placeholder and clears the selection. Any other position reads
                // code and name from world at that index; for example, position 2 gives the second
                // operator parsed from the JSON.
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

        // Closes the dialog if it is on screen once the spinner is ready.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Both overrides only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A spinner adapter whose closed view and drop-down rows both come from getCustomView.
     * Position 0 is styled as a bold prompt, and the other rows show an operator image.
     */
    private class MyAdapter extends ArrayAdapter<String>{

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
         * A new row view is inflated on every call, and convertView is ignored. Text comes from
         * OpNew rather than the constructor's array, which matches because both hold the same
         * names in the same order.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));

            // The placeholder row hides the icon and shows a down arrow at its right edge, so the
            // closed spinner reads as a prompt.
            if(position == 0){
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down,0);
            }else {
                String currentImage = opcCode.get(position);
                // An image value of "0" means no logo, so the row shows the generic gallery icon.
                if(currentImage.equals("0")){
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                }else {
                    Log.d("Current Image", currentImage);
                    // Any other value is treated as a drawable resource name and resolved at
                    // runtime within this app's package.
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }
    }

}
