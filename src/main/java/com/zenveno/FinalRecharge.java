/*
 * Shows the outcome of a recharge. It reads the recharge details from the launching intent and
 * asks the server, with one GET request, for the status of that history entry. It fills the result
 * screen once the reply or an error arrives. A spinner dialog covers the wait from the request
 * until a response callback fills the views. Both the OK button and the back key open HomeActivity
 * and close this screen.
 */
package com.zenveno;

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

public class FinalRecharge extends Activity 
{
	TextView mobile,amount,type,status,opretor;
	/**
	 * message holds the text shown as the status. It stays empty until a Volley callback sets it
	 * to the server reply or to a fallback.
	 */
	String message="",Amount,Ntype,mobileno,history_id,userid,promoamt,promotype,promoCode,circle,op_name,optr;
	HashMap<String, String> hashMap;
	Button ok_btn;
	Context context=this;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		dialog= new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
		SharedPreferences sh=getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		// Falls back to an empty user id when no login has stored one, and the request is still
		// sent with that slot empty.
		userid=sh.getString("userid", "").toString();
		mobile=(TextView)findViewById(R.id.mobile);
		amount=(TextView)findViewById(R.id.amount);
		type=(TextView)findViewById(R.id.type);
		status=(TextView)findViewById(R.id.status);
		ok_btn=(Button)findViewById(R.id.ok_btn);
		opretor=(TextView)findViewById(R.id.opretor);
		System.out.println("finalrecharge ");
		
		Intent i=getIntent();
		Bundle b=i.getExtras();
		Amount=b.getString("rcamt");
		history_id=b.getString("history_id");
		mobileno=b.getString("number");
		Ntype=b.getString("type");
		promoamt=b.getString("promoamt");
		op_name=b.getString("op_name");
		promoCode=b.getString("promoCode");
		promotype=b.getString("promotype");
		// The message parameter is the words 6, RSTATUS, user id, history id, 0, promo type, promo
		// code and promo amount, joined by %20 (an encoded space) in that order. The values go in
		// exactly as they came from the extras.
		String re=context.getString(R.string.domain_name)+"?from=123&message=6%20RSTATUS%20"+userid+"%20"+history_id+"%200%20"+promotype+"%20"+promoCode+"%20"+promoamt;
		System.out.println("welcome.... ");
		dialog.show();
		// Volley delivers both callbacks on the main thread, so rechargeSuccess can write to the
		// views directly.
		Volley.newRequestQueue(context).add(new StringRequest(re, new Response.Listener<String>() {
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
			
			public void onClick(View arg0) {
				Intent i= new Intent(FinalRecharge.this,HomeActivity.class);
				startActivity(i);
				finish();
				
			}
		});
		
	}
	
	/**
	 * Called from both Volley callbacks. It fills all five views from the intent extras and the
	 * status message, then closes the spinner.
	 */
	private void rechargeSuccess() 
	{
		mobile.setText(mobileno);
		amount.setText(Amount);
		type.setText(Ntype);
		status.setText(message);
		opretor.setText(op_name);
		dialog.dismiss();
	}

	
	
	@Override
	public void onBackPressed() 
	{
		// Opens HomeActivity and finishes this screen, then also runs the default back handling.
		Intent backhome= new Intent(FinalRecharge.this,HomeActivity.class);
		startActivity(backhome);
		finish();
		
		super.onBackPressed();
		
		
	}
	
}
