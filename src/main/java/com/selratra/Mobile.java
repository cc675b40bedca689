/*
 * Drives a mobile recharge form: the user enters a 10-digit number, picks an operator and a circle
 * from two spinners, types an amount, and OrderPage is started with those values as extras.
 * onCreate reads the stored prepaid/postpaid choice, which fixes servicetype and decides which
 * operator table fills the operator spinner. It also loads circles from a stored JSON preference
 * and fetches recent recharges from the server into a list that filters as the number is typed. A
 * full 10-digit number triggers a server lookup whose operator and circle codes preselect the
 * spinners, unless the number came from a history row, which selects them by name instead; picking
 * a contact fills the number and triggers the same lookup. Server calls run GetResponce on a
 * background thread and wait on its result, handing UI changes back through runOnUiThread.
 */
package com.selratra;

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

/**
 * Extends MainActivity, whose drawer field receives this screen's layout; the onClick required by
 * View.OnClickListener has an empty body, and clicks are handled by the listeners created in
 * onCreate and in the adapters.
 */
public class Mobile extends com.selratra.MainActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Request code given to startActivityForResult when the contact picker is opened;
     * onActivityResult does not compare it, so any RESULT_OK result is read as a picked contact.
     */
    static final int PICK_CONTACT = 1;
    String data = "";

    Context ctx = this;
    /**
     * servicetype is "1" for prepaid and "2" for postpaid; fetchData, setCirAndOperator, the
     * history row click and MyAdapter all branch on it, so it must be set before they run.
     * operatorcode and circlecode hold the current spinner choices and are empty while a
     * placeholder row is selected.
     */
    String service_name, mobilenumber, operatorcode, amount, circlecode,
            useridd, useridrecharge, servicetype, balan, history_id,
            profile_code, promocode, promotype, promoamt;
    Spinner cir, op;
    EditText enteredMobile, enteredAmount;
    TextView datacard, postpaid, insu, dth, land, elec;
    /**
     * This is false only while the number was filled from a history row, and it is reset by any
     * length change away from 10 or by picking a contact.
     */
    Boolean isAutoFetch = true;
    ListView recent;
    RadioButton pre, post;
    ImageView norecord, contct;
    JSONObject jsonObject;
    private Dialog dialog;
    /**
     * mobile through cr below are parallel lists filled by fetchData, one entry per history row;
     * setList reads them by the same index, so they must grow together.
     */
    ArrayList<String> mobile = new ArrayList<>();
    ArrayList<String> transactionid = new ArrayList<>();
    ArrayList<String> cr = new ArrayList<>();
    ArrayList<String> datentime = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> amountlist = new ArrayList<>();
    ArrayList<String> historyOpName = new ArrayList<>();
    ArrayList<String> historyCirName = new ArrayList<>();
    /**
     * History rows shown in the recent list; the ListViewAdapter built in setList keeps this same
     * list as its datalist, so filter rewrites it in place.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    /**
     * Circle names and codes in spinner order: index 0 is a placeholder in both, so an index here
     * equals a position in the cir spinner.
     */
    ArrayList<String> circle = new ArrayList<>();
    ArrayList<String> circleCode = new ArrayList<>();

    LinearLayout browseplan, Contants;
    RelativeLayout recLayout;
    String acti = "";

    /**
     * world holds one entry per operator spinner position, placeholder included, while world1
     * holds circles without the placeholder, which is why the circle listener subtracts one from
     * the position and the operator listener does not.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    MyAdapter myadpOper;
    CustemAdepterSpinner customSpinnerAdapter1;
    ArrayList<String> worldlist;
    ArrayList<String> worldlist1;

    String operatorname = "";
    String[] spinnerValues;
    String circlename = "";
    /**
     * Operator names, codes and image names for prepaid and postpaid, kept parallel, each starting
     * with a "Select Operator" placeholder so that an index is also a spinner position.
     */
    ArrayList<String> operatorsPri = new ArrayList<String>();
    ArrayList<String> opcPri = new ArrayList<String>();
    ArrayList<String> opcPost = new ArrayList<String>();
    ArrayList<String> operatorsPost = new ArrayList<String>();
    ArrayList<String> codePri = new ArrayList<String>();
    ArrayList<String> codePost = new ArrayList<String>();
    /**
     * Replaced by setList once history arrives; the search watcher filters through whichever
     * adapter is current at the time.
     */
    ListViewAdapter adapter;

    /**
     * Order matters here: SetId must run before Contants is used, and servicetype must be set from
     * the stored choice before setFunctions starts fetchData, which picks its operation from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's layout is inflated and added to the inherited drawer at index 0, the
        // content position of a DrawerLayout, ahead of the navigation panel.
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_mobile, null, false);
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Recharge");

        SetId();
        // A caller that passes an "activity" extra changes what the back button does; see
        // onBackPressed.
        if (this.getIntent().hasExtra("activity")) {
            acti = getIntent().getExtras().getString("activity");
        }


        // drawer is looked up again after the content is added, so the toggle binds to the
        // layout's drawer_layout view.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        super.getSupportActionBar().setTitle("Recharge");

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        recLayout = (RelativeLayout) findViewById(R.id.layRecent);

        // This dialog serves as a busy indicator during the number lookup and is dismissed by the
        // network threads.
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

        // The recent list stays hidden until setList or filter finds at least one row.
        Contants.setVisibility(LinearLayout.VISIBLE);
        browseplan.setVisibility(LinearLayout.VISIBLE);
        recLayout.setVisibility(RelativeLayout.GONE);



        // The stored value decides the service: text containing "prepaid" gives servicetype "1"
        // and the prepaid operator table, text containing "postpaid" gives "2" and the postpaid
        // table. The radio buttons are hidden in both cases, so the service cannot be switched on
        // this screen.
        String opsele = settings.getString("prepost", null);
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

        // Built on the still empty history list so the search watcher has an adapter to call
        // before setList replaces it.
        adapter = new ListViewAdapter(this, arraylist);

        // Search function
        enteredMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // Filtering runs only for a non-empty number that is not 10 digits long; at 10
                // digits numberWatcher takes over, and both an empty field and a full number leave
                // the list as last filtered. Example: typing "98" keeps only rows whose number
                // contains "98".
                if (!enteredMobile.getText().toString().equals("")) {
                    if (enteredMobile.getText().toString().length() != 10) {
                        String text = enteredMobile.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

        });
        // search function ends

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order and stop at the first failure: 10 characters in the number,
                // a non-empty operator code, a non-empty circle name, a non-empty amount, then an
                // amount of at least 4. Example: amount "3" gives the minimum message, while "10"
                // starts OrderPage.
                if (enteredMobile.getText().length() == 10 && enteredMobile.getText().toString() != "") {
                    if (operatorcode.compareTo("") != 0) {
                        if (circlename.compareTo("") != 0) {
                            if (enteredAmount.getText().length() != 0 && enteredAmount.getText().toString() != "") {
                                if (Integer.parseInt(enteredAmount.getText().toString()) < 4) {
                                    Toast.makeText(ctx, "Please Enter Amount More Then Rs 3", Toast.LENGTH_SHORT).show();

                                } else {
                                    try {
                                        mobilenumber = enteredMobile.getText().toString();

                                        amount = enteredAmount.getText().toString();
                                        // The promotion extras are fixed to no promotion, so
                                        // payamt equals amount; OrderPage receives both the names
                                        // and the codes of the chosen operator and circle.
                                        Intent intent = new Intent(ctx, OrderPage.class);
                                        intent.putExtra("cat", "mob");
                                        intent.putExtra("number", mobilenumber);
                                        intent.putExtra("papply", "N");
                                        intent.putExtra("op_name", operatorname);
                                        intent.putExtra("op_code", operatorcode);
                                        intent.putExtra("cir_code", circlecode);
                                        intent.putExtra("promoCode", "0");
                                        intent.putExtra("promoamt", "0");
                                        intent.putExtra("servicetype", servicetype);
                                        intent.putExtra("promotype", "0");
                                        intent.putExtra("service_name", service_name);
                                        intent.putExtra("amount", amount);
                                        intent.putExtra("promomessage", "");
                                        intent.putExtra("payamt", amount);
                                        startActivity(intent);
                                        useridrecharge = useridd;

                                    } catch (Exception e) {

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


        // Pick a number from the contacts
        contct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns a contact URI, which onActivityResult turns into a phone
                // number.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
                System.out.println("click");

            }
        });

        // A second watcher on the same field: the search watcher above handles partial numbers,
        // and this one handles the complete 10-digit number.
        enteredMobile.addTextChangedListener(numberWatcher);

        // Browse Plan
        browseplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount field is given to BrowsePrice before the plan screen opens; the plan
                // screen receives operator and circle codes and names as extras.
                BrowsePrice.setId(enteredAmount);
                Intent intent = new Intent(ctx, TabPagerActivity.class);
                intent.putExtra("operator", operatorcode);
                intent.putExtra("circlepic", circlecode);
                intent.putExtra("op_name", operatorname);
                intent.putExtra("circle_name", circlename);
                System.out.println("codes " + operatorcode + ",cf" + circlecode);
                startActivity(intent);
            }
        });

        // Starts loading recent recharges once servicetype and both spinners are ready.
        setFunctions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Fetch the recent recharges from the server
    private void fetchData() {

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String devip = settings.getString("devip", "").toString();
        final String devid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();
        // The request is a pair of parallel lists in which key[i] names the parameter whose value
        // is data[i]. Prepaid asks for operation "lastpp" and postpaid for "lastpo"; the other
        // values come from the login preferences and string resources.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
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

        // The network call runs on its own thread because get() blocks until GetResponce finishes;
        // results reach the views only through showToast and setList, which post to the UI thread.
        final Thread thread = new Thread() {
            public void run() {


                final GetResponce as = new GetResponce(ctx, key, data);
                String the_string_response;
                try {
                    the_string_response = as.execute(new String[0]).get().toString();
                    showToast(the_string_response);
                    String responseString = the_string_response;
                    JSONArray jsonarray = null;
                    // The reply is expected as an object holding an array under the same operation
                    // name; the first element's ResponseCode decides success for the whole list.
                    JSONObject jObj = new JSONObject(responseString);

                    if (servicetype.equals("1")) {
                        jsonarray = jObj.getJSONArray("lastpp");
                    } else {
                        jsonarray = jObj.getJSONArray("lastpo");

                    }
                    jObj = jsonarray.getJSONObject(0);

                    // contains("1") accepts any code that has the digit 1 in it. On success every
                    // element is copied into the parallel lists in server order.
                    if (jObj.getString("ResponseCode").contains("1")) {

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            mobile.add(jsonobject.getString("Mobile"));
                            transactionid.add(jsonobject.getString("TransId"));
                            status.add(jsonobject.getString("status"));
                            datentime.add(jsonobject.getString("Date"));
                            amountlist.add(jsonobject.getString("amount"));
                            historyOpName.add(jsonobject.getString("Operatorname"));
                            cr.add(jsonobject.getString("CircleName"));
                        }
                        setList();
                    } else {
                        // On failure a "Your account not active" status is reported as another
                        // device being logged in, and Login is started.
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                    }

                } catch (InterruptedException e) {
                    // These messages start with "Toast" so showToast displays them; a JSON parse
                    // error is only printed.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, failure or a caught exception, so the dialog is dismissed
                // on each of those paths.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    // Messages containing "Toast" are shown from their first space on, the rest are logged
    public void showToast(final String toast) {
        // Posting to the UI thread lets the background threads call this directly. Example: "Toast
        // InterruptedException" appears on screen as " InterruptedException", while a raw server
        // reply without "Toast" only goes to the log under the tag "result".
        runOnUiThread(new Runnable() {
            @Override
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

    //Set the recent recharge  in list
    public void setList() {
        // Runs on the UI thread because fetchData calls it from its worker thread. Each index
        // across the parallel lists becomes one RechargeData, in the constructor's order of
        // number, transaction, date, status, amount, operator and circle.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData wp = new RechargeData(mobile.get(i),
                            transactionid.get(i), datentime.get(i),
                            status.get(i), amountlist.get(i),
                            historyOpName.get(i), cr.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }
                // A new adapter is needed because ListViewAdapter copies the rows it is given at
                // construction, and that copy is what filter searches; the section becomes visible
                // only when there are rows.
                adapter = new ListViewAdapter(ctx, arraylist);
                recent.setAdapter(adapter);
                if (!arraylist.isEmpty()) {
                    recLayout.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        });
    }

    /**
     * Looks up the content container and the service title views; Contants must be found here
     * before onCreate changes its visibility.
     */
    private void SetId() {

        Contants = (LinearLayout) findViewById(R.id.layoutContents);

        postpaid = (TextView) findViewById(R.id.postpaidtitle);
        datacard = (TextView) findViewById(R.id.datacardtitle);
        land = (TextView) findViewById(R.id.landlinetitle);
        dth = (TextView) findViewById(R.id.dthtitle);
        elec = (TextView) findViewById(R.id.electricitytitle);
        insu = (TextView) findViewById(R.id.insurencetitle);
    }

    private void setFunctions() {
        // From onCreate this is already the UI thread, so runOnUiThread runs fetchData at once,
        // and fetchData then moves the network call to its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        });
    }

    //Set circle and operator
    public void setCirAndOperator(final String opcode, final String crcode) {

        // Called from the lookup thread, so selection changes are posted to the UI thread. Setting
        // a spinner selection fires that spinner's listener, which updates operatorcode or
        // circlecode and the browse link.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showToast(servicetype);
                // Prepaid codes must match exactly, ignoring case, while postpaid codes only need
                // to contain opcode. Both loops start at 1 to skip the placeholder and stop at the
                // first match.
                if (servicetype.equals("1")) {
                    for (int i = 1; i < codePri.size(); i++) {
                        showToast(codePri.get(i).toString() + "===" + opcode);
                        if (codePri.get(i).toString().equalsIgnoreCase(opcode)) {
                            op.setSelection(i);
                            showToast(opcode);
                            break;
                        }
                    }
                } else {
                    for (int i = 1; i < codePost.size(); i++) {
                        showToast(codePost.get(i).toString() + "===" + opcode);
                        if (codePost.get(i).toString().contains(opcode)) {
                            op.setSelection(i);
                            showToast(opcode);
                            break;
                        }
                    }
                }

                // The circle loop starts at 0, but the placeholder code at index 0 matches only a
                // server code equal to it; index i is the spinner position because circleCode
                // shares the spinner's order.
                for (int i = 0; i < circleCode.size(); i++) {
                    showToast(circleCode.get(i).toString().toLowerCase() + "===" + crcode);
                    if (circleCode.get(i).toString().equalsIgnoreCase(crcode)) {
                        cir.setSelection(i);
                        showToast(crcode);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // A cancelled pick returns another result code and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            ContentResolver cr = ctx.getContentResolver();
            // Each row of the picked contact is read, and a contact with at least one number has
            // its numbers queried from the phone data table by contact id.
            Cursor c = managedQuery(contactData, null, null, null, null);
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone = c.getString(c.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (Integer.parseInt(hasPhone) > 0) {
                    // You know it has a number so now query it like this
                    Cursor phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                            , null
                            , ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
                                    " = ?"
                            , new String[]{id}
                            , null);
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //a contact may have multiple phone numbers
                        String pn = phoneNumber;
                        // Country prefixes are cut before cleaning. Example: "+91 98765 43210"
                        // becomes "1 98765 43210", and deleteAllNonDigit reduces its 11 digits to
                        // the last 10, "9876543210". A number starting with "91" and no plus sign
                        // loses its first character the same way.
                        if (phoneNumber.startsWith("+91"))
                            pn = phoneNumber.substring(2);
                        if (phoneNumber.startsWith("91"))
                            pn = phoneNumber.substring(1);
                        //Phone Number is 10 digits length.
                        if (deleteAllNonDigit(pn).length() >= 10 && deleteAllNonDigit(pn).length() <= 10) {
                            // The two bounds together accept exactly 10 digits, and since longer
                            // input is trimmed to its last 10, only numbers with fewer than 10
                            // digits fail. isAutoFetch is set before setText because the watchers
                            // run inside setText and numberWatcher needs it true to look up the
                            // operator. Each number of the contact is handled in turn, so the
                            // field ends with the result of the last one.
                            isAutoFetch = true;
                            enteredMobile.setText(deleteAllNonDigit(pn));
                            enteredAmount.requestFocus();

                            dialog.show();

                            String message = "5%20MNP%200000000000%20" + deleteAllNonDigit(pn);
                            String result = "http://sms.example/apisms/mapp.aspx?from=123&message=" + message;
                            dialog.dismiss();

                        } else {
                            Toast.makeText(getApplicationContext(), "This is not a valid number select Another !!!!", Toast.LENGTH_SHORT).show();
                            // Clearing the field also brings the length away from 10, which sets
                            // isAutoFetch back to true in numberWatcher.
                            enteredMobile.setText("");
                        }
                    }
                    phones.close();
                }
            }
        }
    }

    // Delete all Non Digit Characters from a String
    private static String deleteAllNonDigit(String phoneNumber) {
        // \\D matches any non-digit. Example: "(987) 654-3210" gives "9876543210", and "0 98765
        // 43210" gives 11 digits, of which the last 10, "9876543210", are kept.
        String temp = phoneNumber.replaceAll("\\D", "");
        // Shorter numbers are returned as they are and rejected by the caller
        if (temp.length() < 10) {
            return temp;
        }
        // keep only the last 10 digits
        return temp.substring(temp.length() - 10, temp.length());
    }

    // Get Circle
    private void getCircle() {
        // circle and circleCode get the placeholder first, so their index 0 lines up with the
        // spinner's prompt row.
        world1 = new ArrayList<WorldPopulation1>();
        circle.clear();

        circle.add("Select Your Circle");
        circleCode.add("Select Your CircleCode");
        SharedPreferences setting = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The stored "circle" preference is parsed as an array of objects with CircleName and
        // Circlecode; each one adds a world1 entry plus a name and a code at the same index.
        String res = setting.getString("circle", "").toString();
        try {

            JSONArray jsonarray = new JSONArray(res);


            for (int i = 0; i < jsonarray.length(); i++) {
                jsonObject = jsonarray.getJSONObject(i);

                String cir_name = jsonObject.getString("CircleName");
                String cir_code = jsonObject.getString("Circlecode");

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
            // On a parse error the spinner is still built from the rows read before the failure.
            Toast.makeText(ctx, "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
        }

        customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, circle);
        cir.setAdapter(customSpinnerAdapter1);  // Set the circle list adapter to the spinner
        customSpinnerAdapter1.notifyDataSetChanged();  // Notify the adapter

        cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {


                // Position 0 is the prompt and clears the circle; other positions map to world1 at
                // position - 1 because world1 has no placeholder. Example: position 3 reads
                // world1.get(2).
                if (position != 0) {
                    circlecode = world1.get(position - 1).getCode();
                    circlename = world1.get(position - 1).getName();

                } else {
                    circlename = "";
                    circlecode = "";

                }
                // The browse link depends on both spinners, so each spinner's listener rechecks
                // it.
                showbrowse();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }


    //Get Operator
    private void getOPerator(String type) {
        // world and worldlist are rebuilt on every call, and the chosen type's lists start with
        // the placeholder before any operator is added.
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        ArrayList<String> opCode = new ArrayList<String>();

        if (!worldlist.isEmpty())
            worldlist.clear();

        if (type.contains("prepaid")) {

            operatorsPri.add("Select Operator");
            codePri.add("Select Operator");
            opcPri.add("Select Operator");

            // Operators come from the local database table oppre; when the cursor has several
            // rows, the loop keeps the "data" column of the last one.
            TestAdapter mDbHelper = new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();

            String query1 = "SELECT * FROM oppre";
            String newOperators = null;
            Cursor c1 = mDbHelper.selectQuery(query1);
            if (c1 != null && c1.getCount() != 0) {
                if (c1.moveToFirst()) {
                    do {

                        newOperators = c1.getString(c1.getColumnIndex("data"));
                    } while (c1.moveToNext());
                }

            }
            JSONObject json;
            try {
                // That column holds JSON with an array under "prepaid" whose items are
                // comma-separated strings of code, then name, then image name. Example: an item
                // "A,Name,icon" adds Name to operatorsPri, A to codePri and icon to opcPri.
                json = new JSONObject(newOperators);
                JSONArray items = json.optJSONArray("prepaid");
                showToast("--------op-----------op-------" + items);
                for (int i = 0; i < items.length(); i++) {
                    String data1 = items.get(i).toString();

                    showToast(items.get(i) + "data");

                    String arr[] = data1.split(",");
                    String op = arr[1];
                    String cd = arr[0];

                    String opc = arr[2];

                    operatorsPri.add(op);
                    showToast(op);
                    codePri.add(cd);
                    opcPri.add(opc);
                }

                // The loop starts at 0, so world and worldlist include the placeholder and their
                // index equals a spinner position.
                for (int i = 0; i < operatorsPri.size(); i++) {
                    String op_name = operatorsPri.get(i);
                    String op_code = codePri.get(i);

                    WorldPopulation worldpop = new WorldPopulation();
                    // Populate spinner values
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);

                    // Add all spinner values to array
                    world.add(worldpop);
                    worldlist.add(op_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.contains("postpaid")) {

            operatorsPost.add("Select Operator");
            codePost.add("Select Operator");
            opcPost.add("Select Operator");

            TestAdapter mDbHelper = new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();

            // Same steps as the prepaid branch, reading table oppost and the "postpaid" array into
            // the postpaid lists.
            String query1 = "SELECT * FROM oppost";
            String newOperators = null;
            Cursor c1 = mDbHelper.selectQuery(query1);
            if (c1 != null && c1.getCount() != 0) {
                if (c1.moveToFirst()) {
                    do {

                        newOperators = c1.getString(c1.getColumnIndex("data"));
                    } while (c1.moveToNext());
                }

            }
            JSONObject json;
            try {
                json = new JSONObject(newOperators);
                JSONArray items = json.optJSONArray("postpaid");
                showToast("--------op-----------op-------" + items);
                for (int i = 0; i < items.length(); i++) {
                    String data1 = items.get(i).toString();

                    showToast(items.get(i) + "data");

                    String arr[] = data1.split(",");
                    String op = arr[1];
                    String cd = arr[0];

                    String opc = arr[2];

                    operatorsPost.add(op);

                    codePost.add(cd);
                    opcPost.add(opc);
                }

                for (int i = 0; i < operatorsPost.size(); i++) {
                    String op_name = operatorsPost.get(i);
                    String op_code = codePost.get(i);

                    WorldPopulation worldpop = new WorldPopulation();
                    // Populate spinner values
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);

                    // Add all spinner values to array
                    world.add(worldpop);
                    worldlist.add(op_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The names are copied into an array because MyAdapter takes a String[].
        spinnerValues = new String[worldlist.size()];

        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        // Creating the adapter instance having the operator list
        myadpOper = new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues);

        op.setAdapter(myadpOper);  // Set the custom adapter to the spinner
        myadpOper.notifyDataSetChanged();  // Notify the adapter
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // world includes the placeholder, so position is used directly; position 0 clears
                // the operator, which makes the recharge check ask for one.
                if (position != 0) {
                    operatorcode = world.get(position).getCode();

                    operatorname = world.get(position).getName();
                } else {
                    operatorcode = "";
                    operatorname = "";
                }
                showbrowse();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * The plan link becomes visible only once both an operator name and a circle name are set;
     * INVISIBLE keeps its space in the layout.
     */
    public void showbrowse() {
        System.out.println("opname " + operatorname + " circlename " + circlename);
        if (operatorname.compareTo("") != 0 && circlename.compareTo("") != 0) {
            System.out.println("visible");
            browseplan.setVisibility(LinearLayout.VISIBLE);
        } else {
            System.out.println("invisible");
            browseplan.setVisibility(LinearLayout.INVISIBLE);
        }
    }


    /**
     * Operator spinner adapter: both the closed spinner and its drop-down rows come from
     * getCustomView. The String[] goes to the base class, while row text is read from operatorsPri
     * or operatorsPost by position, which works because they hold the same names in the same
     * order.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int txtViewResourceId,
                         String[] objects) {
            super(context, txtViewResourceId, objects);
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
            // A new row is inflated on every call; the recycled convertView is not reused.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();

            TextView main_text;
            ImageView iv_serimg;

            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);

            main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            // servicetype picks which parallel lists supply the row. Position 0 is styled as a
            // bold prompt with a down arrow and no icon, and other rows use the primary colour and
            // an icon.
            if (servicetype.contains("1")) {
                if (position == 0) {
                    iv_serimg = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    iv_serimg.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize((float) 15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text.setText(operatorsPri.get(position));

                } else {
                    String currentImage = opcPri.get(position).toString();
                    showToast("current image......................................" + currentImage);
                    main_text.setText(operatorsPri.get(position));
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    // An image name of "0" gets the generic gallery icon; any other name is looked
                    // up as a drawable resource in this app's package.
                    if (currentImage.equals("0")) {

                        iv_serimg = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        iv_serimg.setImageResource(R.drawable.ic_menu_gallery);
                    } else {
                        Drawable myIcon = getResources().
                                getDrawable(getResources()
                                        .getIdentifier(currentImage, "drawable", ctx.getPackageName()));

                        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(myIcon);
                    }
                }
            } else {
                // Postpaid rows follow the same layout and icon rule, using the postpaid lists.
                if (position == 0) {

                    iv_serimg = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    iv_serimg.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize((float) 15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text.setText(operatorsPost.get(position));
                } else {
                    String currentImage = opcPost.get(position).toString();

                    main_text.setText(operatorsPost.get(position));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));

                    if (currentImage.equals("0")) {

                        iv_serimg = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        iv_serimg.setImageResource(R.drawable.ic_menu_gallery);
                    } else {
                        Drawable myIcon = getResources().
                                getDrawable(getResources()
                                        .getIdentifier(currentImage, "drawable", ctx.getPackageName()));

                        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(myIcon);
                    }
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

        // When opened with an "activity" extra, back starts HomeActivity instead of closing this
        // screen.
        if (acti.isEmpty())
            super.onBackPressed();
        else{
            startActivity(new Intent(ctx, HomeActivity.class));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle State) {
        super.onSaveInstanceState(State);
    }

    @Override
    public void onClick(View view) {
    }



    /**
     * Holds one history row as strings as returned by the server; the constructor takes the
     * operator as op and the circle as cr and stores them under oper and cir.
     */
    public class RechargeData {

        private String datentime;
        private String status;
        private String mob;
        private String tran;
        private String amt;
        private String oper;
        private String cir;

        public RechargeData(String mob, String transaction, String date,
                            String status, String amt, String op, String cr) {

            this.status = status;
            this.datentime = date;
            this.mob = mob;

            this.tran = transaction;
            this.amt = amt;
            this.oper = op;
            this.cir = cr;
        }

        public String getCir() {
            return this.cir;
        }

        public String getMob() {
            return this.mob;
        }

        public String getOp() {
            return this.oper;
        }

        public String getAmt() {
            return this.amt;
        }

        public String getTran() {
            return this.tran;
        }

        public String getDate() {
            return this.datentime;
        }

        public String getStatus() {
            return this.status;
        }
    }

    /**
     * Shows history rows and narrows them by number. datalist is the list passed in and is what
     * the views display; arraylist is a private copy made at construction that filter searches, so
     * rows added to the source later are not searched.
     */
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            // The copy keeps every row, so filter can rebuild datalist after earlier filters have
            // removed rows from it.
            this.arraylist = new ArrayList<RechargeData>();

            this.arraylist.addAll(rechargelist);

        }

        public class ViewHolder {
            TextView mob;
            Button add;
            TextView trans;
            TextView dt;
            TextView amount;
            TextView stat;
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
            // A new row and holder are made on every call instead of reusing the view that was
            // passed in.
            holder = new ViewHolder();
            View view1;

            view1 = inflater.inflate(R.layout.searchlistitem, null);

            // Locate the TextViews in searchlistitem.xml
            holder.mob = (TextView) view1.findViewById(R.id.mob);
            holder.add = (Button) view1.findViewById(R.id.add_bt);
            holder.trans = (TextView) view1.findViewById(R.id.transaction);
            holder.dt = (TextView) view1.findViewById(R.id.date);
            holder.amount = (TextView) view1.findViewById(R.id.amt);
            holder.stat = (TextView) view1.findViewById(R.id.status);
            LinearLayout ll = (LinearLayout) view1.findViewById(R.id.layoutsearchlistitem);
            view1.setTag(holder);

            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.stat.setText(datalist.get(position).getStatus());
            holder.amount.setText(datalist.get(position).getAmt());
            // The add button stays hidden in this list.
            holder.add.setVisibility(View.GONE);


            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAutoFetch goes false before setText because the watchers run inside
                    // setText; this keeps numberWatcher from starting a server lookup for the
                    // 10-digit number, and the spinners are set from the row's names instead.
                    isAutoFetch = false;
                    // Fill the form from the selected recharge
                    enteredMobile.setText(datalist.get(position)
                            .getMob());
                    enteredAmount.requestFocus();
                    showToast(datalist.get(position).getOp());
                    showToast(servicetype);
                    if (servicetype.equals("1")) {
                        // Prepaid operator names must match exactly, ignoring case, starting at 1
                        // to skip the placeholder.
                        for (int i = 1; i < operatorsPri.size(); i++) {
                            showToast(operatorsPri.get(i).toString() + "===" + datalist.get(position).getOp());
                            if (operatorsPri.get(i).toString().equalsIgnoreCase(datalist.get(position).getOp())) {
                                op.setSelection(i);
                                showToast(datalist.get(position).getOp());
                                break;
                            }
                        }
                    } else {
                        // Postpaid names only need to contain the row's operator name, and the
                        // loop has no break, so the last matching operator is the one left
                        // selected.
                        for (int i = 1; i < operatorsPost.size(); i++) {
                            showToast(operatorsPost.get(i).toString() + "===" + datalist.get(position).getOp().toLowerCase());
                            if (operatorsPost.get(i).toString().contains(datalist.get(position).getOp())) {
                                op.setSelection(i);
                                showToast(datalist.get(position).getOp());
                            }
                        }
                    }
                    // Circles are matched by name, ignoring case, from index 1; the index equals
                    // the cir spinner position.
                    for (int i = 1; i < circle.size(); i++) {
                        showToast(circle.get(i).toString().toLowerCase() + "===" + datalist.get(position).getCir());
                        if (circle.get(i).toString().equalsIgnoreCase(datalist.get(position).getCir())) {
                            cir.setSelection(i);
                            showToast(datalist.get(position).getCir());
                            break;
                        }
                    }
                }
            });


            return view1;
        }

        // Filter the recent recharges by mobile number
        public void filter(String charText) {

            // The text is lowercased here again, so callers need not do it. Example: with rows for
            // 9876543210 and 9123456780, "98" keeps only the first, and an empty string restores
            // every row.
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {

                datalist.addAll(arraylist);
            } else {
                for (RechargeData wp : arraylist) {
                    if (wp.getMob().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        datalist.add(wp);
                    }
                }
            }
            // The recent section is hidden while no row matches and shown again once one does.
            if (datalist.size() == 0) {

                recLayout.setVisibility(RelativeLayout.GONE);
            } else {
                recLayout.setVisibility(RelativeLayout.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    // Looks up operator and circle once a full 10 digit number is entered
    private final TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only a number of exactly 10 characters with isAutoFetch true triggers the lookup,
            // and each edit that reaches 10 starts a new request.
            if (enteredMobile.getText().length() == 10) {
                if (isAutoFetch) {
                    dialog.show();
                    settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    final String devip = settings.getString("devip", "").toString();
                    final String devid = settings.getString("devid", "").toString();
                    final String mcode = settings.getString("mcode", "").toString();
                    final ArrayList<String> key = new ArrayList<>();
                    final ArrayList<String> data = new ArrayList<>();

                    final String urll = getString(R.string.domain_name);


                    // Same key and data pairing as in fetchData, with operation "opcdata" and the
                    // typed number sent under "mobile".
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
                    showToast("key=" + key + "data=" + data);

                    // As in fetchData, get() blocks this worker thread rather than the UI thread
                    // until the reply arrives.
                    final Thread thread = new Thread() {
                        public void run() {


                            final GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                final String the_string_response = as.execute(new String[0]).get().toString();
                                showToast(the_string_response);

                                // The first element of the reply's array carries ResponseCode and,
                                // on success, operatorcode and circlecode, which setCirAndOperator
                                // maps to spinner positions.
                                JSONObject jObj = new JSONObject(the_string_response);
                                JSONArray jsonarray = jObj.getJSONArray("opcdata");
                                jObj = jsonarray.getJSONObject(0);
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    final String OpCode = jObj.getString("operatorcode");
                                    final String crCode = jObj.getString("circlecode");

                                    setCirAndOperator(OpCode, crCode);
                                } else {
                                    dialog.dismiss();
                                    if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(getApplicationContext(), Login.class));
                                    }
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The busy dialog shown before the request is dismissed here after
                            // success, failure or a caught exception.
                            dialog.dismiss();
                        }
                    };
                    thread.start();
                }

            } else {
                if (enteredMobile.getText().length() == 0) {
                }

                // Any length other than 10 sets isAutoFetch back to true, so a number from a
                // history row that is edited and retyped to 10 digits is looked up again.
                isAutoFetch = true;
            }
        }
    };
}
