/*
 * Shows the outcome of a recharge. onCreate reads the recharge details from the launching Intent's
 * extras and the user id from the "LoginPrefs" preferences, then sends one Volley GET built from
 * them while a spinner dialog is up. Both the success and the error listener store a status text
 * in message and call rechargeSuccess, which copies the extras and that text into the views. The
 * OK button and the back key both go to HomeActivity and close this screen, and onDestroy stops
 * the request queue.
 */
package com.lanlevel;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

public class FinalRecharge extends  Activity{

	Context context=FinalRecharge.this;
	HashMap<String, String> hashMap;
	String promoamt,promotype,promoCode;String userid;String Amount;String Ntype;String history_id;String mobileno;
	private Dialog dialog;
	private RequestQueue requestQueue;
	/**
	 * message starts empty and is overwritten by whichever listener fires before rechargeSuccess
	 * reads it.
	 */
	TextView mobile,amount,type,status;Button ok_btn;String circle,optr;String message="";TextView opretor;
	String op_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

		dialog = new Dialog(context,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		SharedPreferences pref =getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE); 
		// Defaults to an empty string when no user id is stored, so the request still goes out
		// with that field empty.
		userid = pref.getString("userid","").toString();
		
        mobile=(TextView)findViewById(R.id.mobile);
        amount=(TextView)findViewById(R.id.amount);
        type=(TextView)findViewById(R.id.type);
        status=(TextView)findViewById(R.id.status);
        ok_btn=(Button)findViewById(R.id.ok_btn);
        opretor=(TextView)findViewById(R.id.opretor);

        System.out.println("finalrecharge ");
        Intent i=getIntent();
        Bundle bundle=i.getExtras();
        	// Keys here must match those the launching activity put in the Intent; a missing key
        	// yields null, which the concatenation below turns into the text "null".
        	Amount=bundle.getString("rcamt");
        	history_id=bundle.getString("history_id");
        	mobileno=bundle.getString("number");
        	Ntype=bundle.getString("type");
        	promoamt=bundle.getString("promoamt");
        	op_name=bundle.getString("op_name");
        	promoCode=bundle.getString("promoCode");
        	promotype=bundle.getString("promotype");
        // Fields are joined with %20, the URL-encoded space, in this fixed order: userid,
        // history_id, a literal 0, promotype, promoCode, promoamt; e.g. U1, 55, P, C and 10 give
        // message=6%20RSTATUS%20U1%2055%200%20P%20C%2010. Values are inserted as is, so each must
        // hold no space or '&' to stay one field.
        final String urll="message=6%20RSTATUS%20"+userid+"%20"+history_id+"%200%20"+promotype+"%20"+promoCode+"%20"+promoamt;
		String urld=getString(R.string.domain_name)+"?from=123&"+urll;
		System.out.println("welcome.... ");
		
		// The spinner stays up until rechargeSuccess dismisses it, with the server's answer or the
		// network error as the status message.
		dialog.show();
		requestQueue = Volley.newRequestQueue(context);
		// A plain StringRequest issues a GET; Volley calls either listener on the main thread, so
		// both can touch views directly.
		requestQueue.add(new StringRequest(urld, new Response.Listener<String>() {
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
			public void onClick(View arg0) {
				Intent ii=new Intent(FinalRecharge.this,HomeActivity.class);
	        	startActivity(ii);
	        	finish();
				
			}
		});
		
		
	}
	/**
	 * Runs for success and failure alike; on failure status reads "Network Problem" while the
	 * other fields still show the Intent values.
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
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
	public void onBackPressed(){
		
		// Back opens HomeActivity rather than the previous screen; finish() and then
		// super.onBackPressed() both close this activity.
		Intent i=new Intent(FinalRecharge.this,HomeActivity.class);
		startActivity(i);
		finish();
		super.onBackPressed();
		
	
	}

}
