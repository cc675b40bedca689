/*
 * Shows the outcome of a recharge. onCreate reads the recharge details from the intent extras,
 * builds an RSTATUS query URL from them, shows the loading dialog and sends one GET through a new
 * Volley queue. Whichever callback fires stores a text in message and calls rechargeSuccess, which
 * fills every text view and dismisses the dialog, so the fields stay empty until the request ends.
 * The OK button and Back both open HomeActivity and finish this screen.
 */
package com.obverio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Result screen for a recharge. The status comes from the server's answer to the RSTATUS
 * message; every other value it shows comes from intent extras set by the screen that starts it.
 */
public class FinalRecharge extends Activity {
	TextView mobile, amount, type, status, opretor;
	String Amount;
	Button ok_btn;
	String history_id, Ntype, circle, mobileno, optr;
	HashMap<String, String> hashMap;
	String promoamt;
	String promoCode;
	String promotype;
	String op_name;
	Context context = this;
	private Dialog dialog;
	String userid;

	String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#ffffff")));

		// Loading dialog, shown just before the request and dismissed only in rechargeSuccess.
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		// Logged-in user id from the login preferences
		SharedPreferences login = getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		userid = login.getString("userid", "").toString();

		mobile = (TextView) findViewById(R.id.mobile);
		amount = (TextView) findViewById(R.id.amount);
		type = (TextView) findViewById(R.id.type);
		status = (TextView) findViewById(R.id.status);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		opretor = (TextView) findViewById(R.id.opretor);
		System.out.println("finalrecharge ");

		Intent intent = getIntent();
		// getExtras() returns null when the starting intent carries no extras, so this screen
		// needs them; a missing key gives a null string, which the URL below turns into the text
		// "null".
		Bundle bundle = intent.getExtras();

		Amount = bundle.getString("rcamt");
		history_id = bundle.getString("history_id");
		mobileno = bundle.getString("number");
		Ntype = bundle.getString("type");
		promoamt = bundle.getString("promoamt");
		op_name = bundle.getString("op_name");
		promoCode = bundle.getString("promoCode");
		promotype = bundle.getString("promotype");
		// Each %20 is an encoded space, so the message reads "6 RSTATUS <userid> <history_id> 0
		// <promotype> <promoCode> <promoamt>"; the values are joined in as they are, without URL
		// encoding.
		String urllink = getString(R.string.domain_name)
				+ "?from=123&message=6%20RSTATUS%20" + userid + "%20"
				+ history_id + "%200" + "%20" + promotype + "%20" + promoCode
				+ "%20" + promoamt;

		System.out.println("welcome.... ");
		dialog.show();
		Volley.newRequestQueue(context).add(new StringRequest(urllink, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Volley delivers callbacks on the main thread, so rechargeSuccess can touch views
				// here; the raw response body becomes the status text.
				message = response;
				rechargeSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure, including a timeout or an error status, shows this fixed text; the
				// other fields still come from the extras.
				message = "Network Problem";
				rechargeSuccess();
			}
		}));
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FinalRecharge.this,
						HomeActivity.class);
				startActivity(intent);
				// Finishing after starting HomeActivity removes this result screen from the back
				// stack.
				FinalRecharge.this.finish();

			}
		});

	}

	/**
	 * Fills the screen from the fields set in onCreate plus message, and is reached only through
	 * the two request callbacks.
	 */
	private void rechargeSuccess() {

		mobile.setText(mobileno);
		amount.setText(Amount);
		type.setText(Ntype);
		status.setText(message);
		opretor.setText(op_name);
		dialog.dismiss();

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		this.finish();
		super.onBackPressed();
	}

}
