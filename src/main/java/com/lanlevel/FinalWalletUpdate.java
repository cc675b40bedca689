/*
 * Shows the result of a wallet update. onCreate reads the amount, history id, user id and other
 * extras from the Intent and sends one Volley GET whose message carries userid and history_id.
 * Either listener stores the reply or "Network Problem" in message and calls rechargeSuccess to
 * fill the views of the reused recharge result layout. The OK button opens MainActivity while back
 * opens HomeActivity, and onDestroy stops the queue.
 */
package com.lanlevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class FinalWalletUpdate extends Activity{

	HashMap<String, String> hashMap;
	ProgressDialog pd;String userid;String Amount;String Ntype;String history_id;String mobileno;
	TextView mobile,amount,type,status;Button ok_btn;
	String message="";
	RequestQueue queue;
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
        Bundle bundle=i.getExtras();
        	Amount=bundle.getString("amount");
        	history_id=bundle.getString("history_id");
        	userid=bundle.getString("userid");
        	mobileno=bundle.getString("mobileno");
        	Ntype=bundle.getString("type");
        // Same shape as the recharge status request but with WSTATUS and only three fields:
        // userid, history_id and a literal 0; e.g. U1 and 55 give
        // message=6%20WSTATUS%20U1%2055%200.
        final String urll="message=6%20WSTATUS%20"+userid+"%20"+history_id+"%200";
		queue=Volley.newRequestQueue(this);
		queue.add(new StringRequest(getString(R.string.domain_name)+"?from=123&"+urll, new Response.Listener<String>() {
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
				Intent ii=new Intent(FinalWalletUpdate.this,MainActivity.class);
	        	startActivity(ii);
	        	finish();
				
			}
		});
	}
    /**
     * The mobile field shows userid and the type field a fixed "----"; no progress dialog is
     * involved on this screen.
     */
    private void rechargeSuccess() {
		
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);
	
	}
   

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads that newRequestQueue started for this screen.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	/**
	 * super.onBackPressed is not called here, so finish() alone closes this screen after
	 * HomeActivity is started.
	 */
	public void onBackPressed(){
		
		Intent i=new Intent(FinalWalletUpdate.this,HomeActivity.class);
		startActivity(i);
		finish();
	}
	
}
