/*
 * Fetches the logged-in member's balance from the server and shows it on screen. onRestart reads
 * the member code, device id and device IP from the login preferences and builds two parallel
 * lists: entry i of key names entry i of data, and index 0 holds the endpoint URL. GetBalance
 * POSTs the remaining pairs as a form-encoded body and returns either the response body or a plain
 * error string. On a ResponseCode containing "1", onPostExecute saves the balance under "bal" and
 * writes it into the mybal TextView, so the Context passed in must be an Activity whose layout has
 * that view.
 */
package com.lanlevel;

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

public class Balance {

    /**
     * GetBalance.onPostExecute reads this outer field rather than its own ctx, so both must refer
     * to the same Activity.
     */
    Context context;
    String user, membertype;

    public static String s1;

    public Balance(Context c) {
        context = c;
    }

    public void onRestart() {

        // Missing preference keys default to an empty string, so the request is still sent, with
        // empty values.
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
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

        // execute returns at once. doInBackground runs on a worker thread and onPostExecute runs
        // on the main thread, so onRestart has to be called from the main thread.
        GetBalance as = new GetBalance(context, key, data);
        as.execute();


    }

    public class GetBalance extends AsyncTask<String, String, String> {
        URL url = null;
        Context ctx;

ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        Dialog pd;

        HttpURLConnection conn;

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
                // MalformedURLException is a subclass of IOException, so a bad URL in data.get(0)
                // is caught below and yields "exception".
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The loop starts at 1 so the URL is not sent as a field; e.g. OPERATIONNAME=bal
                // and mcode=M1 become the percent-encoded body "OPERATIONNAME=bal&mcode=M1&...".
                Uri.Builder builder = new Uri.Builder();
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }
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
                return "exception";
            }

            try {
                // getResponseCode completes the request and reads the status line.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result1 = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string,
                    // which is still valid for JSON.
                    while ((line = reader.readLine()) != null) {
                        result1.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result1.toString());
                } else {
                    // This string and the other error strings are not JSON, so parsing in
                    // onPostExecute throws JSONException, which is only logged and leaves the
                    // shown balance unchanged.
                    return ("Connection Error");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects {"bal":[{"ResponseCode":..,"balance":..}]}; only the first array element
                // is read.
                JSONObject jObj = new JSONObject(result).getJSONArray("bal").getJSONObject(0);

                // contains means any code with a 1 in it, such as "1" or "10", counts as success.
                if (jObj.getString("ResponseCode").contains("1")) {
                    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bal", jObj.getString("balance"));
                    // commit writes to storage synchronously on the main thread before the view is
                    // updated.
                    editor.commit();
                    TextView txtView = (TextView) ((Activity) context).findViewById(R.id.mybal);
                    txtView.setText(context.getString(R.string.Rs) + "  " + jObj.getString("balance"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
