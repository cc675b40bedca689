/*
 * Decides at start-up between a stored session and the log-in pager, using the "logged" value in
 * the preferences named by R.string.sharedlogin. With a session, CheckDetails packs parallel key
 * and value lists, shows a blocking spinner and runs GetData, which POSTs the values as a form
 * body to the URL at index 0. onPostExecute caches the circle, bank, news and member arrays in
 * LoginPrefs and sorts the optrs entries into the field lists by ServiceTypeID. startDialog then
 * writes those lists to SQLite on a worker thread and opens HomeActivity. A failed fetch removes
 * the stored log-in keys and recreates the activity.
 */
package com.lanlevel;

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
 * Entry screen. With the stored "logged" flag it skips the tab UI, fetches operator lists, caches
 * them and opens HomeActivity. Otherwise it shows a pager with the log-in and sign-up pages.
 */
public class Login extends AppCompatActivity {
    /**
     * The activity itself, kept as a field so the anonymous classes and GetData can reach a
     * Context without qualifying this.
     */
    Context ctx = this;
    /**
     * Operator lists filled by GetData.onPostExecute, one per ServiceTypeID, each entry being
     * "OperatorCode,OperatorName,opcname". They are fields so that startDialog's worker thread can
     * read them after the parsing loop ends.
     */
    ArrayList<String> prepaid = new ArrayList<String>();
    ArrayList<String> postpaid = new ArrayList<String>();
    ArrayList<String> data_card = new ArrayList<String>();
    ArrayList<String> data_postpaid = new ArrayList<String>();
    ArrayList<String> dth = new ArrayList<String>();
    ArrayList<String> landline = new ArrayList<String>();
    ArrayList<String> electricity = new ArrayList<String>();
    ArrayList<String> gas = new ArrayList<String>();
    ArrayList<String> insurence = new ArrayList<String>();
    ArrayList<String> other = new ArrayList<String>();
    ArrayList<String> iso = new ArrayList<String>();
    /**
     * Set in onCreate before CheckDetails runs, so it is already loaded when GetData's result
     * arrives.
     */
    SharedPreferences settings;

    /**
     * Non-cancellable spinner shown while the server call and the database writes run; the handler
     * dismisses it on success and onPostExecute dismisses it on errors.
     */
    private Dialog dialog;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch the dialog. createDataBase sends message 1 from its worker thread once all inserts are
     * done.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Only what == 1 is acted on; any other message code is ignored.
            if(msg.what == 1)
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
        /******** get settings that is stored locally at mobile*******/
        settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        /**** initialize loader*********/
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Back presses and outside taps cannot close the dialog, so it stays up until code
        // dismisses it.
        dialog.setCancelable(false);



        /********* check that user is already logged in or not *******/
        if(settings.getString("logged","")
                 .toString().equals("logged"))
         {
         /****** if user is already logged in get details from server **********/
             CheckDetails();

         } else {


                   /**** initialize toolbar*/
                   Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);

                   /******** find tab layout and initialize it*****/
                   final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                   Typeface type = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");

                   /****** add tab for online Payment*****/
                   tabLayout.addTab(tabLayout.newTab().setText("ONLINE"));
                   // Tab order must match the pager's page order, because onTabSelected passes the
                   // tab position straight to setCurrentItem. Position 0 is log-in and position 1
                   // is sign-up.
                   tabLayout.addTab(tabLayout.newTab().setText("SIGN UP"));

