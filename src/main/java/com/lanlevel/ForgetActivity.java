/*
 * Handles password recovery by mobile number. The button checks that the entered number has
 * exactly 10 characters, then collects the device's ANDROID_ID and Wi-Fi IP and sends a
 * "forgotpassword" operation through GetResponce on a new thread. The reply is parsed as JSON: a
 * ResponseCode containing "1" shows the status and opens Login, anything else only shows the
 * status. Messages reach the screen through showToast, which hops to the UI thread.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {
	Context ctx = ForgetActivity.this;
	EditText mob, mail;
	Button bt;

	TextView title,wlcm; private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		getSupportActionBar().setTitle("Forget Password");
		Typeface font1 = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/fontbold.ttf");
		Typeface font2 = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/fontregular.ttf");

		// Not cancelable, so the user cannot dismiss the spinner while the request runs; only the
		// code closes it.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);

		mob = (EditText) findViewById(R.id.mob);
		mail = (EditText) findViewById(R.id.mail);
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String con = mob.getText().toString();
				// Only the length is checked; the text is sent exactly as typed.
				if (con.length() == 10) {
					dialog.show();
					WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
					final String devip = Formatter.formatIpAddress(wm
							.getConnectionInfo().getIpAddress());
					Settings.Secure.getString(ctx.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					final String id = Settings.Secure.getString(ctx.getContentResolver(),
							Settings.Secure.ANDROID_ID);

					// key and data are parallel lists: key.get(i) names data.get(i), so both must
					// be filled in the same order, six entries each, url first.
					final ArrayList<String> key = new ArrayList<String>();
					final ArrayList<String> data = new ArrayList<String>();
					String urll = getString(R.string.domain_name);
					data.add(urll);
					data.add("forgotpassword");
					data.add(con);
					data.add(id);
					data.add(devip);
					data.add(getResources().getString(R.string.long_code));
					
					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mobile");
					key.add("deviceid");
					key.add("loginip");
					key.add("LongCode");
					Log.d("new-", data.toString());
					// execute().get() runs on this new Thread, so the wait for the reply stays off
					// the UI thread; results reach the screen only through showToast.
					new Thread() {
						public void run() {
							GetResponce as = new GetResponce(ctx, key, data);
							try {
								String res = as.execute().get().toString();
								JSONObject jObj=new JSONObject(res);
								// Expects an object holding a "forgotpassword" array whose first
								// element has ResponseCode and ResponseStatus; a missing key or an
								// empty array throws JSONException, reported by its own toast.
								JSONArray jarr=jObj.getJSONArray("forgotpassword");
								JSONObject jobj=jarr.getJSONObject(0);
								// The test is contains, not equals: "1" passes, and so would a
								// code such as "10".
								if (jobj.getString("ResponseCode").contains("1")) {
									showToast("Toast " + jobj.getString("ResponseStatus"));
									startActivity(new Intent(ctx,Login.class));
								} else {
									dialog.dismiss();
									showToast("Toast "+ jobj.getString("ResponseStatus"));
									
									
								}
							} catch (InterruptedException e) {
								showToast("Toast InterruptedException");
							} catch (ExecutionException e) {
								showToast("Toast ExecutionException");
							} catch (JSONException e) {
								showToast("Toast JSONException");
							}
							// Reached after success, failure and each caught exception, so the
							// spinner closes in all of those cases.
							dialog.dismiss();
						};
					}.start();

					}

				else {
					showToast("Toast Enter 10 Digit Mobile Number..");
				}
			}
		});
    }
	public void showToast(String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any text containing "Toast" is shown from its first space, so "Toast Enter 10
				// Digit Mobile Number.." appears as " Enter 10 Digit Mobile Number.." with a
				// leading space; other text is only logged.
				if (toast.contains("Toast")) {
					int index = toast.indexOf(' ');
					String msg = toast.substring(index);
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}
	public void onBackPressed()
	{
		super.onBackPressed();
	}

}
