/*
 * Runs the app's start-up login check. When the stored preferences say "logged", it re-checks the
 * stored session with a background POST. On success it sorts the returned operators by service
 * type, writes them to a local database and opens HomeActivity. Otherwise it shows a one-tab pager
 * built by Pager. CheckDetails builds parallel key and value lists, GetData sends them and parses
 * the reply in onPostExecute, and startDialog runs createDataBase on a worker thread. The Handler
 * closes the shared spinner once the database work ends, and a rejected check clears the stored
 * login keys and recreates the activity.
 */
package com.pelvirel;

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
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Full-screen, non-cancelable spinner shown while the session check runs. The Handler
     * dismisses it after the database is written; onPostExecute dismisses it directly on any
     * failure.
     */
    private Dialog dialog;
    SharedPreferences settings;
    Context ctx=this;

    /**
     * Operator rows grouped by ServiceTypeID, each held as "OperatorCode,OperatorName,opcname".
     * These are fields that are never cleared, so a second successful check in the same activity
     * instance appends to what is already there.
     */
    ArrayList<String> prepaid=new ArrayList<>();
    ArrayList<String> postpaid=new ArrayList<>();
    ArrayList<String> data_card=new ArrayList<>();
    ArrayList<String> data_postpaid=new ArrayList<>();
    ArrayList<String> dth=new ArrayList<>();
    ArrayList<String> landline=new ArrayList<>();
    ArrayList<String> electricity =new ArrayList<>();
    ArrayList<String> gas=new ArrayList<>();
    ArrayList<String> insurence=new ArrayList<>();
    ArrayList<String> other=new ArrayList<>();
    ArrayList<String> iso=new ArrayList<>();

    /**
     * Created on the main thread while the activity is constructed, so messages sent from
     * createDataBase's worker thread are handled on the UI thread, where the dialog can be
     * dismissed. Only what == 1 is acted on.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
            {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_login);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // A stored "logged" value skips the login UI entirely: tabs and pager stay unconfigured
        // and the spinner covers the screen until the check ends.
        if(settings.getString("logged","").toString().equals("logged"))
        {
            CheckDetails();
        }
        else
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            Typeface typeface= Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");

            // Only one tab is added and it is made invisible, so the pager gets a tab count of 1
            // while the hidden strip still tracks the pager.
            tabLayout.addTab(tabLayout.newTab().setText("ONLINE"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString( R.string.primarycolor)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setVisibility(View.INVISIBLE);

            String activity="login";
            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // Pager receives the tab count (1 here) and the "login" tag; what it builds from them
            // is decided inside Pager.
            Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),activity);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Tapping a tab moves the pager to the same index; the page-change listener added
            // above handles the other direction.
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
     * Reads the stored device IP, device ID and mcode, each an empty string if absent, and sends
     * them as the "optrs" operation. data[0] is the URL and key[0] is only a placeholder, because
     * GetData posts indices 1 onward; the two lists must keep the same length and order.
     */
    private void CheckDetails()
    {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add( urll);
        data.add( "optrs");
        data.add( mcode );
        data.add( devid);
        data.add( devip);
        data.add( getResources().getString(R.string.long_code));

        key.add( "url");
        key.add( "OPERATIONNAME");
        key.add( "mcode");
        key.add( "deviceid");
        key.add( "loginip");
        key.add( "LongCode");

        // showToast displays only strings that contain "Toast", so this key and value dump is
        // logged unless one of the values contains that word.
        showToast(key.toString()+data.toString());
        // The spinner is shown before the task starts and stays up until onPostExecute or the
        // database Handler dismisses it.
        dialog.show();
        GetData check=new GetData(ctx,key,data);
        check.execute();
    }

    /**
     * Posts to the UI thread, so callers on any thread may use it. A message containing "Toast" is
     * shown from its first space on, so "Toast Network Error Try Again" displays " Network Error
     * Try Again" with the leading space kept; any other text is only logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("", toast);
                }
            }
        });
    }

    /**
     * POSTs data[1..] as a UTF-8 form body to data[0]. It returns the response body, or one of
     * "exception", "Connection Error" or "Network Error Try Again". onPostExecute shows a
     * network error for those three and keeps the stored login.
     */
    public class GetData extends AsyncTask<String, String, String>
    {
        HttpURLConnection conn;
        URL url = null;
        ArrayList<String> key=new ArrayList<>();
        ArrayList<String> data=new ArrayList<>();
        Context ctx;
        /**
         * Stores the caller's lists themselves, not copies, so they must not change while the task
         * runs.
         */
        GetData(Context ctx,ArrayList<String> key,ArrayList<String> data)
        {
            this.ctx=ctx;
            this.key=key;
            this.data=data;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // A malformed data[0] throws MalformedURLException, which is an IOException, so it
                // is also reported as "exception".
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder=new Uri.Builder();
                // Starts at 1 so the URL in slot 0 is not sent. With CheckDetails' lists the body
                // is OPERATIONNAME=optrs&mcode=…&deviceid=…&loginip=…&LongCode=…, with each value
                // percent-encoded by Uri.Builder.
                for (int i=1;i<data.size();i++)
                {
                    builder.appendQueryParameter(key.get(i),data.get(i));
                }
                String query = builder.build().getEncodedQuery();
                // getOutputStream opens the connection itself, so the body is written before
                // connect(), which then has nothing more to do.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                // conn is null only when the URL could not be built or opened, hence the guard
                // before disconnect.
                if (conn != null)
                {
                    conn.disconnect();
                }
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();
                // Only HTTP 200 is read; any other status, including other 2xx codes, yields
                // "Connection Error".
                if (response_code == HttpURLConnection.HTTP_OK)
                {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing later is unaffected by that.
                    while ((line = reader.readLine()) != null)
                    {
                        result.append(line);
                    }

                    return (result.toString());
                } else
                {

                    return ("Connection Error");
                }

                }
             catch (IOException e)
            {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Runs on every path of this try, including both returns above, so the connection
                // is released after the response step.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                // Logs the raw reply, unless the reply itself contains "Toast".
                showToast(result);
                // These three strings are doInBackground's own failure markers; a server body
                // exactly equal to one of them is handled the same way.
                if (result.equals("exception") || result.equals("Connection Error") || result.equals("Network Error Try Again")) {
                    dialog.dismiss();
                    showToast("Toast Network Error Try Again");
                    return;
                }
                SharedPreferences.Editor loginPrefsEditor =settings.edit();
                String resOperators=result;
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor spe= settings.edit();
                // A body that is not a JSON object, or that lacks "circle", "fbank", "tbank",
                // "news", "member" or "optrs" where they are read, throws JSONException and
                // reaches the catch below.
                JSONObject jObj= new JSONObject(resOperators);
                JSONArray jsonarray=jObj.getJSONArray("circle");
                // Success is a substring test on the first circle entry, so "1" and also "10" pass
                // while "0" fails. An empty circle array throws JSONException.
                if(jsonarray.getJSONObject(0).getString("ResponseCode").contains("1"))
                {
                    // Each array is stored as JSON text under its key in "LoginPrefs"; the member
                    // array is saved under "lastseen".
                    spe.putString("circle", jsonarray.toString());
                    spe.commit();

                    spe.putString("fbank", jObj.getJSONArray("fbank").toString());
                    spe.commit();
                    spe.putString("tbank", jObj.getJSONArray("tbank").toString());
                    spe.commit();
                    spe.putString("news", jObj.getJSONArray("news").toString());
                    spe.commit();
                    spe.putString("lastseen", jObj.getJSONArray("member").toString());
                    spe.commit();
                    jsonarray=jObj.getJSONArray("optrs");

                    // Each operator goes to the list matching its ServiceTypeID string; an ID with
                    // no branch here, such as "4", is skipped. Example: ServiceTypeID "5",
                    // OperatorCode "A", OperatorName "B", opcname "c" becomes "A,B,c" in dth.
                    for (int i=0;i<jsonarray.length();i++)
                    {
                        JSONObject jobj=jsonarray.getJSONObject(i);
                        if(jobj.getString("ServiceTypeID").equals("1"))
                        {
                            prepaid.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("2"))
                        {
                            postpaid.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("3"))
                        {
                            data_card.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("5"))
                        {
                            dth.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("6"))
                        {
                            landline.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("7"))
                        {
                            electricity.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("8"))
                        {
                            gas.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("9"))
                        {
                            insurence.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("10"))
                        {
                            other.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                        if(jobj.getString("ServiceTypeID").equals("11"))
                        {
                            iso.add(jobj.getString("OperatorCode")+","+jobj.getString("OperatorName")+","+jobj.getString("opcname"));
                        }
                    }

                    // Hands off to a worker thread. The spinner is still up, and the Handler
                    // closes it once the inserts finish.
                    startDialog();
                }
                else
                {
                    // Any non-success code removes the stored session keys, and recreate() reruns
                    // onCreate so the preferences are read again.
                    dialog.dismiss();
                    showToast("Toast Mobile IP Changed Please Log In Again...");
                    SharedPreferences logoutprefs = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor logouteditor = logoutprefs.edit();

                    logouteditor.remove("logged");
                    logouteditor.remove("userid");
                    logouteditor.remove("info");
                    logouteditor.remove("devid");
                    logouteditor.remove("devip");
                    logouteditor.remove("bal");
                    logouteditor.remove("mcode");
                    logouteditor.remove("mob");
                    logouteditor.commit();
                    recreate();
                }
            }
            catch (JSONException e)
            {
                // A malformed reply is handled like a rejected session: session keys removed and
                // the activity recreated.
                dialog.dismiss();
                SharedPreferences loginPrefs = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor logoutEditor = loginPrefs.edit();

                logoutEditor.remove("logged");
                logoutEditor.remove("userid");
                logoutEditor.remove("info");
                logoutEditor.remove("devid");
                logoutEditor.remove("devip");
                logoutEditor.remove("bal");
                logoutEditor.remove("mcode");
                logoutEditor.remove("mob");
                logoutEditor.commit();
                recreate();
                showToast("Toast Error In Getting Data From Server");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menulogin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // bnk and contactUs each open their own screen; other items fall through to the default
        // handling.
        if (id == R.id.bnk) {

            Intent i=new Intent(getApplicationContext(),BankDetails.class);
            startActivity(i);

            return true;
        }

        if (id == R.id.contactUs) {

            Intent i=new Intent(getApplicationContext(),ContactUs.class);
            startActivity(i);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Database work runs off the UI thread; once createDataBase returns, HomeActivity is started
     * from this worker using ctx.
     */
    private void startDialog()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                createDataBase(electricity,postpaid,data_card,  dth,prepaid,insurence,landline);
                 showToast("database created");
                startActivity(new Intent(ctx,HomeActivity.class));
            }
        }).start();
    }

    /**
     * Opens the database through TestAdapter, makes sure seven single-column tables exist and
     * inserts one row into each. Tables are created only if missing and are not emptied here, so
     * each call adds another row per table.
     */
    public void createDataBase(ArrayList<String> electricity, ArrayList<String> postpaid,ArrayList<String> datacard,
    ArrayList<String> dth, ArrayList<String> prepaid,ArrayList<String> insurence,ArrayList<String> landline)
    {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String sql_qry;

        sql_qry = "CREATE TABLE IF NOT EXISTS opele(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);
        sql_qry = "CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);
        sql_qry = "CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);
        sql_qry = "CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);
        sql_qry = "CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);
        sql_qry = "CREATE TABLE IF NOT EXISTS opland(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);
        sql_qry = "CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);";
        mDbHelper.executeQuery(sql_qry);

        // Single quotes are doubled so the JSON text stays inside the SQL string literal
        JSONObject jsonObject=new JSONObject();
        try {
            // jsonObject keeps every key added so far, so each row also holds the earlier
            // categories: opele gets only electricity, opdth gets electricity and dth, and opinsu
            // gets all seven.
            jsonObject.put("electricity",new JSONArray(electricity));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opele values('"+sql_qry+"');");
            jsonObject.put("dth",new JSONArray(dth));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opdth values('"+sql_qry+"');");
            jsonObject.put("datacard",new JSONArray(datacard));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opdatacard values('"+sql_qry+"');");
            jsonObject.put("postpaid",new JSONArray(postpaid));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into oppost values('"+sql_qry+"');");
            jsonObject.put("prepaid",new JSONArray(prepaid));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into oppre values('"+sql_qry+"');");
            jsonObject.put("landline",new JSONArray(landline));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opland values('"+sql_qry+"');");
            jsonObject.put("insurence",new JSONArray(insurence));
            sql_qry = jsonObject.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opinsu values('"+sql_qry+"');");
            // Sent only after all seven inserts have run.
            handler.sendEmptyMessage(1);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving. OK closes the app's activities; Cancel only closes the dialog.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // finishAffinity exists from API 16 on; older devices finish just this
                        // activity.
                        if (Build.VERSION.SDK_INT >= 16)
                        {
                            finishAffinity();
                        }
                        else
                        {
                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
