/*
 * Fetches the member's account balance from the server and shows it on screen. onRestart reads the
 * member code, device id and device IP from the login SharedPreferences and builds two parallel
 * lists, where key[i] names data[i] and index 0 holds the endpoint URL. It then starts GetBalance,
 * which POSTs the other pairs as a form body off the main thread and returns either the response
 * body or a short error string. On the main thread, onPostExecute parses that result, saves the
 * balance under "bal" and writes it into the mybal TextView, so the Context given to the
 * constructor must be an Activity whose layout contains that view.
 */
package com.pelvirel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class Balance
{
    String user,membertype;
    public static String s1;
    /**
     * Supplies the preferences and string resources, and is later cast to Activity to find the
     * balance view.
     */
    Context context;

    public Balance(Context ctx)
    {
        this.context=ctx;
    }

    public void onRestart()
    {
        // Missing preference values default to the empty string and are still sent as empty
        // parameters.
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();

        // Index 0 is the endpoint itself, paired with the key "url"; doInBackground uses it for
        // the connection and never sends it as a parameter.
        String urll = context.getString(R.string.domain_name);
        data.add(urll);
        data.add("bal");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(context.getResources().getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");

        System.out.print("key=" + key.toString());
        System.out.print("data=" + data.toString());
        // execute returns at once, so the balance view is updated later, when the request
        // finishes.
        GetBalance as = new GetBalance(context, key, data);
        as.execute();
    }

    public class GetBalance extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        Context ctx;
        Dialog pd;
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        GetBalance(Context ctx, ArrayList<String> key, ArrayList<String> data) {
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
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder();

                // Starting at 1 skips the URL entry, so the six entries here become five
                // parameters: OPERATIONNAME=bal&mcode=…&deviceid=…&loginip=…&LongCode=…; key must
                // be at least as long as data or key.get throws.
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i),data.get(i));
                }

                // getEncodedQuery gives the percent-encoded a=b&c=d text without a leading '?',
                // which is written as the request body.
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
                // This marker is not JSON, so onPostExecute's parse fails, and the earlier balance
                // stays on screen and in preferences.
                return "exception";
            }

            try {

                // Any status other than 200 turns into the fixed "Connection Error" string instead
                // of a body.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing does not depend on them.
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
                // Runs after the return value has been computed, on both the success path and the
                // error path.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Error strings from doInBackground throw JSONException here, and the catch below
                // only prints it.
                JSONObject obj_outer=new JSONObject(result);

                // Expects {"bal":[{"ResponseCode":…,"balance":…}]}; only the first array element
                // is read.
                JSONObject jObj = obj_outer.getJSONArray("bal").getJSONObject(0);

                // contains is a substring test, so a code such as "1" or "10" passes and anything
                // without a 1 is silently ignored.
                if(jObj.getString("ResponseCode").contains("1")) {

                    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bal", jObj.getString("balance"));
                    // commit writes synchronously, so the stored balance is on disk before the
                    // view is updated.
                    editor.commit();

                    TextView txtView = (TextView) ((Activity)context).findViewById(R.id.mybal);

                    // Shows the currency resource, two spaces, and then the balance text as the
                    // server returned it.
                    txtView.setText(context.getString(R.string.Rs) + "  " + jObj.getString("balance"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
