/*
 * Shows the outcome of a wallet update, using the same result layout as the recharge screen.
 * onCreate takes the amount, history id, user id, mobile number and type from the intent extras
 * and sends one WSTATUS status request through Volley. The response text, or Network Problem on
 * failure, becomes message, and rechargeSuccess writes it to the views. OK goes to MainActivity
 * and Back goes to HomeActivity, and each one finishes this screen.
 */
package com.pelvirel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

public class FinalWalletUpdate extends Activity {

	TextView mobile, amount, type, status;
	String mobileno, Ntype, Amount, history_id;
	Button ok_btn;
	HashMap<String, String> hashMap;
	ProgressDialog pd;
	String message = "";
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#ffffff")));

		mobile = (TextView) findViewById(R.id.mobile);
		amount = (TextView) findViewById(R.id.amount);
		type = (TextView) findViewById(R.id.type);
		status = (TextView) findViewById(R.id.status);
		ok_btn = (Button) findViewById(R.id.ok_btn);

		System.out.println("finalrecharge ");
		Intent i = getIntent();
		Bundle b = i.getExtras();
		Amount = b.getString("amount");
		history_id = b.getString("history_id");
		// Unlike the recharge screen, the user id here comes from the intent extras and not from
		// stored preferences.
		userid = b.getString("userid");
		mobileno = b.getString("mobileno");
		Ntype = b.getString("type");

		// The message is WSTATUS, user id, history id and a literal 0, joined by %20. For userid
		// u1 and history_id 55 the URL ends in 6%20WSTATUS%20u1%2055%200.
		String urll = getString(R.string.domain_name)
				+ "?from=123&message=6%20WSTATUS%20" + userid + "%20"
				+ history_id + "%200";
		System.out.println(urll);
		// Volley runs both callbacks on the main thread, so rechargeSuccess can set text directly.
		// A failure still fills the screen, with Network Problem as the status.
		Volley.newRequestQueue(this).add(new StringRequest(urll, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				message = response;
				rechargeSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				message = "Network Problem";
				rechargeSuccess();
			}
		}));

		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FinalWalletUpdate.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}

		});

	}

	/**
	 * Fills the result views. The mobile field shows the user id, and the type field always shows
	 * a fixed ----.
	 */
	private void rechargeSuccess() {
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();

	}

}
