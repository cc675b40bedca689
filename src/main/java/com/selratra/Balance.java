/*
 * Fetches the member's balance from the server and shows it on screen. onRestart reads the member
 * code, device id and device IP from the login preferences and pairs them with request keys. It
 * hands both lists to a GetBalance task. The task POSTs them as a form on a background thread. On
 * the UI thread it parses the JSON reply, saves the balance under "bal" in the same preferences
 * file and writes it into the mybal view.
 */
package com.selratra;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance {
	Context context;
	String user,membertype;
	public static String s1;
	public Balance(Context context) {
		this.context=context;
	}

	/**
	 * Builds and starts a new balance request on every call; preference values that are missing
	 * are sent as empty strings because of the "" defaults.
	 */
	public void onRestart() {
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip=settings.getString("devip","").toString();
		String devid=settings.getString("devid","").toString();
		String mcode=settings.getString("mcode","").toString();
		
		// key and data are parallel lists, so entry i of key names entry i of data. Entry 0 of
		// data is the endpoint URL, not a parameter, so both lists must keep the same order and
		// length.
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();

		String urll=context.getString(R.string.domain_name);
		data.add(urll);
		data.add("bal");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(context.getResources().getString(R.string.long_code));
		
		//balance
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("LongCode");
		
		System.out.print("key="+key.toString());
		System.out.print("data="+data.toString());
		GetBalance as=new GetBalance(context,key,data);
		as.execute();

	}
	public class GetBalance extends AsyncTask<String,String,String> {
		HttpURLConnection conn;
		Context ctx;
		Dialog pd;
		URL url = null;
		ArrayList<String> key=new ArrayList<String>();
		ArrayList<String> data=new ArrayList<String>();
		GetBalance(Context ctx,ArrayList<String> key,ArrayList<String> data){
			this.ctx=ctx;
			this.key=key;
			this.data=data;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg) {
			try {
				url = new URL(data.get(0));
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				Uri.Builder builder = new Uri.Builder();
				// Starts at 1 so the URL in slot 0 is skipped. For the lists built in onRestart
				// the body reads
				// OPERATIONNAME=bal&mcode=...&deviceid=...&loginip=...&LongCode=..., with each
				// value URL-encoded.
				for(int i=1;i< data.size();i++)
				{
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
				// A failure while opening or writing returns the marker "exception", which
				// onPostExecute cannot parse as JSON and so ignores.
				e1.printStackTrace();
				if (conn != null) {
					conn.disconnect();
				}
				return "exception";
			}
			try {

				int response_code = conn.getResponseCode();

				// Any status other than 200 gives "Connection Error". A 200 body is joined line by
				// line without its line breaks.
				if (response_code == HttpURLConnection.HTTP_OK) {
					InputStream input = conn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(input));
					StringBuilder result = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					return (result.toString());
				} else {
					return("Connection Error");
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
				JSONObject jObj = new JSONObject(result);
				JSONArray jsonarray=jObj.getJSONArray("bal");
				JSONObject json=jsonarray.getJSONObject(0);
				// This uses contains, not equals, so any code holding a 1, such as "1" or "10",
				// counts as success. Other codes leave the stored and shown balance unchanged.
				if(json.getString("ResponseCode").contains("1")){
					SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("bal", json.getString("balance"));
					editor.commit();
					// The outer context is cast to Activity, so Balance must be built with an
					// Activity whose layout has a mybal view.
					final TextView txtView = (TextView) ((Activity)context).findViewById(R.id.mybal);
									txtView.setText(context.getString(R.string.Rs)+"  "+json.getString("balance"));


				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