                   /******* set bottom color here from resources*********/
                   tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));


                   // FILL and FIXED make the tabs span the full width.
                   tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                   tabLayout.setTabMode(TabLayout.MODE_FIXED);
                   // INVISIBLE hides the tabs but keeps their space in the layout. Pages can still
                   // be changed by swiping the pager.
                   tabLayout.setVisibility(View.INVISIBLE);
                   /********** find view pager and bind with layout**********/
                   final String activity="login";
                   final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
                   // getTabCount is read after the two addTab calls, so the adapter is built with
                   // a count of 2: LogInTab and SignUp.
                   final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(),activity);
                   viewPager.setAdapter(adapter);
                   // Keeps the tab indicator in step with swipes. The tab listener below handles
                   // the other direction, from tab to page.
                   viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


                   /******* set on tab selection and bind viewPager with each tab ***********/
                   tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                       @Override
                       public void onTabSelected(TabLayout.Tab tab) {
                           // Tab position maps one to one onto the pager's page index.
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
     * Builds the operator-list request from the stored session values and starts GetData. key and
     * data are parallel lists: index 0 of data is the URL, and the key "url" at index 0 is never
     * sent.
     */
    private void CheckDetails() {
        /******** read shared preferences for login details *****/
        SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // A missing value falls back to an empty string, so the request still goes out and the
        // server's ResponseCode decides whether the session holds.
        String devip = sharedpreferences.getString("devip", "").toString();
        String devid = sharedpreferences.getString("devid", "").toString();
        String mcode = sharedpreferences.getString("mcode", "").toString();

        /**** initialize key array list********/
        ArrayList<String> key = new ArrayList<String>();

        /**** initialize data array list********/
        ArrayList<String> data = new ArrayList<String>();
        /******* fill url and parameters in data array list else null********************/
        String urll = getString(R.string.domain_name);
        // The URL must stay first, because GetData reads data.get(0) as the endpoint and sends
        // only indexes 1 onward.
        data.add(urll);
        // The operation name "optrs" is also the name of the operator array read back in
        // onPostExecute.
        data.add("optrs");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getResources().getString(R.string.long_code));

        /********* fill key in key array list*****/
        key.add("url");
        // Each key must sit at the same index as its value in data. For example, the sixth pair
        // sends LongCode with the value of R.string.long_code.
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");

        /*********** call toast for showing data in get request******/
        showToast(key.toString()+data.toString());

        /***** start dialog here for background process of getting details from server********/
        dialog.show();

        /******** execute Get Response Asyn class for background process****/
        GetData as2 = new GetData(ctx,key,data);
        // execute returns at once; the dialog shown above stays up until onPostExecute or the
        // handler dismisses it.
        as2.execute();


    }



    /********************* method to show toast from any thread *********************/
    public void showToast(final String toast)
    {
        // Posts to the UI thread, so worker threads such as startDialog's can call this.
        runOnUiThread(new Runnable() {
            public void run()
            {
                // Text containing "Toast" is shown to the user from its first space onward. For
                // example, "Toast Network Error Try Again" shows " Network Error Try Again", with
                // its leading space. Any other text is only logged.
                if(toast.contains("Toast")) {

                    String message=toast.substring(toast.indexOf(' '));;
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                } else
                {
                    Log.d("", toast);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menulogin menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menulogin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // bnk opens BankDetails and contactUs opens ContactUs. Returning true marks the item as
        // handled, so the superclass is not asked.
        if (id == R.id.bnk)
        {
            Intent intent=new Intent(getApplicationContext(),BankDetails.class);
            startActivity(intent);

            return true;
        }
        if(id==R.id.contactUs)
        {
            startActivity(new Intent(getApplicationContext(),ContactUs.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /****** Asyntask for fetching operator details from server in background ***********/
    public class GetData extends AsyncTask<String, String,String> {
        /**
         * Per-task state. The connection is a field so that the second try block and its finally
         * can read it and disconnect it.
         */
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        Context ctx;

        /**
         * key and data must have the same length and order, with the URL at data index 0.
         */
        GetData(Context ctx, ArrayList<String> key, ArrayList<String>  data)
        {
            this.ctx=ctx;
            this.key=key;
            this.data=data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**** inBackground process of making connection to server and getting data *****/
        @Override
        protected String doInBackground(String... params) {

            // First stage, which sends the body. Any IOException here returns the string
            // "exception", which onPostExecute checks by exact value.
            try {
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                // Skips index 0, the URL, and form-encodes each remaining pair. For the pairs
                // OPERATIONNAME=optrs and mcode=M1, the body starts
                // "OPERATIONNAME=optrs&mcode=M1".
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(query);
                writer.flush();
                // Closing the writer and stream ends the request body. getOutputStream has already
                // connected, so the later connect call is ignored.
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                // getResponseCode blocks until the server's status line has been read.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Get the result
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result1 = new StringBuilder();
                    String line;

                    // readLine drops the line breaks, so the body is returned as one joined
                    // string.
                    while ((line = reader.readLine()) != null) {

                        result1.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result1.toString());

                } else {

                    // Any status other than 200 yields "Connection Error", another exact string
                    // that onPostExecute tests.
                    return ("Connection Error");
                }

            } catch (IOException e) {

                e.printStackTrace();
                return "Network Error Try Again";
            }finally {
                // Runs after each return in this try, including the error strings, so the
                // connection is released before onPostExecute.
                conn.disconnect();
            }
        }
        /****** process json data on successfully completion of background process ****/
        @Override
        protected void onPostExecute(String result) {
            SharedPreferences.Editor editor1;
            SharedPreferences sharedPreferences;
            String resOperators;
            JSONObject jObj;
            JSONArray jsonarray;
            try {
                // Logs the raw body, or shows it to the user if it happens to contain "Toast".
                showToast(result);
                // These three literals must match the strings doInBackground returns. Any other
                // text is parsed as JSON below.
                if (result.equals("exception") || result.equals("Connection Error") || result.equals("Network Error Try Again")) {
                    dialog.dismiss();
                    showToast("Toast Network Error Try Again");
                    return;
                }
                SharedPreferences sharedpreferences = settings;
                SharedPreferences.Editor editor = sharedpreferences.edit();

                resOperators = result;

                /********************* get shared preferences*******************************/
                sharedPreferences = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                editor1 = sharedPreferences.edit();
                jObj = new JSONObject(resOperators);
                // getJSONArray throws JSONException if "circle" is missing or is not an array.
                // That sends control to the catch block, which clears the session.
                jsonarray = jObj.getJSONArray("circle");

                /****************************************************************************/

                /******** get response code from server and check for sucessful request******/
                String Response_code = jsonarray.getJSONObject(0).getString("ResponseCode");
                // A substring test on the first circle entry: "1" and "10" both count as success,
                // while "0" does not.
                if(Response_code.contains("1")) {

                    editor1.putString("circle", jsonarray.toString());
                    // Each commit writes at once. If a later array such as "tbank" is missing, the
                    // arrays committed before it stay saved even though the catch block still
                    // clears the session.
                    editor1.commit();

                    /**************** get fund bank from json array object*****************/
                    JSONArray jfund = jObj.getJSONArray("fbank");
                    editor1.putString("fbank", jfund.toString());
                    editor1.commit();

                    /**************** get Transfer bank from json array object*****************/
                    jfund = jObj.getJSONArray("tbank");
                    editor1.putString("tbank", jfund.toString());
                    editor1.commit();


                    /**************** get news from json array object*****************/
                    jfund = jObj.getJSONArray("news");
                    editor1.putString("news", jfund.toString());
                    editor1.commit();

                    jfund = jObj.getJSONArray("member");
                    // The "member" array is stored under the key "lastseen", not under its own
                    // name.
                    editor1.putString("lastseen", jfund.toString());
                    editor1.commit();



                    /******* get results from server and store it in array ids *********/
                    JSONArray jsonarrayy = jObj.getJSONArray("optrs");


                    /********* travel in operators and fill data in arrays*********/
                    for (int jj = 0; jj < jsonarrayy.length(); jj++) {

                        // jObj is reused for each operator entry; the whole response object is no
                        // longer needed from here on.
                        jObj = jsonarrayy.getJSONObject(jj);

                        // Each entry is tested against every ID in turn, and an entry whose
                        // ServiceTypeID is not 1, 2, 3, 5, 6, 7, 8, 9, 10 or 11 is dropped. For
                        // example,
                        // {"ServiceTypeID":"5","OperatorCode":"D1","OperatorName":"Name1","opcname":"x"}
                        // adds "D1,Name1,x" to dth. A missing field throws JSONException and ends
                        // in the catch block.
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

                    /***** store operators in database in background and open home screen ****/
                    startDialog();



                }
                else
                {
                    // Non-success ResponseCode: stop the spinner, tell the user, and remove the
                    // session keys from LoginPrefs.
                    dialog.dismiss();

                    showToast("Toast Mobile IP Changed Please Log In Again...");

                    SharedPreferences sharedpreferencess = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editors = sharedpreferencess.edit();
                    editors.remove("logged");
                    editors.remove("userid");
                    editors.remove("info");
                    editors.remove("devid");
                    editors.remove("devip");
                    editors.remove("bal");
                    editors.remove("mcode");
                    editors.remove("mob");
                    editors.commit();
                    // recreate() runs onCreate again, which checks the "logged" flag once more.
                    recreate();

                }
            }
            catch (JSONException e)
            {
                // Same cleanup as a non-success ResponseCode. Any non-JSON body other than the
                // network error strings from GetData also lands here.
                dialog.dismiss();
                SharedPreferences sharedpreferencess = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editors = sharedpreferencess.edit();
                editors.remove("logged");
                editors.remove("userid");
                editors.remove("info");
                editors.remove("devid");
                editors.remove("devip");
                editors.remove("bal");
                editors.remove("mcode");
                editors.remove("mob");
                editors.commit();
                recreate();
                showToast("Toast Error In Getting Data From Server");
            }
        }
    }

    /**
     * Runs createDataBase on a new thread to keep the SQLite work off the UI thread. It reads the
     * field lists that onPostExecute has finished filling before calling this, then starts
     * HomeActivity from that same thread.
     */
    private void startDialog() {

        new Thread(new Runnable() {
            public void run() {

                    // Only these seven lists are written. The argument order follows
                    // createDataBase's parameter order, not the order of the fields.
                    createDataBase(electricity,postpaid,data_card,dth,prepaid,insurence,landline);
                    showToast("database created");
                    startActivity(new Intent(ctx,HomeActivity.class));
            }
        }).start();
    }
    /********** create database *************/
    public void createDataBase(ArrayList<String> electricity, ArrayList<String> postpaid, ArrayList<String> data_card, ArrayList<String> dth, ArrayList<String> prepaid, ArrayList<String> insurence, ArrayList<String> landline) {

        // The helper is opened on the calling worker thread. IF NOT EXISTS makes the CREATE
        // statements below harmless on repeat runs.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
          /********* create db******************************/
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
            mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");

            // A single JSONObject is reused, so each insert carries every array put so far. opele
            // gets {"electricity":[...]}, opdth gets both electricity and dth, and opinsu gets all
            // seven.
            JSONObject json=new JSONObject();

            try {
                /***** create json array of operators and insert into database (quotes escaped for SQL) *******/
                json.put("electricity",new JSONArray(electricity));
                String str =json.toString();
                // Doubling single quotes keeps a value such as A'B from ending the SQL string
                // literal. No rows are deleted in this method, so every run appends one more row
                // to each table.
                mDbHelper.executeQuery("insert into opele values('"+str.replace("'", "''")+"');");


                /************* DTH Operators **********************/

                json.put("dth",new JSONArray(dth));
                str =json.toString();
                mDbHelper.executeQuery("insert into opdth values('"+str.replace("'", "''")+"');");

                /******** datacard operator *******************/

                json.put("datacard",new JSONArray(data_card));
                str =json.toString();
                mDbHelper.executeQuery("insert into opdatacard values('"+str.replace("'", "''")+"');");



                /********** postpaid ptrs **************/

                json.put("postpaid",new JSONArray(postpaid));
                str =json.toString();
                mDbHelper.executeQuery("insert into oppost values('"+str.replace("'", "''")+"');");


                /***************** prepaid ********************/

                json.put("prepaid",new JSONArray(prepaid));
                str =json.toString();
                mDbHelper.executeQuery("insert into oppre values('"+str.replace("'", "''")+"');");

                /*********** landline oprs ***************************/
                json.put("landline",new JSONArray(landline));
                str =json.toString();
                mDbHelper.executeQuery("insert into opland values('"+str.replace("'", "''")+"');");

                /********** insurence *************************/

                json.put("insurence",new JSONArray(insurence));
                str =json.toString();
                mDbHelper.executeQuery("insert into opinsu values('"+str.replace("'", "''")+"');");

                // Tells the handler on the main thread to dismiss the spinner. This line is
                // reached only if none of the puts threw JSONException.
                handler.sendEmptyMessage(1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

    /************ on back pressed function ************************/
    @Override
    public void onBackPressed(){

        // Replaces the default back action with a confirmation dialog.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // finishAffinity, available from API 16, finishes this activity and the
                        // activities below it in the task that share its affinity. Older devices
                        // finish only this one.
                        if (Build.VERSION.SDK_INT >= 16) {
                            finishAffinity();
                        } else
                            finish();


                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
