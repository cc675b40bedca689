/*
 * Drives a mobile recharge screen for either prepaid or postpaid, chosen from the stored "prepost"
 * preference. On creation it fills the operator spinner from a local database table and the circle
 * spinner from a stored JSON preference, each with a placeholder at index 0. It then loads the
 * user's recent recharges from the server on a background thread into a clickable list that is
 * filtered by number. Typing a full ten-digit number asks the server for that number's operator
 * and circle and selects them in the spinners; picking a contact or a recent entry also fills the
 * number. Spinner listeners keep operatorcode, operatorname, circlecode and circlename in step
 * with the selection, and the recharge button checks these, the number and the amount before
 * handing everything to OrderPage, while the browse link opens TabPagerActivity with the same
 * values.
 */
package com.pelvirel;

import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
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
 * Extends MainActivity, whose drawer field receives this screen's layout. The fields below are
 * shared: spinner listeners write the selection fields, fetchData's thread fills the history
 * lists, and the button and row-click handlers read both.
 */
public class Mobile extends MainActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private Dialog dialog;
    LinearLayout Contants;
    Spinner op, cir;
    EditText enteredMobile, enteredAmount;
    TextView postpaid, datacard, land, dth, elec, insu;
    RadioButton pre, post;
    LinearLayout browseplan;
    ImageView contct, norecord;
    RelativeLayout recLayout;
    ListView recent;
    ListViewAdapter adapter;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    String useridd;
    String useridrecharge;
    Context ctx = this;
    /**
     * Gates the server lookup in numberWatcher. A recent-list click sets it false, so filling a
     * ten-digit number from history does not start a lookup. Any edit that leaves the number at a
     * length other than ten sets it back to true.
     */
    Boolean isAutoFetch = true;
    /**
     * mobile, transactionid, status, datentime, amountlist, historyOpName and cr are parallel
     * lists filled by fetchData from the same JSON entry, so index i across all of them describes
     * one past recharge; setList reads them by a shared index.
     */
    ArrayList<String> mobile = new ArrayList<>();
    String data = "";
    ArrayList<String> transactionid = new ArrayList<>();
    ArrayList<String> cr = new ArrayList<>();
    ArrayList<String> datentime = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> amountlist = new ArrayList<>();
    ArrayList<String> historyOpName = new ArrayList<>();
    ArrayList<String> historyCirName = new ArrayList<>();
    /**
     * Rows shown in the recent list; it is the same list object that ListViewAdapter filters in
     * place, so filtering changes its contents.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    /**
     * circle and circleCode hold circle names and codes in matching order, each with a placeholder
     * at index 0, so spinner position i maps to index i here.
     */
    ArrayList<String> circle = new ArrayList<>();
    ArrayList<String> circleCode = new ArrayList<>();
    ArrayList<String> worldlist;
    ArrayList<String> worldlist1;
    String profile_code;
    /**
     * servicetype is "1" for prepaid and "2" for postpaid; fetchData, setCirAndOperator, the row
     * click and MyAdapter all branch on it. acti stays empty unless the launching intent carried
     * an "activity" extra, which changes back navigation.
     */
    String acti = "", servicetype;
    String[] spinnerValues;
    MyAdapter myadpOper;
    JSONObject jsonObject;
    CustemAdepterSpinner customSpinnerAdapter1;
    /**
     * Current spinner selection. The listeners reset these fields to empty strings at the
     * placeholder, and showbrowse and the recharge button treat an empty value as nothing
     * selected.
     */
    String operatorname = "", operatorcode, circlecode;
    String circlename = "", mobilenumber, amount, service_name, promotype, history_id, balan;
    String promocode, promoamt;
    /**
     * operatorsPri, codePri and opcPri, and their postpaid counterparts, are parallel: index 0
     * holds the "Select Operator" placeholder and each later index holds one operator's name, code
     * and image name, matching spinner positions.
     */
    ArrayList<String> operatorsPri = new ArrayList<>(), opcPri = new ArrayList<>(), opcPost = new ArrayList<>();
    ArrayList<String> operatorsPost = new ArrayList<>();
    ArrayList<String> codePri = new ArrayList<>(), codePost = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the recharge layout and inserts it as the first child of the inherited drawer,
        // so the findViewById calls below can reach its views.
        @SuppressLint("WrongViewCast") View contentView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_mobile, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Recharge");
        // SetId must run before Contants is made visible below, since SetId is what assigns
        // Contants.
        SetId();
        // An "activity" extra marks the screen as opened from elsewhere; onBackPressed then goes
        // to HomeActivity instead of finishing.
        if (getIntent().hasExtra("activity")) {
            acti = getIntent().getExtras().getString("activity");
        }
        // drawer is looked up again from the layout before the toggle ties it to the toolbar.
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Recharge");
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        recLayout = findViewById(R.id.layRecent);
        // One dialog serves as the busy indicator for both background requests; it is shown before
        // a request and dismissed after it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        enteredMobile = findViewById(R.id.number);
        enteredAmount = findViewById(R.id.amount);
        browseplan = findViewById(R.id.browse);
        recent = findViewById(R.id.recentrecharge);
        op = findViewById(R.id.spinner2);
        cir = findViewById(R.id.spinner1);
        contct = findViewById(R.id.contact);
        Button recharge = findViewById(R.id.recharge);
        pre = findViewById(R.id.pre);
        post = findViewById(R.id.post);
        Contants.setVisibility(View.VISIBLE);
        browseplan.setVisibility(View.VISIBLE);
        recLayout.setVisibility(View.GONE);
        // The stored "prepost" value picks the service. Text containing "prepaid" sets servicetype
        // "1" and loads prepaid operators, and text containing "postpaid" sets "2" and loads
        // postpaid ones. Both branches hide the pre/post radio buttons and load circles.
        String opsele = settings.getString("prepost",null);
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
        // Initial adapter over the still-empty arraylist, so the filter watcher has a target;
        // setList replaces it once the history arrives.
        adapter = new ListViewAdapter(this, arraylist);
        enteredMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Filters the recent list while the number has fewer or more than ten characters;
                // at exactly ten the list is left alone and numberWatcher takes over. For example,
                // typing "98" keeps only entries whose number contains "98".
                if (enteredMobile.getText().toString().length() != 10) {
                    String text = enteredMobile.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            }

        });
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order number, operator, circle, amount, and only the first
                // failing one shows its message. The number must be exactly ten characters, and an
                // operator and a circle must have been picked through the spinners.
                if (enteredMobile.getText().length() == 10 && enteredMobile.getText().toString() != "") {
                    if (operatorcode.compareTo("") != 0) {
                        if (circlename.compareTo("") != 0) {
                            if (enteredAmount.getText().length() != 0 && enteredAmount.getText().toString() != "") {
                                // Amounts below 4 are refused: "3" shows the message, while "4"
                                // goes on to the order.
                                if ((Integer.parseInt(enteredAmount.getText().toString()) < 4)) {
                                    Toast.makeText(ctx, "Please Enter Amount More Then Rs 3", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        mobilenumber = enteredMobile.getText().toString();
                                        amount = enteredAmount.getText().toString();
                                        // OrderPage receives an order without a promotion:
                                        // "papply" is "N", the promo code, amount and type are
                                        // "0", and payamt equals amount.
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

                                    } catch (Exception cv) {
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
            @Override
            public void onClick(View view) {
                // Opens the contacts picker; the chosen contact comes back in onActivityResult
                // with request code PICK_CONTACT.
                final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
                System.out.println("click");
            }

        });

        // Second watcher on the same field. Both watchers run on every edit, and this one handles
        // the ten-digit lookup.
        enteredMobile.addTextChangedListener(numberWatcher);
        browseplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BrowsePrice is handed the amount field before the plans screen opens, and the
                // current operator and circle codes and names go along as extras.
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
        // Starts loading the recent-recharge history for the chosen service.
        setFunctions();
    }

    /**
     * Request code for the contact picker started by the contact icon.
     */
    static final int PICK_CONTACT = 1;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up the operator and circle of a complete number on the server and selects them in the
     * spinners.
     */
    private final TextWatcher numberWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @SuppressLint("NewApi")
        public void afterTextChanged(Editable s) {
            // Runs only when the field holds exactly ten characters and isAutoFetch is true. Any
            // other length re-arms the lookup by setting isAutoFetch back to true.
            if (enteredMobile.getText().length() == 10) {
                if (isAutoFetch) {
                    dialog.show();
                    settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    final String devip = settings.getString("devip", "").toString();
                    final String devid = settings.getString("devid", "").toString();
                    final String mcode = settings.getString("mcode", "").toString();
                    // key and data are parallel: key i names value i, so both lists must grow in
                    // the same order, giving seven pairs from url to LongCode.
                    final ArrayList<String> key = new ArrayList<>();
                    final ArrayList<String> data = new ArrayList<>();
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
                    // Without the word Toast in it, this text goes to the debug log rather than
                    // onto the screen.
                    showToast("key=" + key + "data=" + data);
                    // The request runs on a plain thread because get() blocks until GetResponce
                    // finishes. Screen updates from here go through showToast and
                    // setCirAndOperator, which post to the UI thread.
                    new Thread() {
                        public void run() {
                            GetResponce task = new GetResponce(ctx, key, data);
                            try {
                                String res = task.execute().get().toString();
                                showToast(res);
                                JSONArray jsonarray;
                                JSONObject j1 = new JSONObject(res);
                                // Only the first element of the "opcdata" array is read. A
                                // ResponseCode containing "1" counts as success, and its
                                // operatorcode and circlecode are then matched against the spinner
                                // data.
                                jsonarray = j1.getJSONArray("opcdata");
                                JSONObject jsonobject = jsonarray.getJSONObject(0);
                                if (jsonobject.getString("ResponseCode").contains("1")) {
                                    String OpCode = jsonobject.getString("operatorcode");
                                    String crCode = jsonobject.getString("circlecode");
                                    setCirAndOperator(OpCode, crCode);
                                } else {
                                    dialog.dismiss();
                                    // A ResponseStatus containing "Your account not active" sends
                                    // the user back to Login.
                                    if (jsonobject.getString("ResponseStatus").contains("Your account not active")) {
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
                            // Reached after success, failure or any of the three caught
                            // exceptions, so the dialog is dismissed in each of those cases.
                            dialog.dismiss();
                        }
                    }.start();
                }
            } else {
                isAutoFetch = true;
            }
        }
    };

    /**
     * Loads the recent recharges for the current service on a background thread and passes them to
     * setList.
     */
    private void fetchData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String devip = settings.getString("devip", "").toString();
        final String devid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        // servicetype "1" sends the operation "lastpp" and any other value sends "lastpo"; the
        // response array is read under the same name. Six key and value pairs are sent, without
        // the mobile number that the lookup uses.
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
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    String res = task.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray;
                    JSONObject j1 = new JSONObject(res);
                    if (servicetype.equals("1")) {
                        jsonarray = j1.getJSONArray("lastpp");
                    } else {
                        jsonarray = j1.getJSONArray("lastpo");
                    }
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    // Success is judged from the first element only; every element, including the
                    // first, is then appended to the parallel history lists.
                    if (jsonobject.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                            mobile.add(jsonobject1.getString("Mobile"));
                            transactionid.add(jsonobject1.getString("TransId"));
                            status.add(jsonobject1.getString("status"));
                            datentime.add(jsonobject1.getString("Date"));
                            amountlist.add(jsonobject1.getString("amount"));
                            historyOpName.add(jsonobject1.getString("Operatorname"));
                            cr.add(jsonobject1.getString("CircleName"));
                        }
                        // setList posts its work to the UI thread, so the lists are read there
                        // after this thread has filled them.
                        setList();
                    } else {
                        dialog.dismiss();
                        if (jsonobject.getString("ResponseStatus").contains("Your account not active")) {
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
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Routes messages by content. Any text containing "Toast" is shown on screen starting from its
     * first space, so "Toast ExecutionException" displays " ExecutionException". Everything else
     * is written to the debug log under the tag "result". Posting through runOnUiThread lets
     * background threads call it.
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
     * Builds one RechargeData per index of the parallel lists and appends each to arraylist, then
     * installs a fresh adapter and shows the recent section.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                RechargeData wp;
                for (int i = 0; i < mobile.size(); i++) {
                    wp = new RechargeData(mobile.get(i), transactionid.get(i),
                            datentime.get(i), status.get(i), amountlist.get(i), historyOpName.get(i), cr.get(i));
                    arraylist.add(wp);
                }
                // A new adapter is needed because ListViewAdapter copies its list when it is
                // built, and filter restores from that copy; the copy in the adapter from onCreate
                // is empty.
                adapter = new ListViewAdapter(ctx, arraylist);
                recent.setAdapter(adapter);
                recLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds the content container and the service title views of the inflated layout.
     */
    private void SetId() {
        Contants = findViewById(R.id.layoutContents);
        postpaid = findViewById(R.id.postpaidtitle);
        datacard = findViewById(R.id.datacardtitle);
        land = findViewById(R.id.landlinetitle);
        dth = findViewById(R.id.dthtitle);
        elec = findViewById(R.id.electricitytitle);
        insu = findViewById(R.id.insurencetitle);
    }

    /**
     * Posts fetchData to the UI thread queue, so it runs after onCreate returns; fetchData then
     * does its network work on its own thread.
     */
    private void setFunctions() {
        runOnUiThread(new Runnable() {
            public void run() {
                fetchData();
            }
        });
    }

    /**
     * Selects the spinner entries that match the server codes. The operator search starts at index
     * 1 to skip the placeholder: prepaid codes match case-insensitively, and postpaid codes match
     * when the stored code contains opcode. The circle search starts at 0 and compares
     * case-insensitively. Each setSelection fires that spinner's listener, which updates the
     * selection fields and calls showbrowse. With no match, the spinner keeps its current entry.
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
     * Handles the contact picker result. For each phone number of the chosen contact, it strips a
     * country prefix, keeps the last ten digits, and either fills the number field or clears it
     * with a warning. When a contact has several numbers, each one is applied in turn, so the last
     * one decides the field.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            ContentResolver cr = ctx.getContentResolver();
            Cursor c = managedQuery(contactData, null, null, null, null);
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                        // A leading "+91" loses two characters, and a leading "91" with more than
                        // ten digits loses one; the leftover "1" is then dropped by
                        // deleteAllNonDigit, which keeps the last ten digits. So "+919876543210"
                        // becomes "19876543210" and then "9876543210".
                        if (phone.startsWith("+91")) {
                            phone = phone.substring(2);
                        }
                        if (phone.startsWith("91") && phone.replaceAll("\\D", "").length() > 10) {
                            phone = phone.substring(1);
                        }
                        // Anything other than exactly ten digits after cleaning is rejected;
                        // because deleteAllNonDigit caps its result at ten digits, only shorter
                        // numbers reach this branch.
                        if (deleteAllNonDigit(phone).length() < 10 || deleteAllNonDigit(phone).length() > 10) {
                            Toast.makeText(getApplicationContext(), "This is not a valid number select Another !!!!", Toast.LENGTH_SHORT).show();
                            enteredMobile.setText("");
                        } else {
                            // Setting the text fires both watchers, so a valid number here starts
                            // the operator lookup when isAutoFetch is true.
                            enteredMobile.setText(deleteAllNonDigit(phone));
                            enteredAmount.requestFocus();
                            dialog.show();
                            String domainName = "http://sms.example/";
                            String filePath = domainName + "apisms/mapp.aspx?from=123&message=5%20MNP%209000000000%20" + deleteAllNonDigit(phone);
                            dialog.dismiss();
                        }
                    }
                    pCur.close();
                }
            }
        }
    }

    /**
     * Removes every non-digit and keeps at most the last ten digits: "+91 98765-43210" gives
     * "919876543210" and then "9876543210".
     */
    private static String deleteAllNonDigit(String s) {
        String temp = s.replaceAll("\\D", "");
        // Too short to be a mobile number; returned as is so the caller rejects it
        if (temp.length() < 10) {
            return temp;
        }
        return temp.substring(temp.length() - 10, temp.length());
    }

    /**
     * Fills the circle spinner from the JSON array stored under "circle" in the login preferences.
     * circle and circleCode get a placeholder at index 0, while world1 holds only real circles, so
     * the listener maps spinner position p to world1 index p-1. A stored value that fails to parse
     * shows the error and keeps the entries added before the failure.
     */
    private void getCircle() {

        world1 = new ArrayList<>();
        circle.clear();
        circle.add("Select Your Circle");
        circleCode.add("Select Your CircleCode");
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String res = settings.getString("circle", "").toString();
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
            Toast.makeText(ctx, "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, circle);
        cir.setAdapter(customSpinnerAdapter1);
        customSpinnerAdapter1.notifyDataSetChanged();
        cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder and clears the circle; other positions shift by
                // one into world1, so position 1 reads world1 element 0.
                if (position != 0) {
                    circlecode = world1.get(position - 1).getCode();
                    circlename = world1.get(position - 1).getName();
                } else {
                    circlename = "";
                    circlecode = "";
                }
                showbrowse();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    /**
     * One row of recharge history as returned by fetchData. The constructor takes the mobile
     * number, transaction id, date, status, amount, operator name and circle name in that order.
     */
    public class RechargeData {
        private String mob;
        private String tran;
        private String datentime;
        private String status;
        private String amt;
        private String oper;
        private String cir;

        public RechargeData(String mobile, String transaction, String date,
                            String status, String amt, String op, String cr) {
            this.status = status;
            this.datentime = date;
            mob = mobile;
            tran = transaction;
            this.amt = amt;
            oper = op;
            cir = cr;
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
     * Shows RechargeData rows and filters them by number. datalist is the list passed in and is
     * changed in place by filter, while arraylist is a private copy taken at construction that
     * filter restores from.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> rechargelist) {
            mContext = context;
            this.datalist = rechargelist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(rechargelist);
        }

        /**
         * Holds one row's views; getView builds a new holder on each call and stores it as the
         * row's tag.
         */
        public class ViewHolder {
            TextView mob, trans, dt, amount, stat;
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

        /**
         * Inflates a new row on each call, fills it from datalist and hides the add button.
         * Clicking the row copies the entry into the form and tries to select its operator and
         * circle by name.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();

            View itemView = inflater.inflate(R.layout.searchlistitem, null);
            holder.mob = itemView.findViewById(R.id.mob);
            holder.add = itemView.findViewById(R.id.add_bt);
            holder.trans = itemView.findViewById(R.id.transaction);
            holder.dt = itemView.findViewById(R.id.date);
            holder.amount = itemView.findViewById(R.id.amt);
            holder.stat = itemView.findViewById(R.id.status);
            LinearLayout ll = itemView.findViewById(R.id.layoutsearchlistitem);
            // Capture position and set to the TextViews
            itemView.setTag(holder);
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.stat.setText(datalist.get(position).getStatus());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.add.setVisibility(View.GONE);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before the number is set, so numberWatcher skips the server lookup
                    // for a number whose operator and circle come from the entry itself.
                    isAutoFetch = false;
                    enteredMobile.setText(datalist.get(position).getMob());
                    enteredAmount.requestFocus();
                    showToast(datalist.get(position).getOp());
                    showToast(servicetype);
                    if (servicetype.equals("1")) {
                        // Prepaid names match case-insensitively and the loop stops at the first
                        // match. The postpaid loop matches when the spinner name contains the
                        // entry's operator name and has no break, so the last such name is
                        // selected.
                        for (int i = 1; i < operatorsPri.size(); i++) {
                            showToast(operatorsPri.get(i).toString() + "===" + datalist.get(position).getOp());
                            if (operatorsPri.get(i).toString().equalsIgnoreCase(datalist.get(position).getOp())) {
                                op.setSelection(i);
                                showToast(datalist.get(position).getOp());
                                break;
                            }
                        }
                    } else {
                        for (int i = 1; i < operatorsPost.size(); i++) {
                            showToast(operatorsPost.get(i).toString() + "===" + datalist.get(position).getOp().toLowerCase());
                            if (operatorsPost.get(i).toString().contains(datalist.get(position).getOp())) {
                                op.setSelection(i);
                                showToast(datalist.get(position).getOp());
                            }
                        }
                    }
                    // The circle search starts at index 1 to skip the placeholder and matches
                    // case-insensitively.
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
            return itemView;
        }

        // Filters the recent recharges by mobile number
        public void filter(String charText) {
            // The text is lower-cased and matched as a substring of each saved number, and empty
            // text restores every row from the copy. The recent section is hidden when no row
            // matches.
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
            recLayout.setVisibility(datalist.size() == 0 ? View.GONE : View.VISIBLE);
            notifyDataSetChanged();
        }

    }

    /**
     * Builds the operator spinner for "prepaid" or "postpaid" from the local table oppre or
     * oppost. The "data" column is read from every row, and the last row's value is kept. That
     * value must be a JSON object whose array under the type name lists operators as
     * comma-separated strings of code, name and image name. The parallel lists and world keep the
     * placeholder at index 0, so spinner position p maps to world index p directly.
     */
    private void getOPerator(String type) {
        world = new ArrayList<>();
        worldlist = new ArrayList<>();
        worldlist1 = new ArrayList<>();
        if (!worldlist.isEmpty()) {
            worldlist.clear();
        }

        if (type.contains("prepaid")) {
            operatorsPri.add("Select Operator");
            codePri.add("Select Operator");
            opcPri.add("Select Operator");
            TestAdapter mDbHelper=new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            String query1="SELECT * FROM oppre";
            Cursor c1=mDbHelper.selectQuery(query1);
            String newOperators = null ;
            if (c1!=null && c1.getCount()!=0){
                if (c1.moveToFirst()) {
                    do
                    {
                        newOperators =c1.getString(c1.getColumnIndex("data"));
                    }while (c1.moveToNext());
                }
            }
            if (c1 != null) c1.close();
            try {
                JSONObject json = new JSONObject(newOperators);
                JSONArray items =    json.optJSONArray("prepaid");
                showToast("--------op-----------op-------"+items);
                for (int i = 0; i < items.length(); i++) {
                    showToast(items.get(i) + "data");
                    // Fields are split by comma: an item "X1,Alpha,alpha_img" gives the code "X1",
                    // the name "Alpha" and the image "alpha_img".
                    String [] arr=items.get(i).toString().split(",");
                    String op = arr[1];
                    String cd = arr[0];
                    String opc = arr[2];
                    operatorsPri.add(op);
                    showToast(op);
                    codePri.add(cd);
                    opcPri.add(opc);
                }
                // Copies every entry, placeholder included, into world and worldlist, so their
                // indexes match the spinner positions.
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
            TestAdapter mDbHelper=new TestAdapter(ctx);
            mDbHelper.createDatabase();
            mDbHelper.open();
            String query1="SELECT * FROM oppost";
            Cursor c1=mDbHelper.selectQuery(query1);
            String newOperators = null ;
            if (c1!=null && c1.getCount()!=0){
                if (c1.moveToFirst()) {
                    do
                    {
                        newOperators =c1.getString(c1.getColumnIndex("data"));
                    }while (c1.moveToNext());
                }
            }
            if (c1 != null) c1.close();
            try {
                JSONObject json = new JSONObject(newOperators);
                JSONArray items =    json.optJSONArray("postpaid");
                showToast("--------op-----------op-------"+items);
                for (int i = 0; i < items.length(); i++) {
                    showToast(items.get(i) + "data");
                    String [] arr=items.get(i).toString().split(",");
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
        // The spinner's entries come from worldlist, but MyAdapter takes the displayed text from
        // operatorsPri or operatorsPost by position instead.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        myadpOper = new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues);
        op.setAdapter(myadpOper);
        myadpOper.notifyDataSetChanged();

        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the operator; other positions read world at the same index,
                // unlike the circle spinner's shift by one.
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
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    /**
     * Draws both the closed spinner and its drop-down rows with the same custom layout.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = mySpinner.findViewById(R.id.tv_serName);
            // Chooses the prepaid or postpaid lists by whether servicetype contains "1". Position
            // 0 is drawn as a bold header with a down arrow and no icon. Other positions show the
            // operator name in the primary color with an icon: the image name "0" gives the
            // default gallery icon, and any other name is looked up as a drawable of that name in
            // the app package.
            if (servicetype.contains("1")) {
                if (position == 0) {
                    ImageView appImg = mySpinner.findViewById(R.id.iv_serimg);
                    appImg.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize(15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text.setText(operatorsPri.get(position));
                } else {
                    String opc = opcPri.get(position);
                    String currentImage = opc.toString();
                    showToast("current image......................................" + currentImage);
                    main_text.setText(operatorsPri.get(position));
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (currentImage.equals("0")) {
                        final ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageResource(R.drawable.ic_menu_gallery);
                    } else {
                        final Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                        final ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(drawable);
                    }

                }
            } else {
                if (position == 0) {
                    ImageView as = mySpinner.findViewById(R.id.iv_serimg);
                    as.setVisibility(View.GONE);
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
                    main_text.setTypeface(Typeface.DEFAULT_BOLD);
                    main_text.setTextSize(15);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
                    main_text.setText(operatorsPost.get(position));
                } else {
                    String opc = opcPost.get(position);
                    String currentImage = opc.toString();
                    main_text.setText(operatorsPost.get(position));
                    main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
                    if (currentImage.equals("0")) {
                        final ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageResource(R.drawable.ic_menu_gallery);
                    } else {
                        final Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                        final ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                        left_icon.setImageDrawable(drawable);
                    }

                }
            }
            return mySpinner;
        }
    }

    /**
     * Shows the browse-plans link only when both an operator and a circle are selected; otherwise
     * it makes the link invisible while keeping its space. Both spinner listeners call it after
     * each change.
     */
    public void showbrowse() {
        System.out.println("opname " + operatorname + " circlename " + circlename);
        if ((operatorname.compareTo("") != 0) && (circlename.compareTo("") != 0)) {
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

    /**
     * With no "activity" extra, back behaves normally; otherwise it opens HomeActivity instead of
     * closing this screen.
     */
    @Override
    public void onBackPressed() {
        if (acti.isEmpty()) {
            super.onBackPressed();
        } else startActivity(new Intent(ctx, HomeActivity.class));
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    /**
     * Required by the View.OnClickListener interface; the buttons here use their own listeners, so
     * this body stays empty.
     */
    @Override
    public void onClick(View view) {

    }

}
