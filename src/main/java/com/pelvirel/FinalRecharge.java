/*
 * Shows the outcome of a recharge. onCreate reads the recharge details from the launching intent's
 * extras and the user id from the LoginPrefs preferences, shows a spinner dialog, and sends one
 * RSTATUS status request through Volley. Either Volley callback stores a status text in message
 * and calls rechargeSuccess, which fills the five text views and closes the spinner. Both the OK
 * button and Back start HomeActivity and finish this screen.
 */
package com.pelvirel;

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
 * Result screen shown after a recharge request. Its values come from the launching intent's extras,
 * the stored login preferences and the server's answer to the status message.
 */
public class FinalRecharge extends Activity {
	TextView mobile, amount, type, status, opretor;
	String mobileno, Ntype, Amount, history_id, op_name, promoamt, promoCode,
			promotype;
	Button ok_btn;
	String circle, optr;
	Context context = this;
	HashMap<String, String> hashMap;
	String message = "";
	String userid;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#ffffff")));
		// The spinner dialog is built here and shown just before the request. rechargeSuccess is
		// the only place that dismisses it, so both Volley callbacks must reach that method.
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		SharedPreferences shp = this.getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE);
		// A missing userid entry gives an empty string, which still goes into the request URL.
		userid = shp.getString("userid", "").toString();
		mobile = (TextView) this.findViewById(R.id.mobile);
		amount = (TextView) findViewById(R.id.amount);
		type = (TextView) findViewById(R.id.type);
		status = (TextView) findViewById(R.id.status);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		opretor = (TextView) findViewById(R.id.opretor);

		System.out.println("finalrecharge ");
		Intent localIntent = getIntent();
		Bundle localBundle = localIntent.getExtras();
		this.Amount = localBundle.getString("rcamt");
		history_id = localBundle.getString("history_id");
		mobileno = localBundle.getString("number");
		this.Ntype = localBundle.getString("type");
		promoamt = localBundle.getString("promoamt");
		op_name = localBundle.getString("op_name");
		promoCode = localBundle.getString("promoCode");
		promotype = localBundle.getString("promotype");

		// A space-separated command with each space written as %20: RSTATUS, user id, history id,
		// a literal 0, then promo type, code and amount. With userid u1, history_id 55 and promo
		// fields t, c and 5, the message part reads 6%20RSTATUS%20u1%2055%200%20t%20c%205. An
		// absent extra is concatenated as the text null.
		String urll = (getString(R.string.domain_name)
				+ "?from=123&message=6%20RSTATUS%20" + userid + "%20"
				+ history_id + "%200" + "%20" + promotype + "%20" + promoCode
				+ "%20" + promoamt);
		System.out.println("welcome.... ");

		dialog.show();
		// Volley delivers both callbacks on the main thread, so rechargeSuccess may update the
		// views directly.
		Volley.newRequestQueue(this).add(new StringRequest(urll, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				message = response;
				rechargeSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a failed request the server text is replaced by a fixed Network Problem
				// status, and the screen still shows the intent's details.
				message = "Network Problem";
				rechargeSuccess();
			}
		}));

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Starting HomeActivity and then finishing takes this result screen off the back
				// stack, so Back from Home does not return here.
				Intent localIntent = new Intent(FinalRecharge.this,
						HomeActivity.class);
				startActivity(localIntent);
				finish();
			}
		});
	}

	/**
	 * Copies the intent values and the current message into the views and closes the spinner.
	 * Whichever callback fires calls it once per request.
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
		Intent localIntent = new Intent(this, HomeActivity.class);
		startActivity(localIntent);
		finish();
		super.onBackPressed();
	}

}
