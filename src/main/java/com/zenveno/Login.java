/*
 * Starts the app by refreshing a stored session or by showing the login pager, depending on
 * whether the saved preferences hold the flag "logged". For a stored session, CheckDetails posts
 * saved device and member fields to the server through GetData. onPostExecute caches several JSON
 * arrays in preferences and sorts the operator list into per-service lists held in this activity's
 * fields. startDialog then writes seven of those lists into a local database on a worker thread
 * before opening HomeActivity. A rejected or unreadable reply clears the session keys and
 * recreates the activity, and the spinner dialog stays up from the request until the handler
 * message or an error path dismisses it.
 */
package com.zenveno;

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
     * Assigned in onCreate from the preferences named by R.string.sharedlogin; onPostExecute reads
     * its own preferences object through a local variable of the same name.
     */
    SharedPreferences settings;
    /**
     * Field initialisers run during construction, so ctx is this activity itself; it is the
     * Context for dialogs, toasts and intents, including those made on worker threads.
     */
    Context ctx = this;
    /**
     * Spinner shown while the operator request and the database write run; the user cannot dismiss
     * it because onCreate calls setCancelable(false), so it closes only through handler or the
     * failure paths of onPostExecute.
     */
    private Dialog dialog;

    /* operator lists by service type */
    ArrayList<String> prepaid = new ArrayList<>();
    /**
     * Filled by onPostExecute with entries of the form OperatorCode,OperatorName,opcname;
     * createDataBase receives seven of them: electricity, postpaid, data_card, dth, prepaid,
     * insurence and landline.
     */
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

    /**
     * Created during construction on the main thread, so this Handler is bound to the main looper
     * and handleMessage runs there even though createDataBase sends from a worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 is sent only after all seven inserts succeed, so a JSONException in
            // createDataBase leaves the spinner showing.
            if (msg.what == 1) {
                dialog.dismiss();
            }
        }
    };
    /**
     * The Facebook SDK is initialised before the layout is inflated, and the spinner dialog is
     * built before the branch because CheckDetails shows it straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_login);

        // An empty default for "logged" means a fresh install, with nothing saved, takes the login
        // branch below.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        /* logged in: refresh operator data, otherwise show the login pager */

        if (settings.getString("logged", "").toString().equals("logged")) {
            // A stored session skips the pager setup; activity_login is still inflated, but only
            // the spinner is used until HomeActivity opens.
            CheckDetails();
        }else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
            // A single tab is added, so the Pager adapter below is built with a tab count of 1.
            tabLayout.addTab(tabLayout.newTab().setText("ONLINE"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // The tab strip is hidden but stays wired to the pager, so the one tab stays selected
            // and in step with the pager.
            tabLayout.setVisibility(View.INVISIBLE);

            final String activity="login";
            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // The string "login" goes to Pager along with the tab count; the two listeners below
            // keep the tab strip and pager positions matched in both directions.
            final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),activity);
            viewPager.setAdapter(adapter);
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
     * Builds two parallel lists where key.get(i) names data.get(i); index 0 is the endpoint URL
     * and is not sent as a field because GetData starts its loop at 1. Device id, IP and member
     * code are the values saved in preferences, not read from the device now. A new field must be
     * appended to both lists at the same position.
     */
    private void CheckDetails() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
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
        // The text holds no "Toast", so showToast only writes this key and value listing to the
        // debug log.
        showToast(key.toString() + data.toString());
        // Shown before the task starts; onPostExecute dismisses it on failure, otherwise handler
        // does after the database write.
        dialog.show();
        GetData task = new GetData(ctx, key, data);
        task.execute();
    }

    /**
     * Posts the key and data pairs as a URL-encoded form body and hands the reply body, or one of
     * three fixed error strings, to onPostExecute on the UI thread. The varargs passed to execute
     * are ignored, since all input comes from the constructor. The error strings are compared
     * literally in onPostExecute, so a change to one here needs the same change there.
     */
    public class GetData extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        Context ctx;
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        /**
         * Keeps references to the caller's lists rather than copies, so they must not be changed
         * while the task runs.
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

        /**
         * Runs on a background thread in three stages with separate catches: a malformed URL
         * returns "exception", a failure while opening or writing returns "exception" after
         * disconnecting, and a failure while reading returns "Network Error Try Again". Any status
         * other than 200 returns "Connection Error".
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // index 0 holds the URL, the rest are posted as form fields
                url = new URL(data.get(0));

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                // Pairs start at 1 because index 0 is the URL; with the lists from CheckDetails
                // the body reads
                // OPERATIONNAME=optrs&mcode=...&deviceid=...&loginip=...&LongCode=..., each value
                // percent-encoded by Uri.Builder.
                for (int i=1;i<data.size();i++){
                    builder.appendQueryParameter(key.get(i),data.get(i));
                }

                String query = builder.build().getEncodedQuery();

                // getOutputStream already opens the connection, so the connect() call further down
                // has no further effect; closing the writer finishes the body before the status is
                // read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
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
                    // Lines are appended without their line breaks, so a multi-line JSON body
                    // becomes one string, which JSONObject still parses.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);

                    }
                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {
                    return ("Connection Error");
                }


            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Runs on every return path of this try, so the connection is released whether or
                // not the body was read.
                conn.disconnect();
            }
        }

        /**
         * Runs on the UI thread. The reply must be a JSON object with the arrays circle, fbank,
         * tbank, news, member and optrs; a missing key or a non-JSON body raises JSONException and
         * falls to the catch, which ends the session.
         */
        @Override
        protected void onPostExecute(String result) {

            // this method will be running on UI thread
            JSONObject jObj;
            JSONArray jsonarray;

            try {
                // Logs the raw reply; a reply body that happened to contain "Toast" would be shown
                // as a toast instead.
                showToast(result);
                // These are the three fixed strings from doInBackground; the session keys are left
                // in place here, so the next launch takes the CheckDetails path again.
                if (result.equals("exception") || result.equals("Connection Error") || result.equals("Network Error Try Again")) {
                    dialog.dismiss();
                    showToast("Toast Network Error Try Again");
                    return;
                }
                settings.edit();
                final String resOperators = result;
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings.edit();
                jObj = new JSONObject(resOperators);
                jsonarray = jObj.getJSONArray("circle");
                // contains is used, not equals: a ResponseCode of "1" passes, and so does any
                // value with the digit 1 in it, such as "10"; "0" takes the else branch. An empty
                // circle array makes getJSONObject(0) throw, which ends up in the catch.
                if(jsonarray.getJSONObject(0).getString("ResponseCode").contains("1")){
                    // Each putString is committed on its own, writing the preferences file
                    // synchronously after every value; the member array is stored under the key
                    // lastseen.
                    editor1.putString("circle",jsonarray.toString() );
                    editor1.commit();
                    editor1.putString("fbank",jObj.getJSONArray("fbank").toString() );
                    editor1.commit();
                    editor1.putString("tbank",jObj.getJSONArray("tbank").toString() );
                    editor1.commit();
                    editor1.putString("news",jObj.getJSONArray("news").toString() );
                    editor1.commit();
                    editor1.putString("lastseen",jObj.getJSONArray("member").toString() );
                    editor1.commit();
                    // Each operator object needs ServiceTypeID, OperatorCode, OperatorName and
                    // opcname, or getString throws and the catch ends the session; a ServiceTypeID
                    // of "4" or outside 1-11 matches no branch and that operator is dropped.
                    jsonarray = jObj.getJSONArray("optrs");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jObj = jsonarray.getJSONObject(i);

                        // For example, an object with ServiceTypeID "5", OperatorCode A,
                        // OperatorName B and opcname C adds "A,B,C" to dth.
                        if (jObj.getString("ServiceTypeID").equals("1")) {
                            prepaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("2")) {
                            postpaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("3")) {
                            data_card.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("5")) {
                            dth.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("6")) {
                            landline.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("7")) {
                            electricity.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("8")) {
                            gas.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("9")) {
                            insurence.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("10")) {
                            other.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("11")) {
                            iso.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                        }
                    }
                    // Parsing is finished here; startDialog writes the lists on a worker thread,
                    // so the spinner stays up until handler receives message 1.
                    startDialog();
                }else{
                    // A response code without a 1 signs the user out: the session keys are removed
                    // from LoginPrefs and recreate() reruns onCreate, which takes the login branch
                    // once the logged flag is gone from the preferences it reads.
                    dialog.dismiss();
                    showToast("Toast Mobile IP Changed Please Log In Again...");
                    SharedPreferences settings1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings1.edit();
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
                }
            } catch (JSONException e) {
                // A body that is not JSON (other than the error strings from doInBackground) or a
                // missing key ends the session the same way as a rejected response code.
                dialog.dismiss();
                SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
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
                // The toast is posted after recreate(); since this code already runs on the UI
                // thread, runOnUiThread runs it at once.
                recreate();
                showToast("Toast Error In Getting Data From Server");
            }

        }
    }

    /**
     * Posts to the UI thread so workers can call it. A message containing "Toast" is shown from
     * its first space on, so "Toast Network Error Try Again" shows " Network Error Try Again" with
     * a leading space; such a message must also contain a space, since indexOf returns -1
     * otherwise and substring(-1) throws. Other messages are only logged at debug level with an
     * empty tag.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("", toast);
                }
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
     * Opens the bank details or contact screen and reports the item as handled; any other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.bnk) {
            startActivity(new Intent(getApplicationContext(), BankDetails.class));
        } else if (id == R.id.contactUs) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));
        } else{
           return  super.onOptionsItemSelected(item);
        }

        return true;
    }
    /**
     * The database write runs off the UI thread, and HomeActivity is started from that same worker
     * once createDataBase returns, whether or not its inserts succeeded. This activity is not
     * finished, so it stays below HomeActivity in the task.
     */
    private void startDialog() {
        new Thread(new Runnable() {
            public void run() {
                createDataBase(electricity,postpaid,data_card,dth,prepaid,insurence,landline);
                // The text has no "Toast", so it is only logged.
                showToast("database created");
                startActivity(new Intent(ctx, HomeActivity.class));
            }
        }).start();
    }
    /**
     * The parameters shadow the fields of the same names, and startDialog passes those fields in.
     * Each run creates the seven tables if they are missing and inserts one new row into each;
     * nothing is deleted, so rows from earlier runs remain.
     */
    public void createDataBase(ArrayList<String> electricity,ArrayList<String> postpaid,ArrayList<String> data_card,ArrayList<String> dth,ArrayList<String> prepaid,
                               ArrayList<String> insurence,ArrayList<String> landline) {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");

        // the JSON is embedded in an SQL literal, so single quotes are doubled
        JSONObject json = new JSONObject();
        try {
            json.put("electricity", new JSONArray(electricity));
            String allJson;
            // For example, an entry a'b becomes a''b, which SQLite reads back as a'b inside the
            // quoted literal.
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opele values('" + allJson + "');");

            json.put("dth", new JSONArray(dth));
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opdth values('" + allJson + "');");

            json.put("datacard", new JSONArray(data_card));
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opdatacard values('" + allJson + "');");

            json.put("postpaid", new JSONArray(postpaid));
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into oppost values('" + allJson + "');");

            json.put("prepaid", new JSONArray(prepaid));
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into oppre values('" + allJson + "');");

            json.put("landline", new JSONArray(landline));
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opland values('" + allJson + "');");

            json.put("insurence", new JSONArray(insurence));
            allJson=json.toString().replace("'", "''");
            mDbHelper.executeQuery("insert into opinsu values('" + allJson + "');");
            // Reached only if every put and insert above returned; handler then dismisses the
            // spinner on the main thread.
            handler.sendEmptyMessage(1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Replaces the default back action with a confirmation. On API 16 and later finishAffinity
     * closes this activity and those below it in the task that share its affinity; older versions
     * finish only this one. The negative button's listener is empty, so it just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
