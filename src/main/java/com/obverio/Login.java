/*
 * Serves as the entry screen. When stored preferences mark the user as logged in, it posts an
 * "optrs" request with the saved mcode, device id and IP. Otherwise it shows a one-tab pager.
 * GetData sends that request off the UI thread. Its onPostExecute then takes one of two paths: it
 * clears the stored login and recreates the screen, or it saves arrays from the reply to
 * preferences and sorts operator entries into per-type lists. startDialog then writes those lists
 * into SQLite tables on a worker thread, signals the handler to close the shared spinner, and
 * opens HomeActivity.
 */
package com.obverio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * Opened in onCreate from the file named by R.string.sharedlogin; its "logged" value chooses
     * between the automatic check and the login tabs.
     */
    SharedPreferences settings ;
    Context ctx=this;
    /**
     * Operator lists filled by onPostExecute, one per ServiceTypeID; each entry is
     * "OperatorCode,OperatorName,opcname", e.g. "A1,Alpha,al". createDataBase stores seven of
     * them.
     */
    ArrayList<String> prepaid=new ArrayList<>();
    ArrayList<String> postpaid=new ArrayList<>();
    ArrayList<String> data_card=new ArrayList<>();
    ArrayList<String> data_postpaid=new ArrayList<>();
    ArrayList<String> dth=new ArrayList<>();
    ArrayList<String> landline=new ArrayList<>();
    ArrayList<String> electricity=new ArrayList<>();
    ArrayList<String> gas=new ArrayList<>();
    ArrayList<String> insurence=new ArrayList<>();
    ArrayList<String> other=new ArrayList<>();
    ArrayList<String> iso=new ArrayList<>();

    /**
     * Modal spinner shared by the whole login check: shown in CheckDetails and dismissed on a
     * sentinel reply, on a rejected or unparsable reply, or by the handler once the tables are
     * written.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_login);
        settings=getSharedPreferences(
                getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // With setCancelable(false) the back key cannot close it, so only the code paths named
        // above take it down.
        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // The flag must equal exactly "logged"; a missing key yields "" and falls through to the
        // login tabs, while the logged-in branch never sets up the tab layout.
        if (settings.getString("logged", "").toString().equals("logged"))
        {
            CheckDetails();
        }
        else {
            //Initializing the tablayout
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            Typeface face = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
            //Adding the tabs using addTab() method

            tabLayout.addTab(tabLayout.newTab().setText("ONLINE"));
            // The colour comes from a string resource, so it must be a value Color.parseColor
            // accepts, such as "#RRGGBB", or onCreate throws IllegalArgumentException.
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // One tab is added and then hidden, so the pager shows a single page with no visible
            // tab strip.
            tabLayout.setVisibility(View.INVISIBLE);
            final String activity="login";
            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // Pager receives the tab count, which is 1 here, and the "login" tag.
            final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),activity);
            viewPager.setAdapter(adapter);
            // The two listeners keep tab and page in step both ways: swiping moves the tab, and
            // selecting a tab moves the pager to its position.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

    }

    /**
     * Reads the saved device credentials and starts the "optrs" request. key and data are parallel
     * lists: entry i of key names entry i of data, and entry 0 of data is the endpoint URL rather
     * than a form field. Missing preferences are sent as empty strings.
     */
    private void CheckDetails()
    {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip", "").toString();
        String devid=settings.getString("devid", "").toString();
        String mcode=settings.getString("mcode", "").toString();

        ArrayList<String> key=new ArrayList<>();
        ArrayList<String> data=new ArrayList<>();
        String urll=getString(R.string.domain_name);
        data.add(urll);
        data.add("optrs");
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
        // This dump normally lacks the word "Toast", so showToast writes it to the debug log
        // rather than the screen.
        showToast(key.toString()+data.toString());
        // The spinner goes up before the task starts and stays up until onPostExecute or the
        // handler closes it.
        dialog.show();
        GetData as2=new GetData(ctx,key,data);
        as2.execute();
    }


    ////////check login details authentication from server/////////////
    public class GetData extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so the finally block in doInBackground can disconnect it after the reply
         * is read.
         */
        HttpURLConnection conn;
        URL url = null;
        ArrayList<String> key=new ArrayList<>();
        ArrayList<String> data=new ArrayList<>();
        Context ctx;
        /**
         * doInBackground reads data.get(0) as the URL and pairs every later data entry with the
         * key at the same index, so key must have at least as many entries as data.
         */
        GetData(Context ctx,ArrayList<String> key,ArrayList<String> data)
        {
            this.ctx=ctx;
            this.key=key;
            this.data=data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the reply body, or one of three sentinels that onPostExecute compares exactly:
         * "exception" for a bad URL or a failed send, "Connection Error" for any status other than
         * 200, and "Network Error Try Again" when reading the reply fails.
         */
        @Override
        protected String doInBackground(String... params) {
            // The first data entry is the server URL
            try {
                url = new URL(data.get(0));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // remaining key/data pairs go into the POST body
                Uri.Builder builder = new Uri.Builder();
                // Index 0 holds the URL, so the loop starts at 1; for CheckDetails this yields
                // OPERATIONNAME=optrs&mcode=…&deviceid=…&loginip=…&LongCode=…, with values
                // percent-encoded by Uri.Builder.
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i),data.get(i));
                }
                String query = builder.build().getEncodedQuery();
                // Opening the output stream starts the request; the body is written and closed
                // before getResponseCode reads the reply status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a multi-line reply is joined into one
                    // string; JSON parsing is unaffected because newlines are only whitespace
                    // there.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());
                } else {
                    return("Connection Error");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Closes the connection whether the body was read, the status was not 200, or
                // reading failed.
                conn.disconnect();
            }
        }
        /**
         * Runs on the UI thread. A sentinel closes the spinner and stops. Any other body must be a
         * JSON object with a "circle" array whose first element carries ResponseCode. A missing
         * key or a non-JSON body raises JSONException, which leads to the same logout-and-recreate
         * path as a rejected code.
         */
        @Override
        protected void onPostExecute(String result) {

            try {
                // Shows the raw reply only if it contains "Toast"; otherwise it goes to the debug
                // log.
                showToast(result);
                if (result.equals("exception") || result.equals("Connection Error") || result.equals("Network Error Try Again")) {
                    dialog.dismiss();
                    showToast("Toast Network Error Try Again");
                    return;
                }
                settings.edit();
                String resOperators;
                resOperators=result;
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs"
                        , MODE_PRIVATE);
                SharedPreferences.Editor editor1=settings.edit();
                JSONObject jObj = new JSONObject(resOperators);
                JSONArray jsonarray = jObj.getJSONArray("circle");
                // Success is decided by substring, so a ResponseCode of "1" or "10" passes while
                // "0" fails; an empty "circle" array makes getJSONObject(0) throw and the catch
                // path runs.
                if(jsonarray.getJSONObject(0).getString("ResponseCode").contains("1"))
                {
                    // Each array is saved as its JSON text under its own key, with "member" stored
                    // as "lastseen"; since each put is committed at once, a missing later array
                    // throws after earlier keys are already saved.
                    editor1.putString("circle",jsonarray.toString());
                    editor1.commit();
                    editor1.putString("fbank",jObj.getJSONArray("fbank").toString());
                    editor1.commit();
                    editor1.putString("tbank",jObj.getJSONArray("tbank").toString());
                    editor1.commit();
                    editor1.putString("news",jObj.getJSONArray("news").toString());
                    editor1.commit();
                    editor1.putString("lastseen",jObj.getJSONArray("member").toString());
                    editor1.commit();


                    // jObj is reused for each operator entry, so the top-level reply object is no
                    // longer reachable once this loop starts.
                    jsonarray = jObj.getJSONArray("optrs");
                    // Entries are routed by exact string match on ServiceTypeID, and IDs with no
                    // branch, such as "4", are dropped. For example, {OperatorCode:"A1",
                    // OperatorName:"Alpha", opcname:"al", ServiceTypeID:"5"} becomes "A1,Alpha,al"
                    // in dth. The lists are fields that are not cleared, so a second successful
                    // reply appends to them.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jObj = jsonarray.getJSONObject(i);
                        if(jObj.getString("ServiceTypeID").equals("1"))
                        {
                            prepaid.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("2"))
                        {
                            postpaid.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("3"))
                        {
                            data_card.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("5"))
                        {
                            dth.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("6"))
                        {
                            landline.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("7"))
                        {
                            electricity.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("8"))
                        {
                            gas.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("9"))
                        {
                            insurence.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("10"))
                        {
                            other.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                        if(jObj.getString("ServiceTypeID").equals("11"))
                        {
                            iso.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
                        }
                    }
                    // The spinner stays up here; createDataBase closes it through the handler.
                    startDialog();
                }
                else {
                    dialog.dismiss();
                    showToast("Toast Mobile IP Changed Please Log In Again...");
                    // A parsable reply whose code fails the check clears the stored login keys
                    // before the screen is rebuilt.
                    SharedPreferences pref = getSharedPreferences(
                            "LoginPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove("logged");
                    editor.remove("userid");
                    editor.remove("info");
                    editor.remove("devid");
                    editor.remove("devip");
                    editor.remove("bal");
                    editor.remove("mcode");
                    editor.remove("mob");
                    editor.commit();
                    // recreate() reruns onCreate, which reads the "logged" flag again.
                    recreate();
                }

            } catch (JSONException e) {
                // Malformed or incomplete data is handled like a rejected login: the spinner
                // closes, the stored keys are cleared and the activity is recreated.
                dialog.dismiss();
                SharedPreferences pref = getSharedPreferences(
                        "LoginPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("logged");
                editor.remove("userid");
                editor.remove("info");
                editor.remove("devid");
                editor.remove("devip");
                editor.remove("bal");
                editor.remove("mcode");
                editor.remove("mob");
                editor.commit();
                recreate();
                showToast("Toast Error In Getting Data From Server");
            }
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * createDataBase sends what=1 from its worker thread to close the spinner on the UI thread.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1)
            {
                dialog.dismiss();
            }
        }
    };

    /**
     * Callable from any thread, because it posts to the UI thread. Text containing "Toast" is
     * shown from its first space on, so "Toast Network Error Try Again" displays " Network Error
     * Try Again" with the leading space kept. Other text goes to the debug log with an empty tag.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (toast.contains("Toast")){
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();}
                else{Log.d("",toast);}
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menulogin, menu);
        return true;
    }

    /**
     * Returns true for the two handled items so the event stops here; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.bnk) {
            startActivity(new Intent(getApplicationContext(), BankDetails.class));
        }
        else if (id == R.id.contactUs) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Runs the SQLite writes on a new thread and starts HomeActivity from that same thread after
     * createDataBase returns, whether or not every insert ran.
     */
    private void startDialog()
    {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                createDataBase(electricity,postpaid,data_card
                        ,dth,prepaid,insurence,landline);
                showToast("database created");
                Intent in= new Intent(ctx, HomeActivity.class);
                startActivity(in);
            }
        });

        thread.start();
    }
    /**
     * Opens the TestAdapter database, ensures seven single-column tables exist and inserts one row
     * into each. The json object is never reset, so each row holds every category added so far.
     * For example, opele gets {"electricity":[…]}, opdth gets both electricity and dth, and opinsu
     * gets all seven.
     */
    public void createDataBase(ArrayList<String> electricity,ArrayList<String> postpaid,
            ArrayList<String> data_card,ArrayList<String> dth,ArrayList<String> prepaid,
            ArrayList<String> insurence,ArrayList<String> landline)
    {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        // IF NOT EXISTS lets this run on every login without failing on a table that is already
        // there.
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");


        JSONObject json = new JSONObject();
        String arrayList;
        try {
            // single quotes are doubled so the JSON stays inside the SQL string literal
            json.put("electricity", new JSONArray(electricity));
             arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opele values('" +arrayList + "');");
            json.put("dth", new JSONArray(dth));
            arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opdth values('" +arrayList + "');");
            json.put("datacard", new JSONArray(data_card));
            arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opdatacard values('" + arrayList + "');");
            json.put("postpaid", new JSONArray(postpaid));
            arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into oppost values('" +arrayList + "');");
            json.put("prepaid", new JSONArray(prepaid));
            arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into oppre values('" +arrayList + "');");
            json.put("landline", new JSONArray(landline));
            arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opland values('" +arrayList + "');");
            json.put("insurence", new JSONArray(insurence));
            arrayList = json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opinsu values('" +arrayList + "');");

            // Sent only after all seven inserts succeed; a JSONException skips it.
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the default back action with a confirmation dialog. Yes calls finishAffinity on API
     * 16 and above, closing this activity and those below it in the task with the same affinity;
     * older versions only finish this one. No just closes the dialog.
     */
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            finishAffinity();}
                        else{finish();}
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();

    }
    
}
