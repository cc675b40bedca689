/*
 * Shows the outcome of a wallet update on the same layout as the recharge result. onCreate takes
 * the amount, history id and user id from the intent extras, sends one WSTATUS GET through Volley,
 * and both callbacks put a text in message before calling rechargeSuccess to fill the views. OK
 * opens MainActivity while Back opens HomeActivity, and each finishes this screen.
 */
package com.obverio;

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
	String Amount;
	Button ok_btn;
	String history_id, Ntype, mobileno;
	HashMap<String, String> hashMap;

	ProgressDialog pd;

	String userid;

	String message = "";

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

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		Amount = bundle.getString("amount");
		history_id = bundle.getString("history_id");
		// Unlike the recharge result, the user id comes from the extras, not from saved login
		// preferences.
		userid = bundle.getString("userid");
		mobileno = bundle.getString("mobileno");
		Ntype = bundle.getString("type");
		// Decoded, the message reads "6 WSTATUS <userid> <history_id> 0".
		String WalletUpStatus = getString(R.string.domain_name)
				+ "?from=123&message=6%20WSTATUS%20" + userid + "%20"
				+ history_id + "%200";
		System.out.println(WalletUpStatus);
		// Sent without a loading dialog, so the fields stay empty until a callback fills them.
		Volley.newRequestQueue(this).add(new StringRequest(WalletUpStatus, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				message = response;
				rechargeSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On any request failure the status shows this fixed text instead of a server
				// answer.
				message = "Network Problem";
				rechargeSuccess();
			}
		}));
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FinalWalletUpdate.this,
						MainActivity.class);
				startActivity(intent);

				FinalWalletUpdate.this.finish();

			}
		});

	}

	private void rechargeSuccess() {
		// The mobile field shows the user id, and the type field a fixed placeholder.
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		this.finish();
	}
}
