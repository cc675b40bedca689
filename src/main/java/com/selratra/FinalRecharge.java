/*
 * Shows the final status of a recharge. It reads the recharge details from the launching Intent
 * and the user id from preferences, then sends one Volley GET request for the status. A spinner
 * dialog covers the wait. Both the success and the error callback end in rechargeSuccess, which
 * fills the text views and closes the spinner. The OK button and Back both open HomeActivity and
 * finish this screen.
 */
package com.selratra;

import android.app.ActionBar;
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

public class FinalRecharge extends Activity {
	TextView mobile,amount,type,status,opretor;
	/**
	 * message starts empty and is later set to the server's response body, or to "Network Problem"
	 * when the request fails.
	 */
	String userid,mobileno,Amount,Ntype,message="";
	HashMap<String, String> hashMap;
	String history_id,circle,promoamt,promotype,promoCode,optr,op_name;
	Button ok_btn;
	Context context=this;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		ActionBar actionBar = getActionBar(); 

		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		
		// The spinner is created here and shown just before the request is queued; rechargeSuccess
		// is the only place that dismisses it.
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		
		SharedPreferences pref=getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);  
		// If no user id was stored, this is the empty string, and the URL then carries an empty
		// field in that position.
		userid=pref.getString("userid", "").toString();
		
		mobile=(TextView)findViewById(R.id.mobile);
		amount=(TextView)findViewById(R.id.amount);
		type=(TextView)findViewById(R.id.type);
		status=(TextView)findViewById(R.id.status);
		ok_btn=(Button)findViewById(R.id.ok_btn);
		opretor=(TextView)findViewById(R.id.opretor);
		
		System.out.println("finalrecharge ");
		Intent intent = getIntent();
		// Every value shown on screen comes from these extras, so the launching Intent must supply
		// them; a missing key yields null.
		Bundle bundle = intent.getExtras();
		Amount=bundle.getString("rcamt");
		history_id=bundle.getString("history_id");
		mobileno=bundle.getString("number");
		Ntype=bundle.getString("type");
		promoamt=bundle.getString("promoamt");
		op_name=bundle.getString("op_name"); 
		promoCode=bundle.getString("promoCode");
		promotype=bundle.getString("promotype");
		
		
		// The message parameter holds space-separated fields encoded as %20, in this order:
		// userid, history_id, a literal 0, promotype, promoCode, promoamt. A null extra is
		// concatenated as the text "null".
		final String uri=getString(R.string.domain_name)+"?from=123&message=6%20RSTATUS%20"+userid+"%20"+history_id+"%200%20"+promotype+"%20"+promoCode+"%20"+promoamt;
		System.out.println("welcome.... ");
		dialog.show();
		// Volley delivers both callbacks on the main thread, so rechargeSuccess can update views
		// directly.
		Volley.newRequestQueue(this).add(new StringRequest(uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				message = response;
				rechargeSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path still calls rechargeSuccess, so the spinner closes and the
				// details appear with a fixed failure text.
				message = "Network Problem";
				rechargeSuccess();
			}
		}));

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FinalRecharge.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	

	/**
	 * Copies the Intent values and the server message into the views, then closes the spinner. It
	 * runs once per request, from whichever callback fires.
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
	Intent intent=new Intent(this, HomeActivity.class);
	startActivity(intent);
	finish();
		super.onBackPressed();
	}


}
