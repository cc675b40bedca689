/*
 * Fetches the member's balance from the server and shows it on screen. onRestart reads stored
 * login values and builds two parallel lists: index 0 holds the endpoint URL and the other entries
 * are form fields. It then starts GetBalance. doInBackground POSTs those fields as a URL-encoded
 * body and returns either the response body or a plain error string. onPostExecute parses the body
 * and, on code "1", saves the balance in the login preferences under "bal" and writes it into the
 * mybal view.
 */
package com.zenveno;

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

    Context context;
    String user,membertype;
    public static String s1;
    public Balance(Context ctx) {
        context=ctx;

    }

    /**
     * Missing preferences fall back to empty strings, so the request is still sent, with empty
     * mcode, deviceid or loginip values.
     */
    public void onRestart() {
        SharedPreferences settings = context. getSharedPreferences(context.getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        String devip = settings. getString("devip", "").toString();
        String devid= settings.getString("devid","").toString();
        String mcode = settings. getString("mcode", "").toString();
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        String urll=context.getString(R.string.domain_name);

        // The data and key lists are parallel: key.get(i) names data.get(i). Adding to one list
        // without the other shifts every later field onto the wrong name.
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

        // The request runs off the UI thread, and the result is handled later in onPostExecute.
        // onRestart itself returns at once and has no result.
        GetBalance as=new GetBalance(context, key, data);
        as.execute();

    }

    public class GetBalance extends AsyncTask<String, String, String> {
        Context ctx;

        URL url=null;
        HttpURLConnection conn;
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        Dialog pd;

        GetBalance(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx=ctx;
            this.key=key;
            this.data=data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Entry 0 is the endpoint and is never sent as a form field.
                url = new URL(data.get(0));
                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();

                // Starting at 1 skips the "url" pair. The body becomes, for example,
                // OPERATIONNAME=bal&mcode=M1&deviceid=...&loginip=...&LongCode=....
                for(int i=1;i<data.size();i++){
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }

                // getEncodedQuery percent-encodes each name and value and joins the pairs with
                // '&', which is the application/x-www-form-urlencoded body format.
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // Writing the body has already opened the connection, so this connect() call
                // changes nothing.
                conn.connect();
            }
            catch (IOException e1) {
                e1.printStackTrace();
                // "exception" and the two error strings below are not JSON. onPostExecute
                // therefore throws JSONException, catches it, and leaves the balance untouched.
                return "exception";
            }

            try {
                // Reading the status code sends the request and waits for the server's reply.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one line
                    // before it is parsed.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return result.toString();
                }
                else {
                    return("Connection Error");//unsuccessful
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Runs after either return or the catch in this block, so the connection is
                // released on every outcome once a request was sent.
                conn.disconnect();
            }
        }
        protected void onPostExecute(String result) {
            try {
                // Expects a body such as {"bal":[{"ResponseCode":"1","balance":"250.00"}]}. Only
                // the first array element is read.
                final JSONObject jObj=(JSONObject) new JSONObject(result).getJSONArray(
                        "bal").getJSONObject(0);
                // Only the code "1" counts as success.
                if (jObj.getString("ResponseCode").equals("1")) {

                    SharedPreferences settings = context. getSharedPreferences(context.getString(R.string.sharedlogin),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bal", jObj.getString("balance"));
                    editor.commit();


                    // The context must be an Activity whose current layout contains mybal. The
                    // cast and the view lookup are not covered by the JSONException catch.
                    TextView txtView =  (TextView) ((Activity) context).findViewById(R.id.mybal);
                    // With balance "250.00", the view shows the Rs string, two spaces, then
                    // 250.00.
                    txtView.setText(context.getString(R.string.Rs)+"  "+jObj.getString("balance"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
