/*
 * Shows the final status of a wallet update, following the same flow as FinalRecharge but without
 * a spinner. The amount, history id, user id and type come from the launching Intent. One Volley
 * GET request asks for the status, and both callbacks fill the shared result layout through
 * rechargeSuccess. OK opens MainActivity, and Back opens HomeActivity.
 */
package com.selratra;

import android.app.ActionBar;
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
	TextView mobile,amount,type,status;
	String userid,mobileno,Amount,Ntype,message="";
	HashMap<String, String> hashMap;
	String history_id;
	Button ok_btn;
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses FinalRecharge's layout, so the same view ids are available.
		setContentView(R.layout.finalrrecharge);
		ActionBar actionBar = getActionBar(); 

		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

		mobile=(TextView)findViewById(R.id.mobile);
		amount=(TextView)findViewById(R.id.amount);
		type=(TextView)findViewById(R.id.type);
		status=(TextView)findViewById(R.id.status);
		ok_btn=(Button)findViewById(R.id.ok_btn);


		
		System.out.println("finalrecharge ");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Amount=bundle.getString("amount");
		history_id=bundle.getString("history_id");
		// Here the user id is taken from the Intent rather than from preferences.
		userid=bundle.getString("userid");
		mobileno=bundle.getString("mobileno");
		Ntype=bundle.getString("type");
		// The message fields are userid, history_id and a literal 0, joined by encoded spaces
		// (%20).
		final String uri=getString(R.string.domain_name)+"?from=123&message=6%20WSTATUS%20"+userid+"%20"+history_id+"%200";
		System.out.println(uri);
		Volley.newRequestQueue(this).add(new StringRequest(uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				message = response;
				rechargeSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the screen is still filled, with "Network Problem" as the status.
				message = "Network Problem";
				rechargeSuccess();
			}
		}));

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FinalWalletUpdate.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	

	private void rechargeSuccess() {

		// The mobile field is filled with userid, and the type field gets a fixed "----"
		// placeholder.
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);

	}

	@Override
	public void onBackPressed() {
		// Back opens HomeActivity without calling super, so this screen ends only through
		// finish().
		Intent i=new Intent(FinalWalletUpdate.this,HomeActivity.class);
		
		startActivity(i);
		finish();
	}
}
