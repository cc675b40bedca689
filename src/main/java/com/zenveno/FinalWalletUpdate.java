/*
 * Shows the outcome of a wallet update and reuses the recharge result layout. It reads the update
 * details from the launching intent and sends one GET status request for that history entry. It
 * then writes the reply, or a fallback text on failure, into the views. OK leads to MainActivity
 * and the back key leads to HomeActivity, and both close this screen.
 */
package com.zenveno;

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

public class FinalWalletUpdate extends Activity 
{

	TextView mobile,amount,type,status;
	String message="",Amount,Ntype,mobileno,history_id,userid;
	HashMap<String, String> hashMap;
	Button ok_btn;
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		
		mobile=(TextView)findViewById(R.id.mobile);
		amount=(TextView)findViewById(R.id.amount);
		type=(TextView)findViewById(R.id.type);
		status=(TextView)findViewById(R.id.status);
		ok_btn=(Button)findViewById(R.id.ok_btn);
		
		System.out.println("finalrecharge ");
		Intent i=getIntent();
		Bundle b=i.getExtras();
		Amount=b.getString("amount");
		history_id=b.getString("history_id");
		userid=b.getString("userid");
		mobileno=b.getString("mobileno");
		Ntype=b.getString("type");
		// The message parameter is the words 6, WSTATUS, user id, history id and 0, joined by
		// encoded spaces. Here the user id comes from the intent extras, not from stored
		// preferences.
		String re=FinalWalletUpdate.this.getString(R.string.domain_name)+"?from=123&message=6%20WSTATUS%20"+userid+"%20"+history_id+"%200";
		System.out.println(re);
		Volley.newRequestQueue(this).add(new StringRequest(re, new Response.Listener<String>() {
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
				Intent i= new Intent(FinalWalletUpdate.this,MainActivity.class);
				startActivity(i);
				finish();
				
			}
		});
		
	}
	
	private void rechargeSuccess() 
	{
		// The mobile field shows the user id and the type field shows a fixed dashes placeholder.
		// This screen has no spinner, so nothing is dismissed here.
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);
	}

	
	
	@Override
	public void onBackPressed() 
	{
		Intent backhome= new Intent(FinalWalletUpdate.this,HomeActivity.class);
		startActivity(backhome);
		finish();
	}
	
}
