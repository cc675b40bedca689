/*
 * Drives a mobile recharge screen: the user enters a 10-digit number, an operator, a circle and an
 * amount, and the recharge button passes them as extras to OrderPage. Operators come from the
 * local oppre or oppost table and circles from a JSON string in shared preferences, both chosen by
 * the stored "prepost" value. The operator and circle lists keep a placeholder at index 0, so
 * spinner positions match list indices. Typing ten digits asks the server, on a worker thread, for
 * the number's operator and circle and selects them. fetchData loads recent recharges into a
 * filterable history list whose rows refill the form, and worker threads hand UI work back through
 * runOnUiThread.
 */
package com.obverio;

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
 * This Activity Is For Mobile Recharge
 */
public class Mobile extends MainActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Request code passed with the contact picker intent in the contact icon's click handler.
     */
    static final int PICK_CONTACT = 1;
    LinearLayout Contants;
    ListViewAdapter adapter;
    String amount;
    String balan;
    LinearLayout browseplan;
    Spinner cir;
    String circlecode;
    ImageView contct;
    CustemAdepterSpinner customSpinnerAdapter1;
    TextView datacard;
    private Dialog dialog;
    TextView dth;
    TextView elec;
    EditText enteredAmount;
    EditText enteredMobile;
    String history_id;
    TextView insu;
    JSONObject jsonObject;
    TextView land;
    String mobilenumber;
    MyAdapter myadpOper;
    ImageView norecord;
    Spinner op;
    String operatorcode;
    RadioButton post;
    TextView postpaid;
    RadioButton pre;
    String profile_code;
    String promoamt;
    String promocode;
    String promotype;
    RelativeLayout recLayout;
    ListView recent;
    String service_name;
    String servicetype;
    String[] spinnerValues;
    String useridd;
    String useridrecharge;
    ArrayList<WorldPopulation> world;
    /**
     * Circle entries with no placeholder row, which is why the circle listener reads this list at
     * position - 1.
     */
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    ArrayList<String> worldlist1;
    String data = "";
    Context ctx = this;
    /**
     * Gates the operator lookup in numberWatcher. A history-row click sets it false before writing
     * the number, so that write starts no lookup. Any text length other than 10 sets it back to
     * true.
     */
    Boolean isAutoFetch = true;
    /**
     * Parallel history lists filled by fetchData: index i in mobile, transactionid, status,
     * datentime, amountlist, historyOpName and cr describes the same record. setList reads them in
     * lockstep, so they must grow together.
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
     * Rows shown by the history list; ListViewAdapter keeps this same list as its datalist, so
     * filtering rewrites its contents in place.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    /**
     * Circle names and codes for the circle spinner, each with a placeholder at index 0, so
     * spinner position i matches index i in both lists.
     */
    ArrayList<String> circle = new ArrayList<>();
    ArrayList<String> circleCode = new ArrayList<>();
    String acti = "";
    /*
     * Selected operator and circle names
     */
    String operatorname = "";
    /**
     * Both names are reset to "" when their spinner returns to its placeholder; showbrowse and the
     * recharge check treat "" as not selected.
     */
    String circlename = "";
    /**
     * Here added list for Operator Set According To Perpaid & Postpaid..
     */
    ArrayList<String> operatorsPri = new ArrayList<>();
    /**
     * Parallel to operatorsPri and codePri, these hold names, codes and drawable names at the same
     * index, with "Select Operator" at index 0 in all three. The Post lists use the same layout
     * for postpaid.
     */
    ArrayList<String> opcPri = new ArrayList<>();
    ArrayList<String> opcPost = new ArrayList<>();
    ArrayList<String> operatorsPost = new ArrayList<>();
    ArrayList<String> codePri = new ArrayList<>();
    ArrayList<String> codePost = new ArrayList<>();
    /**
     * Runs the operator lookup once the field holds exactly 10 characters. The request is built as
     * two parallel lists, key names in key and values in data at matching positions, which
     * GetResponce receives together.
     */
    private final TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (enteredMobile.getText().length() == 10) {
                if (isAutoFetch) {
                    dialog.show();
                    // Device address, device id and mcode come from the login preferences through
                    // the inherited settings field, each defaulting to an empty string.
                    settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    // Position k of key names the value at position k of data, so both lists must
                    // be filled in the same order; for example "mobile" is the sixth key and the
                    // entered number is the sixth value.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    String urll = getString(R.string.domain_name);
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
                    // The request runs on a new thread because task.execute().get() blocks until
                    // the result arrives. Results that touch views go back through showToast and
                    // setCirAndOperator, which post to the UI thread.
                    Thread timer = new Thread() {
                        public void run() {
                            GetResponce task = new GetResponce(ctx, key, data);
                            try {
                                String res = task.execute().get().toString();
                                showToast(res);
                                JSONObject jObj = new JSONObject(res);
                                // The reply is read as an object holding an "opcdata" array, and
                                // only its first element is examined. A ResponseCode containing
                                // "1" counts as success and supplies operatorcode and circlecode.
                                JSONArray jsonarray = jObj.getJSONArray("opcdata");
                                jObj = jsonarray.getJSONObject(0);
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    String OpCode = jObj.getString("operatorcode");
                                    String crCode = jObj.getString("circlecode");
                                    setCirAndOperator(OpCode, crCode);
                                } else {
                                    dialog.dismiss();
                                    // On failure, a ResponseStatus containing "Your account not
                                    // active" sends the user to Login; any other failure only
                                    // closes the dialog.
                                    if (jObj.getString("ResponseStatus")
                                            .contains("Your account not active")) {
                                        showToast(
                                                "Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(getApplicationContext(), Login.class));
                                    }
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                // A malformed reply is only printed. The dismiss below still runs,
                                // so the dialog closes whether the call succeeded or failed with
                                // one of the caught exceptions.
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    };
                    timer.start();
                }
            } else {
                if (enteredMobile.getText().length() == 0) {
                }
                // Any length other than 10, including an empty field, re-arms the lookup. After a
                // history row fills the number, editing it away from 10 digits and back starts a
                // fetch again.
                isAutoFetch = true;
            }
        }
    };

    /**
     * this is override method to initialize the view and necessary settings
     * required at this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in a fixed order. The layout goes into the inherited drawer, and SetId
        // runs before Contants is used. The stored "prepost" value then picks prepaid or postpaid
        // and loads both spinners. Listeners are attached last, and setFunctions starts the
        // history fetch.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_mobile, null, false);
        // Index 0 makes this content the drawer's first child, the position DrawerLayout treats as
        // main content.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Recharge");
        // Assigns Contants and the title views. It must come before the Contants.setVisibility
        // call below, which would otherwise hit a null field.
        SetId();
        if (getIntent().hasExtra("activity")) {
            // A non-empty "activity" extra makes onBackPressed open HomeActivity instead of using
            // the default back behaviour.
            acti = getIntent().getExtras().getString("activity");
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Recharge");// AB - Title
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        recLayout = (RelativeLayout) findViewById(R.id.layRecent);
        // One progress dialog is shared by the auto-fetch, history fetch and contact flows; each
        // shows or dismisses this same instance.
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
        recLayout.setVisibility(View.GONE);
        // Opertor Selection service as prepaid or postpaid mobile
        String opsele = settings.getString("prepost", null);
        // servicetype "1" means prepaid and "2" postpaid, and MyAdapter, fetchData,
        // setCirAndOperator and the history row click all branch on it. If the stored value
        // contains neither word, servicetype stays unset and neither spinner is filled.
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
        // Created here so the filter watcher below has an adapter before any history arrives.
        // setList later replaces it, and the watcher reads the field on each edit, so it follows
        // the new adapter.
        adapter = new ListViewAdapter(Mobile.this, arraylist);
        enteredMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Filters history by the typed digits while the number is incomplete. At exactly
                // 10 characters the list is left as it is and numberWatcher does the lookup.
                if (!enteredMobile.getText().toString().equals("")
                        && (enteredMobile.getText().toString().length() != 10)) {
                    String text = enteredMobile.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
        /**
         * Validates the input and opens the order page on click of the recharge button
         */
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: ten characters, an operator code, a circle name, a non-empty amount, then
                // an amount of at least 4.
                if (enteredMobile.getText().length() == 10 && enteredMobile.getText().toString()
                        != "") {
                    if (operatorcode.compareTo("") != 0) {
                        if (circlename.compareTo("") != 0) {
                            if (enteredAmount.getText().length() != 0 && enteredAmount.getText()
                                    .toString() != "") {
                                // Amounts below 4 are rejected: "3" shows the message, while "4"
                                // goes on to OrderPage.
                                if (Integer.parseInt(enteredAmount.getText().toString()) < 4) {
                                    Toast.makeText(ctx,
                                            "Please Enter Amount More Then Rs 3",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        mobilenumber = enteredMobile.getText().toString();
                                        amount = enteredAmount.getText().toString();
                                        // Promo extras are sent as the fixed values "N", "0" and
                                        // "", and payamt carries the same value as amount.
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
                                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } else {
                                Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT)
                                        .show();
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
        // Opens the system contact picker; the chosen contact comes back in onActivityResult.
        contct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
                System.out.println("click");
            }
        });
        // Registered after the filter watcher, so on each edit the filter runs before the lookup.
        enteredMobile.addTextChangedListener(numberWatcher);
        browseplan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the amount field to BrowsePrice.setId, then opens TabPagerActivity with
                // the current operator and circle codes and names as extras.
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
        // Loads recent recharges last, once servicetype is set, because fetchData chooses lastpp
        // or lastpo from it.
        setFunctions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Requests recent recharges with OPERATIONNAME "lastpp" for prepaid or "lastpo" otherwise.
     * Both cases send the same six keys, and the reply array is read under that same name.
     */
    private void fetchData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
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
        Thread timer = new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    String res = task.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    JSONArray jsonarray;
                    if (servicetype.equals("1")) {
                        jsonarray = jObj.getJSONArray("lastpp");
                    } else {
                        jsonarray = jObj.getJSONArray("lastpo");
                    }
                    jObj = jsonarray.getJSONObject(0);
                    // Success is judged from the first element only. When its ResponseCode
                    // contains "1", every element, including the first, is appended to the
                    // parallel history lists and setList shows them.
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
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus")
                                .contains("Your account not active")) {
                            showToast(
                                    "Toast Other Device Is Logged Please Login Again !!");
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
                dialog.dismiss();
            }
        };
        timer.start();
    }

    /**
     * A message containing "Toast" is shown as a toast from its first space onward, so "Toast
     * ExecutionException" shows " ExecutionException". Any other message goes to the debug log
     * under the tag "result". Running on the UI thread lets worker threads call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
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

    /**
     * Turns the parallel lists into RechargeData rows in the constructor's argument order: number,
     * transaction, date, status, amount, operator, circle. It then installs a fresh adapter and
     * reveals the history block.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i), datentime
                            .get(i), status.get(i), amountlist.get(i), historyOpName.get(i), cr.get(i));
                    arraylist.add(wp);
                }
                // The new adapter snapshots arraylist as its unfiltered copy, so rows added to
                // arraylist after this point are not in that snapshot.
                adapter = new ListViewAdapter(ctx, arraylist);
                recent.setAdapter(adapter);
                recLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void SetId() {
        Contants = (LinearLayout) findViewById(R.id.layoutContents);
        postpaid = (TextView) findViewById(R.id.postpaidtitle);
        datacard = (TextView) findViewById(R.id.datacardtitle);
        land = (TextView) findViewById(R.id.landlinetitle);
        dth = (TextView) findViewById(R.id.dthtitle);
        elec = (TextView) findViewById(R.id.electricitytitle);
        insu = (TextView) findViewById(R.id.insurencetitle);
    }

    /**
     * To Set The Functionalty in the activity
     *
     */
    private void setFunctions() {
        // onCreate calls this on the UI thread, so runOnUiThread runs fetchData at once; the
        // network work itself happens on the thread that fetchData starts.
        runOnUiThread(new Runnable() {
            public void run() {
                fetchData();
            }
        });
    }

    /**
     * Selects the spinner entries that match the codes from the lookup. Prepaid codes must match
     * exactly, ignoring case, while postpaid takes the first code that contains opcode. The
     * operator search starts at 1 to skip the placeholder. circleCode keeps its placeholder at
     * index 0, so its indices line up with circle spinner positions. With no match, a spinner
     * keeps its current selection. A new selection fires that spinner's listener, which updates
     * the code and name fields.
     */
    public void setCirAndOperator(final String opcode, final String crcode) {
        runOnUiThread(new Runnable() {
            public void run() {
                showToast(servicetype);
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

    /**
     * This method is create for Pick Contact from Cell Phone Device
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            ContentResolver cr = ctx.getContentResolver();
            Cursor c = managedQuery(contactData, null, null, null, null);
            // For each row of the picked contact, phone numbers are read only when
            // HAS_PHONE_NUMBER is above 0. They come from a query on the phone table for rows
            // whose CONTACT_ID equals the contact's _ID.
            while (c.moveToNext()) {
                String id = c.getString(c
                        .getColumnIndex(ContactsContract.Contacts._ID));
                c.getString(c
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (Integer
                        .parseInt(c
                                .getString(c
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = ?",
                                    new String[]{id}, null);
                    // Every phone number of the contact is handled in turn, so with several
                    // numbers the last one decides what the field ends up holding.
                    while (pCur.moveToNext()) {
                        String phone = pCur
                                .getString(pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Trace for "+91 98765 43210": the first strip gives "1 98765 43210", the
                        // second check no longer matches, and deleteAllNonDigit returns the last
                        // ten digits, "9876543210".
                        if (phone.startsWith("+91")) {
                            phone = phone.substring(2);
                        }
                        if (phone.startsWith("91")) {
                            phone = phone.substring(1);
                        }
                        // Because deleteAllNonDigit returns at most ten digits, only shorter
                        // numbers fail this test, and a failure clears the field.
                        if (deleteAllNonDigit(phone).length() < 10 || deleteAllNonDigit(phone).length() > 10) {
                            Toast.makeText(getApplicationContext(), "This is not a valid number select Another !!!!", Toast
                                    .LENGTH_SHORT)
                                    .show();
                            enteredMobile.setText("");
                        } else {
                            // Writing exactly ten digits fires both watchers, so the operator
                            // lookup starts if isAutoFetch is true.
                            enteredMobile.setText(deleteAllNonDigit(phone));
                            enteredAmount.requestFocus();
                            dialog.show();
                            String s = "http://sms.example/apisms/mapp.aspx?from=123&message=5%20MNP%209000000000%20" + deleteAllNonDigit(phone);

                            dialog.dismiss();
                        }

                    }
                    pCur.close();

                }
            }
        }
    }

    /**
     * Keeps the last ten digits of a longer number: "0 98765-43210" becomes "09876543210" and then
     * "9876543210".
     */
    private static String deleteAllNonDigit(String s) {
        String temp = s.replaceAll("\\D", "");
        // numbers shorter than 10 digits are returned whole so the caller can reject them
        if (temp.length() < 10) {
            return temp;
        }
        return temp.substring(temp.length() - 10, temp.length());
    }

    /**
     * Loads the circles into the circle spinner
     */
    private void getCircle() {
        // Reads the "circle" preference as a JSON array of objects with CircleName and Circlecode.
        // world1 holds only real circles, while circle and circleCode start with a placeholder,
        // which is why the selection handler reads world1 at position - 1.
        world1 = new ArrayList<>();
        circle.clear();
        circle.add("Select Your Circle");
        circleCode.add("Select Your CircleCode");
        String res = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("circle", "")
                .toString();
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
            // On malformed JSON a toast shows the error, and the spinner is still set up with
            // whatever entries were added before the failure.
            Toast.makeText(ctx, "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, circle);
        cir.setAdapter(customSpinnerAdapter1);
        customSpinnerAdapter1.notifyDataSetChanged();
        cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Example: spinner position 3 maps to world1 index 2, the third real circle, while
                // position 0 clears both fields.
                if (position != 0) { // select circle from position 1
                    circlecode = world1.get(position - 1).getCode();
                    circlename = world1.get(position - 1).getName();
                } else {
                    circlename = "";
                    circlecode = "";
                }
                showbrowse();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Loads the prepaid or postpaid operators into the operator spinner
     */
    private void getOPerator(String type) {
        // Loads operators for the given type from the bundled database. The data column of the
        // oppre or oppost table holds a JSON object whose "prepaid" or "postpaid" array lists
        // comma-separated strings.
        world = new ArrayList<>();
        worldlist = new ArrayList<>();
        new ArrayList<>();
        if (!worldlist.isEmpty()) {
            worldlist.clear();
        }
        if (type.contains("prepaid")) {
            // Placeholders go into all three lists first, so a real operator's index equals its
            // spinner position. They are appended without clearing, so the lists grow if this runs
            // again.
            operatorsPri.add("Select Operator");
            codePri.add("Select Operator");
            opcPri.add("Select Operator");
            TestAdapter mDbHelper = new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            String query1 = "SELECT * FROM oppre";
            Cursor c1 = null;
            String newOperators = null;
            c1 = mDbHelper.selectQuery(query1);
            if (c1 != null && c1.getCount() != 0) {
                // The loop overwrites newOperators on each row, so with several rows only the last
                // row's data is parsed.
                if (c1.moveToFirst()) {
                    do {
                        newOperators = c1.getString(c1.getColumnIndex("data"));
                    } while (c1.moveToNext());
                }
            }
            if (c1 != null) {
                c1.close();
            }
            try {
                JSONObject json = new JSONObject(newOperators);
                JSONArray items = json.optJSONArray("prepaid");
                showToast("--------op-----------op-------" + items);
                for (int i = 0; i < items.length(); i++) {
                    showToast(items.get(i) + "data");
                    // Each item splits as code, name, icon: "c1,Name,icon" adds name "Name", code
                    // "c1" and drawable name "icon", at the same index in the three lists.
                    String[] arr = items.get(i).toString().split(",");
                    String op = arr[1];
                    String cd = arr[0];
                    String opc = arr[2];
                    operatorsPri.add(op);
                    showToast(op);
                    codePri.add(cd);
                    opcPri.add(opc);
                }
                // world and worldlist are built from the full lists including the placeholder, so
                // a world index equals its spinner position, unlike world1 for circles.
                for (int i = 0; i < operatorsPri.size(); i++) {
                    String op_name = operatorsPri.get(i);
                    String op_code = codePri.get(i);
                    WorldPopulation worldpop = new WorldPopulation();
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);
                    world.add(worldpop);
                    worldlist.add(op_name);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (type.contains("postpaid")) {
            operatorsPost.add("Select Operator");
            codePost.add("Select Operator");
            opcPost.add("Select Operator");
            TestAdapter mDbHelper = new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            String query1 = "SELECT * FROM oppost";
            Cursor c1 = null;
            String newOperators = null;
            c1 = mDbHelper.selectQuery(query1);
            if (c1 != null && c1.getCount() != 0) {
                if (c1.moveToFirst()) {
                    do {
                        newOperators = c1.getString(c1.getColumnIndex("data"));
                    } while (c1.moveToNext());
                }
            }
            if (c1 != null) {
                c1.close();
            }
            try {
                JSONObject json = new JSONObject(newOperators);
                JSONArray items = json.optJSONArray("postpaid");
                showToast("--------op-----------op-------" + items);
                for (int i = 0; i < items.length(); i++) {
                    showToast(items.get(i) + "data");
                    String[] arr = items.get(i).toString().split(",");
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
                    worldpop.setCode(op_code);
                    worldpop.setName(op_name);
                    world.add(worldpop);
                    worldlist.add(op_name);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The array passed to MyAdapter sets the entry count. MyAdapter reads names and icons from
        // operatorsPri or operatorsPost, which have the same length.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        myadpOper = new MyAdapter(ctx, R.layout.customspinnerlayout,
                spinnerValues);
        op.setAdapter(myadpOper);
        myadpOper.notifyDataSetChanged();
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                if (position != 0) {// select cir from position 1
                    // No offset is needed here: position 2 reads world index 2, the second real
                    // operator, because world keeps the placeholder at index 0.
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
     * To check required fields are set
     */
    public void showbrowse() {
        System.out.println("opname " + operatorname + " circlename " + circlename);
        // The browse row appears only when both an operator and a circle are chosen. INVISIBLE
        // rather than GONE keeps its space in the layout while it is hidden.
        if (operatorname.compareTo("") != 0 && circlename.compareTo("") != 0) {
            System.out.println("visible");
            browseplan.setVisibility(View.VISIBLE);
        } else {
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
        // Without an "activity" extra the back key behaves normally. With one, HomeActivity is
        // started and this code does not finish the activity.
        if (acti.isEmpty()) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(ctx, HomeActivity.class));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Draws operator rows for both the closed spinner and its dropdown through getCustomView,
     * inflating a new row on each call rather than reusing convertView.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context prepaid, int txtViewResourceId,
                         String[] objects) {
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
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
                    parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            // Row data comes from operatorsPri when servicetype contains "1" and from
            // operatorsPost otherwise. Position 0 is drawn as a bold header with a down arrow on
            // the right and no left icon; other rows show the name with an icon.
            if (servicetype.contains("1")) {
                if (position == 0) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down, 0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize(15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text.setText(operatorsPri.get(position));
                } else {
                    String currentImage = opcPri.get(position).toString();
                    showToast("current image......................................" + currentImage);
                    main_text.setText(operatorsPri.get(position));
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // An icon name of "0" falls back to the gallery icon. Any other name is looked
                    // up by getIdentifier as a drawable resource in this package.
                    if (currentImage.equals("0")) {
                        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageResource(R.drawable.ic_menu_gallery);
                    } else {
                        Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage,
                                "drawable", ctx.getPackageName()));
                        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(drawable);
                    }
                }
            } else {
                if (position == 0) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down, 0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize(15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text.setText(operatorsPost.get(position));
                } else {
                    String currentImage = opcPost.get(position).toString();
                    main_text.setText(operatorsPost.get(position));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    if (currentImage.equals("0")) {
                        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageResource(R.drawable.ic_menu_gallery);
                    } else {
                        Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage,
                                "drawable", ctx.getPackageName()));
                        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(drawable);
                    }
                }
            }
            return mySpinner;
        }
    }

    /**
     * Holds one history row, with no setters. The constructor order is number, transaction id,
     * date, status, amount, operator, circle, and setList passes its values in that order.
     */
    public class RechargeData {
        private String status;
        private String datentime;
        private String mob, tran, amt, oper, cir;

        public RechargeData(String mob, String transaction, String date, String status, String amt,
                            String op, String cr) {
            super();
            this.status = status;
            this.datentime = date;
            this.mob = mob;
            this.tran = transaction;
            this.amt = amt;
            this.oper = op;
            this.cir = cr;
        }

        public String getCir() {
            return cir;
        }

        public String getMob() {
            return mob;
        }

        public String getOp() {
            return oper;
        }

        public String getAmt() {
            return amt;
        }

        public String getTran() {
            return tran;
        }

        public String getDate() {
            return datentime;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * datalist is the list passed in and is what the view shows, while arraylist is a private copy
     * taken at construction that filter restores from. Filtering therefore changes the caller's
     * list in place.
     */
    class ListViewAdapter extends BaseAdapter {
        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context, List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(rechargelist);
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
            // A new row is inflated on every call, and the holder is stored as a tag but not read
            // back; the row's click handler captures position.
            final ViewHolder holder = new ViewHolder();
            View view1 = inflater.inflate(R.layout.searchlistitem, null);
            holder.mob = (TextView) view1.findViewById(R.id.mob);
            holder.add = (Button) view1.findViewById(R.id.add_bt);
            holder.trans = (TextView) view1.findViewById(R.id.transaction);
            holder.dt = (TextView) view1.findViewById(R.id.date);
            holder.amount = (TextView) view1.findViewById(R.id.amt);
            holder.stat = (TextView) view1.findViewById(R.id.status);
            LinearLayout ll = (LinearLayout) view1.findViewById(R.id.layoutsearchlistitem);
            view1.setTag(holder);
            // Set the results into TextViews
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.stat.setText(datalist.get(position).getStatus());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.add.setVisibility(View.GONE);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isAutoFetch first stops numberWatcher from looking up the number
                    // written on the next line. Operator and circle are chosen instead by matching
                    // names from this history row.
                    isAutoFetch = false;
                    enteredMobile.setText(datalist.get(position).getMob());
                    enteredAmount.requestFocus();
                    showToast(datalist.get(position).getOp());
                    showToast(servicetype);
                    // Prepaid names must match exactly, ignoring case, and the search stops at the
                    // first hit. Postpaid selects each entry whose name contains the row's
                    // operator without stopping, so the last such entry ends up selected.
                    if (servicetype.equals("1")) {
                        for (int i = 1; i < operatorsPri.size(); i++) {
                            showToast(operatorsPri.get(i).toString() + "===" + datalist.get
                                    (position).getOp());
                            if (operatorsPri.get(i).toString().equalsIgnoreCase(datalist.get
                                    (position).getOp())) {
                                op.setSelection(i);
                                showToast(datalist.get
                                        (position).getOp());
                                break;
                            }
                        }
                    } else {
                        for (int i = 1; i < operatorsPost.size(); i++) {
                            showToast(operatorsPost.get(i).toString() + "===" + datalist.get
                                    (position).getOp().toLowerCase());
                            if (operatorsPost.get(i).toString().contains(datalist.get
                                    (position).getOp())) {
                                op.setSelection(i);
                                showToast(datalist.get
                                        (position).getOp());
                            }
                        }
                    }
                    // Circle names match ignoring case, starting after the placeholder; with no
                    // match the circle spinner keeps its current selection.
                    for (int i = 1; i < circle.size(); i++) {
                        showToast(circle.get(i).toString().toLowerCase() + "===" + datalist.get
                                (position).getCir());
                        if (circle.get(i).toString().equalsIgnoreCase(datalist.get
                                (position).getCir())) {
                            cir.setSelection(i);
                            showToast(datalist.get
                                    (position).getCir());
                            break;
                        }
                    }
                }
            });
            return view1;
        }

        // Filters the list by mobile number
        public void filter(String charText) {
            // Example: with rows for 9876543210 and 9123456789, "987" keeps only the first row,
            // while an empty string restores every row from the snapshot.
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
            // Hides the history block when no row matches the typed digits, and shows it otherwise.
            if (datalist.size() == 0) {
                recLayout.setVisibility(View.GONE);
            } else {
                recLayout.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the row views found in getView; add is hidden for every history row.
         */
        public class ViewHolder {
            TextView mob, trans, dt, amount, stat;
            Button add;
        }
    }
}
