/*
 * Fetches the member's current balance from the server and shows it on screen. onRestart reads the
 * saved login details from shared preferences and builds two parallel lists: index 0 holds the
 * endpoint URL and each later index pairs a form field name with its value. It then starts
 * GetBalance, which posts those pairs off the main thread. Back on the main thread, GetBalance
 * parses the reply, stores the balance under "bal" in the same preferences and writes it into the
 * mybal text view.
 */
package com.obverio;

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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance {
    /**
     * Used for preferences and resources, and cast to Activity in GetBalance.onPostExecute to find
     * the balance view, so it must be an Activity whose layout contains mybal.
     */
    Context context;
    public static String s1;
    String user,membertype;

    public Balance(Context context) {
        this.context = context;
    }

    /**
     * Nothing here runs automatically; the caller invokes it. Preference entries that are missing
     * are sent as empty strings.
     */
    public void onRestart() {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList <String> key = new ArrayList<>();
        ArrayList <String> data = new ArrayList<>();

        String urll = context.getString(R.string.domain_name);

        // The two lists must stay aligned index by index, since data.get(i) is sent under
        // key.get(i); index 0 (url) is only the endpoint and is never sent as a form field.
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

        System.out.print("key="+key.toString());
        System.out.print("data="+data.toString());

        // The task starts without being awaited, so the balance view updates later, when
        // onPostExecute runs.
        Balance.GetBalance as = new Balance.GetBalance(context,key,data);
        as.execute();
    }


    public class GetBalance extends AsyncTask<String, String, String>
    {

        Dialog pd;
        Context ctx;
        HttpURLConnection conn;
        URL url = null;
        ArrayList <String> key = new ArrayList<>();
        ArrayList <String> data = new ArrayList<>();

        GetBalance(Context ctx,ArrayList<String>key,ArrayList<String>data)
        {
            this.ctx=ctx;
            this.key=key;
            this.data=data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params)
        {
            // A malformed domain_name ends the task with the string exception, which is not JSON,
            // so onPostExecute catches the parse error and changes nothing.
            try {
                url = new URL(data.get(0));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                // Starts at 1 to skip the URL, and key must have at least as many entries as data.
                // With the values from onRestart, the body is
                // OPERATIONNAME=bal&mcode=...&deviceid=...&loginip=...&LongCode=...,
                // percent-encoded by Uri.Builder.
                for (int i=1;i<data.size();i++)
                {
                    builder.appendQueryParameter(key.get(i),data.get(i));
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

                // Only HTTP 200 returns the body. Any other status returns Connection Error, and a
                // failed read returns Network Error Try Again; neither is JSON.
                int response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK)
                {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    return result.toString();
                } else return("Connection Error");
            } catch (IOException e)
            {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Runs after every return in this try block, including the error ones.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray jarray = jObj.getJSONArray("bal");
                JSONObject jObj1 = jarray.getJSONObject(0);
                // Only element 0 of the bal array is read. The test is a substring match, so a
                // code of 1 or 10 passes; with any other code nothing is stored or shown.
                if (jObj1.getString("ResponseCode").contains("1"))
                {
                    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bal",jObj1.getString("balance"));
                    editor.commit();
                    TextView txtView  = (TextView)((Activity)context).findViewById(R.id.mybal);
                    txtView.setText(context.getString(R.string.Rs)+"  "+jObj1.getString("balance"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
