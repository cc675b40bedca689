/*
 * Decides at startup whether a saved session exists: with the "logged" flag set, it posts the
 * stored device and member codes to the server; otherwise it shows a single-tab login pager.
 * GetData.onPostExecute handles the server reply. It stores the circle, bank, news and member
 * arrays in preferences and sorts operators into per-service lists. startDialog then writes those
 * lists to SQLite on a worker thread before opening HomeActivity. A failed or malformed reply
 * clears the session keys and recreates the activity. A shared spinner dialog is shown before the
 * request and dismissed on failure, or by the handler once the database rows are written.
 */
package com.selratra;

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

/**
 * State here is shared by the nested task, the worker thread and the handler: the spinner dialog,
 * the preferences field and the operator lists all live on the activity.
 */
public class Login extends AppCompatActivity {

    /**
     * Non-cancelable spinner shown by CheckDetails. It stays up until GetData dismisses it on a
     * failure path or the handler dismisses it after createDataBase sends message 1.
     */
    private Dialog dialog;
    SharedPreferences settings;

    Context ctx = this;

    /**
     * Operator lists filled by GetData.onPostExecute, one per ServiceTypeID, each entry reading
     * "OperatorCode,OperatorName,opcname". Nothing in this class clears them, so they keep
     * everything added during the life of this activity instance.
     */
    ArrayList<String> prepaid = new ArrayList<>();
    ArrayList<String> postpaid = new ArrayList<>();
    ArrayList<String> data_card = new ArrayList<>();
    ArrayList<String> data_postpaid = new ArrayList<>();
    ArrayList<String> dth = new ArrayList<>();
    ArrayList<String> landline = new ArrayList<>();
    ArrayList<String> electricity = new ArrayList<>();
    ArrayList<String> gas = new ArrayList<>();
    ArrayList<String> insurence = new ArrayList<>();
    ArrayList<String> other = new ArrayList<>();
    ArrayList<String> iso = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_login);

        // GetData.onPostExecute uses this field to get an editor, while CheckDetails reads the
        // session values from the same named file.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // Only the exact stored value "logged" counts as a live session; a missing key yields ""
        // and leads to the login pager.
        if (settings.getString("logged", "").toString().equals("logged")) {

            // Skips the login screen entirely and fetches operator data for the saved session.
            CheckDetails();

        } else {

            //initiate toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


            //initiate tab layout
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            //fonts
            Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");


            //create tabs title
            tabLayout.addTab(tabLayout.newTab().setText("ONLINE"));

            // parseColor expects a value such as "#RRGGBB" or a named color; a malformed resource
            // value throws IllegalArgumentException here.
            tabLayout.setSelectedTabIndicatorColor(
                    Color.parseColor(getString(R.string.primarycolor)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // INVISIBLE rather than GONE, so the single-tab strip keeps its space in the layout
            // while not being shown.
            tabLayout.setVisibility(View.INVISIBLE);
            String activity = "login";
            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // The pager adapter receives the tab count, which is 1 here, and the label "login" as
            // its third argument.
            final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), activity);


            viewPager.setAdapter(adapter);
            // These two listeners keep pager and tabs in step both ways: a swipe moves the tab
            // indicator, and a tab tap moves the pager.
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
     * Non-static inner task, so onPostExecute can reach the activity's dialog, operator lists,
     * settings, showToast and recreate.
     */
    public class GetData extends AsyncTask<String, String, String> {

        HttpURLConnection conn;
        URL url = null;
        /**
         * key and data are parallel lists: key.get(i) names data.get(i), and data.get(0) is the
         * endpoint URL, whose key is never posted.
         */
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        Context ctx;

        /**
         * The lists are kept by reference, so the caller must leave them unchanged until
         * doInBackground has read them.
         */
        GetData(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            this.key = key;
            this.data = data;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Index 0 is the endpoint. A malformed URL raises MalformedURLException, which is
                // an IOException, so it also ends in the "exception" result.
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Builds a form-encoded body; getEncodedQuery percent-encodes each value, giving
                // for example
                // "OPERATIONNAME=optrs&mcode=...&deviceid=...&loginip=...&LongCode=...".
                Uri.Builder builder = new Uri.Builder();

                // index 0 holds the url, the rest are posted as form parameters
                for (int i = 1; i < data.size(); i++) {
                    // key must be at least as long as data, or get throws
                    // IndexOutOfBoundsException, which this method does not catch.
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                // Any failure while opening, writing or connecting ends the task early with the
                // sentinel "exception", which onPostExecute checks for.
                e1.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }

            try {

                // Reading the status code sends the request and waits for the reply. Only 200 has
                // its body read; every other code becomes "Connection Error".
                int response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a multi-line body is concatenated into one
                    // line before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("Connection Error");
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // The finally block also runs after either return above, so the connection is
                // released on every path out of this try.
                conn.disconnect();
            }
            // Reached only when reading the status or the body throws IOException.
            return "Network Error Try Again";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Unless the reply contains the word "Toast", this only writes the raw reply to
                // the debug log.
                showToast(result);
                // These three strings must match the sentinels returned by doInBackground exactly.
                // Any other reply, including a non-JSON body, falls through to JSON parsing.
                if (result.equals("exception") || result.equals("Connection Error") || result.equals("Network Error Try Again")) {
                    dialog.dismiss();
                    showToast("Toast Network Error Try Again");
                    return;
                }
                SharedPreferences.Editor loginPrefsEditor = settings.edit();

                String resOperators = result;
                final String PREFS_NAME = "LoginPrefs";
                // This local shadows the settings field, so every write below goes to the
                // "LoginPrefs" file.
                SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String json = resOperators;
                // A non-JSON reply or any missing key throws JSONException and lands in the catch
                // block, which clears the session like a rejected reply.
                JSONObject jObj = new JSONObject(json);
                JSONArray jsonarray = jObj.getJSONArray("circle");
                JSONObject resJson = jsonarray.getJSONObject(0);

                // Only the first circle entry decides success. Only a ResponseCode of exactly
                // "1" counts as success.
                if (resJson.getString("ResponseCode").equals("1")) {
                    // The whole circle array is stored, not just the first entry checked above.
                    editor.putString("circle", jsonarray.toString());
                    editor.commit();

                    // Each commit writes synchronously, so if a later array (fbank, tbank, news,
                    // member or optrs) is missing, the keys saved before it stay saved when the
                    // exception jumps to the catch.
                    JSONArray fbanks = jObj.getJSONArray("fbank");
                    editor.putString("fbank", fbanks.toString());
                    editor.commit();

                    JSONArray tbanks = jObj.getJSONArray("tbank");
                    editor.putString("tbank", tbanks.toString());
                    editor.commit();

                    JSONArray jsonnews = jObj.getJSONArray("news");
                    editor.putString("news", jsonnews.toString());
                    editor.commit();

                    JSONArray members = jObj.getJSONArray("member");
                    // The member array is saved under the key "lastseen", not "member".
                    editor.putString("lastseen", members.toString());
                    editor.commit();

                    JSONArray optrs = jObj.getJSONArray("optrs");

                    // sort operators into lists by service type
                    for (int i = 0; i < optrs.length(); i++) {
                        JSONObject jObj1 = optrs.getJSONObject(i);

                        if (jObj1.getString("ServiceTypeID").equals("1")) {

                            prepaid.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("2")) {
                            postpaid.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("3")) {
                            data_card.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }

                        if (jObj1.getString("ServiceTypeID").equals("5")) {
                            dth.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("6")) {
                            landline.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("7")) {
                            electricity.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("8")) {
                            gas.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("9")) {
                            insurence.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("10")) {
                            other.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }
                        if (jObj1.getString("ServiceTypeID").equals("11")) {
                            iso.add(jObj1.getString("OperatorCode") + "," + jObj1.getString("OperatorName") + "," + jObj1.getString("opcname"));
                        }

                    }
                    // Reached only on success; the spinner stays up until the database rows are
                    // written and the handler dismisses it.
                    startDialog();

                } else {
                    // A ResponseCode other than "1" ends the session: the spinner closes, the
                    // stored login keys are removed and the activity is rebuilt.
                    dialog.dismiss();
                    showToast("Toast Mobile IP Changed Please Log In Again...");
                    SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = settings1.edit();
                    editor1.remove("logged");
                    editor1.remove("userid");
                    editor1.remove("info");
                    editor1.remove("devid");
                    editor1.remove("devip");
                    editor1.remove("bal");
                    editor1.remove("mcode");
                    editor1.remove("mob");
                    editor1.commit();
                    // recreate reruns onCreate, which checks the "logged" flag again to choose
                    // between another details request and the login pager.
                    recreate();
                }

            } catch (JSONException e) {
                // Malformed or incomplete reply: same cleanup as a rejected ResponseCode, with a
                // different message.
                dialog.dismiss();
                final String PREFS_NAME = "LoginPrefs";
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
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
                // showToast posts to the UI thread, so this message is queued after recreate has
                // been requested.
                showToast("Toast Error In Getting Data From Server");
            }
        }
    }



    /**
     * Builds the operator request from the saved session. devip, devid and mcode fall back to ""
     * when missing and are still sent.
     */
    private void CheckDetails() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        // data and key are filled in the same order, so each index pairs a name with its value;
        // GetData skips index 0, so "url" is never posted.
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

        // None of the key names contains "Toast", so this dump goes to the debug log unless a
        // stored value contains that word.
        showToast(key.toString() + data.toString());
        // Shown before the task starts, so the screen stays blocked for the whole request.
        dialog.show();

        GetData task = new GetData(ctx, key, data);
        // execute runs doInBackground off the main thread and delivers its result to onPostExecute
        // on the main thread.
        task.execute();


    }

    // messages starting with "Toast" are shown to the user without that first word, others are only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast.contains("Toast")) {
                    // substring starts at the first space, so the space is kept: "Toast Network
                    // Error Try Again" displays " Network Error Try Again".
                    String msg = (toast.substring(toast.indexOf(' ')));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();


                } else

                {
                    // Logged at debug level with an empty tag.
                    Log.d("", toast);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menulogin, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case R.id.bnk: {
                startActivity(new Intent(getApplicationContext(), BankDetails.class));
                return true;
            }
            case R.id.contactUs: {
                startActivity(new Intent(getApplicationContext(), ContactUs.class));
                return true;
            }
        }

        // Items other than the two above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The database work runs on a new thread. createDataBase finishes, including sending message
     * 1, before HomeActivity starts, so the home screen opens after the rows exist.
     */
    private void startDialog() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
                // showToast posts to the UI thread, so it can be called from this worker thread;
                // without the word "Toast" the message is only logged.
                Login.this.showToast("database created");
                // This activity is not finished here, so it stays on the back stack under
                // HomeActivity.
                startActivity(new Intent(ctx, HomeActivity.class));

            }
        }).start();
    }

    /**
     * The parameters shadow the fields of the same names, and the caller passes those fields. Each
     * call creates seven tables if missing and adds one new row to each; earlier rows are not
     * deleted, so repeated logins add rows.
     */
    public void createDataBase(ArrayList<String> electricity, ArrayList<String> postpaid, ArrayList<String> data_card, ArrayList<String> dth, ArrayList<String> prepaid, ArrayList<String> insurence, ArrayList<String> landline) {

        TestAdapter mDbHelper = new TestAdapter(
                ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        // Each table has a single VARCHAR column holding one JSON string per row.
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");

        // the same object keeps growing, so each row holds all lists added so far
        JSONObject json = new JSONObject();
        try {
            // Insert order matters because the object grows: opele holds only electricity, oppre
            // (the fifth insert) holds electricity, dth, datacard, postpaid and prepaid, and
            // opinsu holds all seven.
            json.put("electricity", new JSONArray(electricity));
            String str = json.toString();
            // Doubling single quotes escapes them inside the SQL string literal; for example,
            // "it's" is sent as "it''s".
            mDbHelper.executeQuery("insert into opele values('" + str.replace("'", "''") + "');");

            json.put("dth", new JSONArray(dth));
            str = json.toString();
            mDbHelper.executeQuery("insert into opdth values('" + str.replace("'", "''") + "');");

            json.put("datacard", new JSONArray(data_card));
            str = json.toString();
            mDbHelper.executeQuery("insert into opdatacard values('" + str.replace("'", "''") + "');");

            json.put("postpaid", new JSONArray(postpaid));
            str = json.toString();
            mDbHelper.executeQuery("insert into oppost values('" + str.replace("'", "''") + "');");

            json.put("prepaid", new JSONArray(prepaid));
            str = json.toString();
            mDbHelper.executeQuery("insert into oppre values('" + str.replace("'", "''") + "');");

            json.put("landline", new JSONArray(landline));
            str = json.toString();
            mDbHelper.executeQuery("insert into opland values('" + str.replace("'", "''") + "');");

            json.put("insurence", new JSONArray(insurence));
            str = json.toString();
            mDbHelper.executeQuery("insert into opinsu values('" + str.replace("'", "''") + "');");

            // Sent only after all seven inserts; a JSONException skips it, and the spinner then
            // stays shown.
            handler.sendEmptyMessage(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can dismiss
     * the dialog when the worker thread signals.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only code sent; it means all operator rows were written.
            if (msg.what == 1) {
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Back asks for confirmation instead of returning to the previous screen; the cancel
        // button does nothing.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity needs API 16; older versions only close this activity.
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            finishAffinity();
                        } else {
                            finish();
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
