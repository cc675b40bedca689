/*
 * Recharge screen for a prepaid or postpaid mobile number, chosen by the "prepost" login
 * preference: onCreate fills the operator spinner from JSON stored in a local database table and
 * the circle spinner from JSON stored in a preference, then starts a background fetch of recent
 * recharges into a filterable list. Typing ten digits asks the server which operator and circle
 * own the number and preselects both spinners, while picking a contact or tapping a recent row
 * fills the number itself. The spinners, their listeners, setCirAndOperator and the adapters share
 * index-aligned lists whose position 0 is a placeholder, so spinner position p reads entry p of
 * those lists. The recharge button checks number, operator, circle and amount in that order and
 * hands everything to OrderPage as intent extras.
 */
package com.zenveno;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mobile extends MainActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener{

    TextView datacard, land, dth, elec, insu,postpaid;
    EditText enteredMobile, enteredAmount;
    LinearLayout Contants,browseplan;
    RadioButton pre, post;
    Spinner op, cir;
    ImageView contct;
    /**
     * Current selection and request state: operatorcode, operatorname, circlecode and circlename
     * are written by the spinner listeners and read by the recharge and browse buttons, while
     * servicetype ("1" prepaid, "2" postpaid) picks which operator lists every lookup uses.
     */
    String operatorcode,mobilenumber,amount,useridrecharge,useridd,circlecode,servicetype,promocode,promoamt,promotype,service_name,history_id,profile_code,balan;
    /**
     * Empty string means no operator is selected; showbrowse and the recharge button test for it
     * with compareTo("").
     */
    String operatorname = "";
    String circlename = "";
    String data = "";
    /**
     * Reused by getCircle for each parsed circle entry, so after the loop it holds the last entry,
     * which is what gets logged.
     */
    JSONObject jsonObject;
    /**
     * Lookup dialog shown while a server request or contact lookup is running and dismissed once
     * it ends.
     */
    private Dialog dialog;
    String[] spinnerValues;
    /**
     * Circle entries without the placeholder, so circle spinner position p maps to world1.get(p -
     * 1); position 1 is the first circle parsed.
     */
    ArrayList<WorldPopulation1> world1;
    CustemAdepterSpinner customSpinnerAdapter1;
    RelativeLayout recLayout;
    Context ctx=this;
    /**
     * Operator entries including the "Select Operator" placeholder, so operator spinner position p
     * maps directly to world.get(p).
     */
    ArrayList<WorldPopulation> world;
    ListViewAdapter adapter;
    /**
     * Cleared when a recent row is tapped so setting its number does not trigger the server
     * operator lookup; numberWatcher sets it back to true whenever the length is not ten.
     */
    Boolean isAutoFetch = true;
    MyAdapter myadpOper;
    ImageView norecord;
    String acti="";
    /**
     * Request code passed to the contact picker in startActivityForResult.
     */
    static final int PICK_CONTACT = 1;
    /**
     * The next seven lists are filled in step by fetchData, one element per history record, so the
     * same index in each describes one recharge; setList reads them by that shared index.
     */
    ArrayList<String> mobile = new ArrayList<String>();
    ArrayList<String> transactionid = new ArrayList<String>();
    ArrayList<String> cr= new ArrayList<String>();
    ArrayList<String> datentime = new ArrayList<String>();
    ArrayList<String> status = new ArrayList<String>();
    ArrayList<String> amountlist= new ArrayList<String>();
    ArrayList<String> historyOpName = new ArrayList<String>();
    ArrayList<String> historyCirName = new ArrayList<String>();
    /**
     * Rows behind the recent list; the ListViewAdapter built in onCreate and in setList keeps this
     * very list as its visible data, so its filter clears and refills it in place.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    /**
     * Circle names and codes for the circle spinner, each with a placeholder at index 0 so they
     * line up with spinner positions.
     */
    ArrayList<String> circle = new ArrayList<String>();
    ArrayList<String> circleCode = new ArrayList<String>();
    /**
     * Prepaid operator names, codes and icon names, index-aligned with the operator spinner and
     * each starting with the "Select Operator" placeholder; the Post lists below do the same for
     * postpaid.
     */
    ArrayList<String> operatorsPri = new ArrayList<String>();
    ArrayList<String> opcPri = new ArrayList<String>();
    ArrayList<String> opcPost = new ArrayList<String>();
    ArrayList<String> operatorsPost = new ArrayList<String>();
    ArrayList<String> codePri = new ArrayList<String>();
    ArrayList<String> codePost = new ArrayList<String>();
    ArrayList<String> worldlist,worldlist1;
    ListView recent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate runs first because the drawer field used below comes from
        // it.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_mobile, null, false);
        // Inserted at index 0 so the screen's content sits beneath the navigation panel inside the
        // inherited drawer layout.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Recharge");
        // Must run before Contants is used a few lines below, since it is what assigns that field.
        SetId();
        if(getIntent().hasExtra("activity"))
        {
         // A non-empty value here changes onBackPressed to open HomeActivity instead of finishing.
         acti = getIntent().getExtras().getString("activity");

        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Recharge");

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        recLayout = (RelativeLayout) findViewById(R.id.layRecent);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        enteredMobile = (EditText) findViewById(R.id.number);
        enteredAmount = (EditText) findViewById(R.id.amount);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        recent = (ListView) findViewById(R.id.recentrecharge);

        op = (Spinner) findViewById(R.id.spinner2);
        cir = (Spinner) findViewById(R.id.spinner1);
        contct = (ImageView) findViewById(R.id.contact);
        Button recharge = (Button) findViewById(R.id.recharge);
        pre = (RadioButton) findViewById(R.id.pre);
        post = (RadioButton) findViewById(R.id.post);
        Contants.setVisibility(View.VISIBLE);
        browseplan.setVisibility(View.VISIBLE);
        // The recent list stays hidden until setList shows it or a filter finds matching rows.
        recLayout.setVisibility(View.GONE);

        // The "prepost" preference must hold a value before this screen opens, because contains is
        // called on it without a null check.
        final String opsele = settings.getString("prepost", null);

        // Service type is fixed by the preference, so the prepaid/postpaid radio buttons are
        // hidden and only that type's operators are loaded before the circles.
        if (opsele.contains("prepaid")) {
            servicetype = "1";
            service_name = "Prepaid-Mobile";
            pre.setVisibility(View.GONE);
            post.setVisibility(View.GONE);
            getOPerator("prepaid");
            getCircle();

        }

        if (opsele.contains("postpaid")) {
            servicetype = "2";
            service_name = "Postpaid-Mobile";
            pre.setVisibility(View.GONE);
            post.setVisibility(View.GONE);
            getOPerator("postpaid");
            getCircle();


        }
        // Built over the still-empty arraylist; setList later swaps in a new adapter, and the text
        // watcher below reads the field each time so it uses whichever adapter is current.
        adapter = new ListViewAdapter(Mobile.this, arraylist);
        {
            enteredMobile.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Filters the recent list by substring on each edit of fewer or more than ten
                    // characters; at exactly ten the list is left as it was while numberWatcher
                    // looks up the operator. Typing "98" keeps rows whose number contains "98",
                    // and an emptied field skips filtering.
                    String text = enteredMobile.getText().toString().toLowerCase(Locale.getDefault());
                    if(!enteredMobile.getText().toString().equals("")) {
                        if (enteredMobile.getText().toString().length() == 10)
                        {

                        } else {
                            adapter.filter(text);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

                }

            });
        }

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Checks run in order number, operator, circle, amount, and the first one that
                // fails shows its own message and stops.
                if ((enteredMobile.getText().length() == 10) && enteredMobile.getText().toString() != "") {
                    if (operatorcode.compareTo("") != 0) {
                        if (circlename.compareTo("") != 0) {
                            if (enteredAmount.getText().length() != 0 && enteredAmount.getText().toString() != "") {
                                // Amounts below 4 are refused: "3" shows the message, "10"
                                // continues to the order page.
                                if (Integer.parseInt(enteredAmount.getText().toString()) <4) {
                                    Toast.makeText(ctx, "Please Enter Amount More Then Rs 3", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        mobilenumber = enteredMobile.getText().toString();
                                        amount = enteredAmount.getText().toString();
                                        // No promotion is applied from this screen, so the promo
                                        // fields are sent as "0" or "N" and the payable amount
                                        // equals the entered amount.
                                        Intent it = new Intent(ctx, OrderPage.class);
                                        it.putExtra("cat","mob");
                                        it.putExtra("number",mobilenumber);
                                        it.putExtra("papply","N");
                                        it.putExtra("op_name",operatorname);
                                        it.putExtra("op_code",operatorcode);
                                        it.putExtra("cir_code",circlecode);
                                        it.putExtra("promoCode","0");
                                        it.putExtra("promoamt","0");
                                        it.putExtra("servicetype",servicetype);
                                        it.putExtra("promotype","0");
                                        it.putExtra("service_name", service_name);
                                        it.putExtra("amount",amount);
                                        it.putExtra("promomessage","");
                                        it.putExtra("payamt",amount);
                                        startActivity(it);
                                        useridrecharge=useridd;

                                    } catch (Exception ex) {
                                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ctx, "Please Select Circle", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        contct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens the system contact picker; the chosen contact comes back through
                // onActivityResult with PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);

                System.out.println("click");

            }
        });


        // Registered after the filter watcher, so on each edit the list filter runs first and then
        // the operator lookup.
        enteredMobile.addTextChangedListener(numberWatcher);

        browseplan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hands the amount field to BrowsePrice, then opens the plan browser with the
                // currently selected operator and circle codes and names.
                BrowsePrice.setId(enteredAmount);
                Intent it = new Intent(ctx, TabPagerActivity.class);
                it.putExtra("operator", operatorcode);
                it.putExtra("circlepic", circlecode);
                it.putExtra("op_name", operatorname);
                it.putExtra("circle_name",circlename);
                System.out.println("codes "+operatorcode+",cf"+circlecode);
                startActivity(it);
            }

        });

        // Starts loading recent recharges; this must come after servicetype is set above, since
        // fetchData picks its operation from it.
        setFunctions();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Triggers the server operator lookup when the number reaches exactly ten characters and
     * auto-fetch is enabled.
     */
    private final TextWatcher numberWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {


            if (enteredMobile.getText().length() == 10) {
                if (isAutoFetch) {
                    dialog.show();
                    settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    // key and data are parallel lists: each key names the value at the same index,
                    // starting with the server address and the operation name "opcdata", then
                    // login details from the preferences and the typed number.
                    ArrayList<String> key = new ArrayList<String>();
                    ArrayList<String> data = new ArrayList<String>();
                    final String urll = getString(R.string.domain_name);
                    data.add(urll);
                    data.add("opcdata");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(enteredMobile.getText().toString());
                    data.add(getResources().getString(R.string.long_code));
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("mobile");
                    key.add("LongCode");
                    // Has no "Toast" word, so showToast only writes this to the debug log.
                    showToast("key=" + key + "data=" + data);
                    // The request runs on a worker thread because get() waits for the result,
                    // which would otherwise freeze the screen.
                    new Thread() {
                        public void run() {

                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                JSONObject jObj;
                                String res = as.execute().get().toString();
                                showToast(res);
                                jObj = new JSONObject(res);
                                // Expected reply is an object whose "opcdata" array holds a record
                                // with ResponseCode, operatorcode and circlecode; only the first
                                // record is read.
                                final JSONArray jsonarray = jObj.getJSONArray("opcdata");
                                jObj = jsonarray.getJSONObject(0);
                                // Any ResponseCode containing "1" counts as success, so "1" passes
                                // while "0" falls to the error branch.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    String OpCode = jObj.getString("operatorcode");
                                    String crCode = jObj.getString("circlecode");
                                    // Posts the spinner changes to the UI thread, since this
                                    // worker thread may not touch views.
                                    setCirAndOperator(OpCode,crCode);

                                } else {
                                    dialog.dismiss();
                                    // An inactive-account status means the session was taken over
                                    // elsewhere, so the user is sent back to Login.
                                    if(jObj.getString("ResponseStatus").contains("Your account not active")){

                                        showToast("Toast Other Device Is Logged Please Login Again !!");

                                        startActivity(new Intent(getApplicationContext(), Login.class));

                                    }

                                }

                            } catch (InterruptedException e1) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e1) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            // Reached after success, a failure reply or a caught exception, so the
                            // dialog closes in each of those cases; JSON errors are only printed.
                            dialog.dismiss();
                        }
                    }.start();
                }
            } else {
                if (enteredMobile.getText().length() == 0) {
                }
                // Any length other than ten re-enables the lookup, so after a recent-row tap
                // editing the number brings auto-fetch back.
                isAutoFetch = true;
            }
        }
    };

    private void fetchData() {
        // Operation "lastpp" fetches prepaid history and "lastpo" postpaid history; the reply's
        // array is keyed by the same name.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        final String urll = getString(R.string.domain_name);
        if (servicetype.equals("1")) {
            data.add(urll);
            data.add("lastpp");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(getResources().getString(R.string.long_code));
            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("LongCode");
        } else {
            data.add(urll);
            data.add("lastpo");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(getResources().getString(R.string.long_code));
            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("LongCode");

        }

        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    JSONObject jObj;
                    String res = as.execute().get().toString();
                    showToast(res);
                    jObj = new JSONObject(res);
                    JSONArray jsonarray = null;
                    if (servicetype.equals("1")) {
                        jsonarray = jObj.getJSONArray("lastpp");
                    } else {
                        jsonarray = jObj.getJSONArray("lastpo");
                    }

                    // Only the first record's ResponseCode decides success; on success every
                    // record in the array is treated as a history row and appended to the parallel
                    // lists.
                    jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1"))
                    {
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            mobile.add(jsonobject.getString("Mobile"));
                            transactionid.add(jsonobject.getString("TransId"));
                            status.add(jsonobject.getString("status"));
                            datentime.add(jsonobject.getString("Date"));
                            amountlist.add(jsonobject.getString("amount"));
                            historyOpName.add(jsonobject.getString("Operatorname"));
                            cr.add(jsonobject.getString("CircleName"));
                        }
                        // setList moves to the UI thread itself, so it can be called from this
                        // worker thread.
                        setList();
                    }
                    else {
                        dialog.dismiss();
                        if(jObj.getString("ResponseStatus").contains("Your account not active")){

                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(getApplicationContext(), Login.class));

                        }

                    }
                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                dialog.dismiss();
            }
        }.start();
    }

    // Messages starting with "Toast" are shown without their first word; everything else is only logged.
    public void showToast(final String toast) {
        // Runs on the UI thread so worker threads can call it; the shown text starts at the first
        // space, so "Toast InterruptedException" appears as " InterruptedException".
        runOnUiThread(new Runnable() {
            public String msg;

            public void run() {
                if (toast.contains("Toast")) {
                    msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
    public void setList()
    {
        // Zips the parallel history lists by index into RechargeData rows, then builds a fresh
        // adapter so its filter snapshot includes the new rows.
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData wp = new RechargeData(mobile.get(i),
                            transactionid.get(i), datentime.get(i),
                            status.get(i),amountlist.get(i),historyOpName.get(i),cr.get(i));
                    arraylist.add(wp);
                }
                adapter = new ListViewAdapter(ctx, arraylist);

                recent.setAdapter(adapter);
                recLayout.setVisibility(View.VISIBLE);

            }

        });

    }
    private void SetId()
    {
        // Looks up the content container and the service title views from the inflated layout.
        Contants = (LinearLayout) findViewById(R.id.layoutContents);

        postpaid=(TextView)findViewById(R.id.postpaidtitle);
        datacard=(TextView)findViewById(R.id.datacardtitle);
        land=(TextView)findViewById(R.id.landlinetitle);
        dth=(TextView)findViewById(R.id.dthtitle);
        elec=(TextView)findViewById(R.id.electricitytitle);
        insu=(TextView)findViewById(R.id.insurencetitle);

    }


    private void setFunctions() {

        // Called from onCreate on the UI thread, so runOnUiThread runs fetchData at once;
        // fetchData then starts its own worker thread.
        runOnUiThread(new Runnable() {

            public void run() {

                fetchData();
            }
        });

    }

    /**
     * Turns operator and circle codes from the server into spinner positions; setting a position
     * fires the spinner listeners, which update operatorcode, circlecode and the browse button.
     */
    public void setCirAndOperator(final String opcode, final String crcode) {
        runOnUiThread(new Runnable() {

            public void run() {
                showToast(servicetype);
                if (servicetype.equals("1"))
                {
                    // Starts at 1 to skip the placeholder; prepaid codes must match ignoring case,
                    // and the first match wins.
                    for(int i =1;i<codePri.size();i++)
                    {
                        showToast(codePri.get(i).toString()+"==="+opcode);
                        if((codePri.get(i).toString().equalsIgnoreCase(opcode)))
                        {
                            op.setSelection(i);
                            showToast(opcode);
                            break;
                        }
                    }
                }
                else {
                    for(int i =1;i<codePost.size();i++)
                    {
                        showToast(codePost.get(i).toString()+"==="+opcode);
                        // Postpaid uses substring matching, so a stored code of "XY1" matches a
                        // server code "XY" and the first such entry is selected.
                        if((codePost.get(i).toString().contains(opcode)))
                        {
                            op.setSelection(i);
                            showToast(opcode);
                            break;
                        }
                    }
                }
                // Circle codes are compared ignoring case; if nothing matches the circle spinner
                // keeps its current position.
                for(int i =0;i<circleCode.size();i++)
                {
                    showToast(circleCode.get(i).toString().toLowerCase() +"==="+crcode);
                    if((circleCode.get(i).toString().equalsIgnoreCase(crcode)))
                    {
                        cir.setSelection(i);
                        showToast(crcode);
                        break;
                    }
                }

            }


        });

    }


    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Handles any successful result; the returned URI names the picked contact, whose phone
        // rows are read one by one.
        if (resultCode == Activity.RESULT_OK) {

            Uri contactData = data.getData();
            ContentResolver cr = ctx.getContentResolver();
            Cursor c =  managedQuery(contactData, null, null, null, null);
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        // "+919876543210" loses its first two characters and becomes
                        // "19876543210"; deleteAllNonDigit then keeps the last ten digits,
                        // "9876543210".
                        if (phone.startsWith("+91")) {
                            phone = phone.substring(2);
                        }
                        // A twelve-digit "919876543210" becomes "19876543210" here and then
                        // "9876543210" after the last-ten-digit trim.
                        if (phone.startsWith("91") && phone.replaceAll("\\D", "").length() > 10) {
                            phone = phone.substring(1);
                        }
                        // deleteAllNonDigit keeps at most ten digits, so this rejects numbers with
                        // fewer than ten digits, such as "12345", and clears the field.
                        if((deleteAllNonDigit(phone).length()<10 || deleteAllNonDigit(phone).length()>10))
                        {
                            Toast.makeText(getApplicationContext(), "This is not a valid number select Another !!!!", Toast.LENGTH_SHORT).show();
                            enteredMobile.setText("");
                        }
                        else
                        {
                            // Setting the text fires both watchers, so a ten-digit number starts
                            // the operator lookup; when a contact has several phones, each valid
                            // one overwrites the field and the last one stays.
                            enteredMobile.setText(deleteAllNonDigit(phone));
                            enteredAmount.requestFocus();

                            dialog.show();
                            final String iconUrl = "http://sms.example/apisms/mapp.aspx?from=123&message=5%20MNP%205550100000%20"+ deleteAllNonDigit(phone);

                            dialog.dismiss();

                        }
                    }
                    // The phone cursor is closed per contact; the outer cursor comes from
                    // managedQuery, which leaves its lifecycle to the activity.
                    pCur.close();
                }

            }
        }
    }
    // Strips all non-digits and keeps the last ten digits.
    private static String deleteAllNonDigit(String s){
        // "+91 98765-43210" becomes "919876543210" and then "9876543210"; a short value such as
        // "12345" is returned unchanged.
        String temp = s.replaceAll("\\D","");
        if (temp.length() < 10) {
            return temp;
        }
        return temp.substring(temp.length()-10,temp.length());
    }
    private void getCircle()
    {
        // Reads the "circle" preference as a JSON array of objects with CircleName and Circlecode;
        // circle is reset but circleCode keeps growing, and both gain a placeholder first.
        world1 = new ArrayList<WorldPopulation1>();
        circle.clear();
        circle.add("Select Your Circle");
        circleCode.add("Select Your CircleCode");
        String res = "";
        String cir_name = "";
        String cir_code = "";
        res=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("circle","").toString();
        try {
            JSONArray jsonarray = new JSONArray(res);

            for (int i = 0; i < jsonarray.length(); i++)
            {

                jsonObject = jsonarray.getJSONObject(i);
                cir_name = jsonObject.getString("CircleName");
                cir_code = jsonObject.getString("Circlecode");
                WorldPopulation1 worldpop = new WorldPopulation1();

                worldpop.setCode(cir_code);
                System.out.println(cir_code);
                System.out.println(cir_name);
                worldpop.setName(cir_name);
                world1.add(worldpop);
                circle.add(cir_name);
                circleCode.add(cir_code);

            }
            Log.d("res=", jsonObject.toString());

        } catch (JSONException e) {
            // On a parse error the spinner is still built from whatever entries were added before
            // the failure.
            Toast.makeText(ctx, "Error in Facting data-"+e.toString(), Toast.LENGTH_SHORT).show();
        }

        customSpinnerAdapter1= new CustemAdepterSpinner(ctx, circle);
        cir.setAdapter(customSpinnerAdapter1);
        customSpinnerAdapter1.notifyDataSetChanged();
        cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the placeholder and clears the circle; other positions read world1
                // at p - 1 because world1 has no placeholder.
                if(position!=0){
                    circlecode = world1.get(position-1).getCode();
                    circlename = world1.get(position-1).getName();
                }
                else {
                    circlename="";
                    circlecode="";
                }
                showbrowse();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }
    /**
     * Fills the index-aligned operator lists and the operator spinner for the given type, from a
     * JSON blob stored in the local database.
     */
    private void getOPerator(String type)
    {
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        String newOperators = null;
        if(!worldlist.isEmpty())
        {
            worldlist.clear();
        }
        String op_name="",op_code="";
        String query1 = "";
        if(type.contains("prepaid")){

            operatorsPri.add("Select Operator");
            codePri.add("Select Operator");
            opcPri.add("Select Operator");
            TestAdapter mDbHelper= new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            query1 = "SELECT * FROM oppre";

            // Walks every row but keeps only the last row's "data" column, so a table with several
            // rows uses the final one.
            Cursor c1 = mDbHelper.selectQuery(query1);
            if (c1 != null )
            {
                if (c1.getCount() != 0)
                {
                    if (c1.moveToFirst())
                    {
                        do{
                            newOperators = c1.getString(c1.getColumnIndex("data"));

                        }while (c1.moveToNext());
                    }

                }
                c1.close();
            }

            try
            {
                // The blob is a JSON object with an array under "prepaid"; each item is a
                // comma-separated string read as code, name, icon name, so "C1,Name,icon" adds
                // name "Name", code "C1" and icon "icon".
                JSONObject json = new JSONObject(newOperators);

                JSONArray items=json.optJSONArray("prepaid");

                showToast("--------op-----------op-------"+items);

                for(int i = 0; i<items.length(); i++)
                {
                    showToast(items.get(i)+"data");
                    String [] arr = (items.get(i).toString()).split(",");

                    String op=arr[1];
                    String cd = arr[0];
                    String opc = arr[2];

                    operatorsPri.add(op);

                    showToast(op);

                    codePri.add(cd);
                    opcPri.add(opc);

                }
                // world and worldlist copy every position including the placeholder, keeping index
                // i equal to spinner position i.
                for (int i = 0; i < operatorsPri.size(); i++)
                {
                    op_name = operatorsPri.get(i);
                    op_code = codePri.get(i);
                    WorldPopulation worldpop = new WorldPopulation();
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);
                    world.add(worldpop);
                    worldlist.add(op_name);

                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }



        }
        else if(type.contains("postpaid"))
        {
            operatorsPost.add("Select Operator");
            codePost.add("Select Operator");
            opcPost.add("Select Operator");
            TestAdapter mDbHelper= new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            // Same layout as the prepaid branch, read from the "oppost" table and the "postpaid"
            // array.
            query1 = "SELECT * FROM oppost";

            Cursor c1 = mDbHelper.selectQuery(query1);
            if (c1 != null )
            {if (c1.getCount() != 0)
            {
                if (c1.moveToFirst())
                {
                    do{
                        newOperators = c1.getString(c1.getColumnIndex("data"));

                    }while (c1.moveToNext());
                }

            }
            c1.close();
            }

            try
            {
                JSONObject json = new JSONObject(newOperators);
                JSONArray items=json.optJSONArray("postpaid");
                showToast("--------op-----------op-------"+items);
                for(int i = 0; i<items.length(); i++)
                {
                    showToast(items.get(i)+"data");
                    String [] arr = (items.get(i).toString()).split(",");
                    String op=arr[1];
                    String cd = arr[0];
                    String opc = arr[2];
                    operatorsPost.add(op);
                    codePost.add(cd);
                    opcPost.add(opc);
                }
                for (int i = 0; i < operatorsPost.size(); i++)
                {
                    op_name = operatorsPost.get(i);
                    op_code = codePost.get(i);
                    WorldPopulation worldpop = new WorldPopulation();
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);
                    world.add(worldpop);
                    worldlist.add(op_name);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // ArrayAdapter is given a plain array, so the name list is copied into one in spinner
        // order.
        spinnerValues =new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        myadpOper = new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues);
        op.setAdapter(myadpOper);
        myadpOper.notifyDataSetChanged();

        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 clears the operator; other positions read world at p itself, unlike
                // the circle listener, because world includes the placeholder.
                if(position!=0) {
                    operatorcode = world.get(position).getCode();
                    operatorname = world.get(position).getName();
                }
                else {

                    operatorcode="";
                    operatorname="";
                }
                showbrowse();

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }
    public void showbrowse()
    {
        System.out.println("opname "+operatorname+" circlename "+circlename);
        // Plan browsing needs both an operator and a circle; INVISIBLE keeps the button's space so
        // the layout does not shift.
        if((operatorname.compareTo("")!=0)&&(circlename.compareTo("")!=0))
        {
            System.out.println("visible");
            browseplan.setVisibility(View.VISIBLE);
        }
        else {
            System.out.println("invisible");
            browseplan.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onBackPressed() {
    	// Without the "activity" extra back behaves normally; with it the home screen is opened.
    	if(acti.isEmpty()) {
    		super.onBackPressed();}else {
                startActivity(new Intent(ctx, HomeActivity.class));}

    }
    @Override
    public void onSaveInstanceState(Bundle state){
        super.onSaveInstanceState(state);
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Spinner adapter that draws the operator rows itself for both the closed spinner and the
     * dropdown, reading the operator lists that match servicetype.
     */
    private class MyAdapter extends ArrayAdapter<String>
    {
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
         * Inflates a new row on each call instead of reusing convertView; position 0 is drawn as
         * the bold placeholder with a down arrow and no icon.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = ((Activity)ctx).getLayoutInflater();

            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);

            TextView main_text = (TextView) mySpinner .findViewById(R.id.tv_serName);

            String currentImage = "0";
            if(servicetype.contains("1")) {
                if(position == 0){
                    ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
                    left_icon.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down,0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize(15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text .setText(operatorsPri.get(position));
                }
                else{
                    // An icon name of "0" shows the gallery icon; any other name must match a
                    // drawable resource in the package, since getIdentifier returns 0 for unknown
                    // names.
                    currentImage = opcPri.get(position).toString();
                    showToast("current image......................................"+currentImage);
                    main_text .setText(operatorsPri.get(position));
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    if(currentImage.equals("0")){
                        ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
                        left_icon.setImageResource(R.drawable.ic_menu_gallery);}
                    else
                    {
                        Drawable drawable = getResources().getDrawable(
                                getResources().getIdentifier(
                                        currentImage, "drawable", ctx.getPackageName()));
                        ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(drawable);
                    }}
            }
            else {
                if(position == 0){
                    ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
                    left_icon.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down,0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize(15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text .setText(operatorsPost.get(position));
                }
                else {
                    currentImage = opcPost.get(position).toString();
                    main_text .setText(operatorsPost.get(position));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    if(currentImage.equals("0")){
                        ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
                        left_icon.setImageResource(R.drawable.ic_menu_gallery);
                    }
                    else
                    {
                        Drawable drawable = getResources().getDrawable(
                                getResources().getIdentifier(
                                        currentImage, "drawable", ctx.getPackageName()));
                        ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(drawable);
                    }
                }}
            return mySpinner;
        }
    }

    /**
     * One history row; the constructor order is mobile, transaction, date, status, amount,
     * operator, circle, which setList must follow.
     */
    public class RechargeData {
        private String mob,tran,status,amt,datentime,oper,cir;
        public RechargeData(String mob, String transaction, String date,String status,String amt,String op,String cr) {
            this.status = status;
            this.datentime=date;
            this.mob=mob;
            this.tran=transaction;
            this.amt=amt;
            this.oper = op;
            this.cir = cr;

        }
        public String getCir()
        {
            return this.cir;
        }
        public String getMob()
        {
            return this.mob;
        }
        public String getOp()
        {
            return this.oper;
        }
        public String getAmt()
        {
            return this.amt;
        }
        public String getTran()
        {
            return this.tran;
        }
        public String getDate()
        {
            return this.datentime;
        }
        public String getStatus()
        {
            return	this.status;
        }
    }
    /**
     * List adapter for recent recharges: datalist is the caller's list and is what is displayed,
     * while arraylist is a copy taken at construction and used as the source for filter.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;
        public ListViewAdapter(Context context,List <RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(rechargelist);
        }
        public class ViewHolder {
            TextView  mob,trans,amount,dt,stat;
            Button add;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // The incoming view is discarded, so a new row is inflated and a new holder made for
            // each position.
            view = null;

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.searchlistitem, null);
            holder.mob = (TextView) view.findViewById(R.id.mob);
            holder.add = (Button) view.findViewById(R.id.add_bt);
            holder.trans = (TextView) view.findViewById(R.id.transaction);
            holder.dt=(TextView)view.findViewById(R.id.date);
            holder.amount=(TextView)view.findViewById(R.id.amt);
            holder.stat=(TextView)view.findViewById(R.id.status);
            LinearLayout ll=(LinearLayout)view.findViewById(R.id.layoutsearchlistitem);
            view.setTag(holder);
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.stat.setText(datalist.get(position).getStatus());
            holder.amount.setText(datalist.get(position).getAmt());
            // The add button is hidden in this list; rows only show number, transaction, date,
            // status and amount.
            holder.add.setVisibility(View.GONE);
            // Tapping a recent recharge fills in its number, operator and circle.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before setText so numberWatcher skips the server lookup for a number
                    // whose operator and circle are about to be set here from the row.
                    isAutoFetch = false;

                    enteredMobile.setText(datalist.get(position).getMob());
                    enteredAmount.requestFocus();

                    showToast(datalist.get(position).getOp());
                    showToast(servicetype);
                    // Recent rows carry operator names, not codes, so matching is by name: exact
                    // ignoring case for prepaid, and substring for postpaid.
                    if (servicetype.equals("1"))
                    {
                        for(int i =1;i<operatorsPri.size();i++)
                        {
                            showToast(operatorsPri.get(i).toString() + "===" +datalist.get(position).getOp());
                            if((operatorsPri.get(i).toString().equalsIgnoreCase(datalist.get(position).getOp())))
                            {
                                op.setSelection(i);
                                showToast(datalist.get(position).getOp());
                                break;
                            }
                        }
                    }
                    else {
                        for(int i =1;i<operatorsPost.size();i++)
                        {
                            showToast(operatorsPost.get(i).toString() + "===" + datalist.get(position).getOp().toLowerCase());
                            // No break here, so when several postpaid names contain the row's
                            // operator the last match stays selected.
                            if((operatorsPost.get(i).toString().contains(datalist.get(position).getOp())))
                            {
                                op.setSelection(i);
                                showToast(datalist.get(position).getOp());
                            }
                        }
                    }
                    // Circles are matched by name ignoring case, skipping the placeholder at index
                    // 0.
                    for(int i =1;i<circle.size();i++)
                    {
                        showToast(circle.get(i).toString().toLowerCase() +"==="+ datalist.get(position).getCir());
                        if((circle.get(i).toString().equalsIgnoreCase(datalist.get(position).getCir())))
                        {
                            cir.setSelection(i);
                            showToast(datalist.get(position).getCir());
                            break;
                        }
                    }

                }});
            return view;
        }
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Rebuilds datalist from the construction-time copy: an empty query restores all rows,
            // otherwise a row stays when its number contains the text, so "987" keeps "9876543210"
            // and "1239870000".
            datalist.clear();
            if (charText.length() == 0) {
                datalist.addAll(arraylist);

            }
            else {
                for (RechargeData wp : arraylist) {
                    if (wp.getMob().toLowerCase(Locale.getDefault())										.contains(charText)) {
                        datalist.add(wp);
                    }
                }
            }
            // The recent section is shown only when something matches.
            if (datalist.size() == 0)
            {
                recLayout.setVisibility(View.GONE);

            }
            else
            {
                recLayout.setVisibility(View.VISIBLE);
            }
            // Refreshes the list after datalist was replaced in place.
            notifyDataSetChanged();
        }
    }
}
