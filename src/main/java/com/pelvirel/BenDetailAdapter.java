/*
 * Backs a list of beneficiary rows: each row shows one BenDetailsBinder and offers verify, delete,
 * IMPS and NEFT actions. Verify and delete each post a key/value form on a new worker thread,
 * showing the shared spinner until the reply arrives. The reply's JSON object named after the
 * operation is then read, and a statuscode of "TXN" counts as success. A successful verify reloads
 * the hosting activity. A successful delete opens an OTP prompt, and submitting that prompt sends
 * a confirming request that reloads on success. IMPS and NEFT start DmrTransferAmount with the row
 * and the transfer type; the context must be a BenDetailActivity, because results go back through
 * casts to it.
 */
package com.pelvirel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class BenDetailAdapter extends BaseAdapter {

	Context ctx;
	ArrayList<BenDetailsBinder> data;	
	private LayoutInflater inflater=null;
	/**
	 * One non-cancelable spinner dialog, built once in the constructor and shared by every request
	 * this adapter starts; each request shows it first and dismisses it when the wait ends.
	 */
	private Dialog dialog;
	/**
	 * Reloaded from the login preferences at the start of each request, then read for "mcode".
	 */
	SharedPreferences settings;

	
	  public BenDetailAdapter(Context ctx, ArrayList<BenDetailsBinder> data) {
		  
		  this.ctx=ctx;
		  this.data=data;		 
		  dialog=new Dialog(ctx, R.style.Theme_Dialog);
		  dialog.setContentView(R.layout.customdialodspinner);
	      dialog.setCancelable(false);
    }

	 public int getCount() {
	        return data.size();
	 }
	 
	 /**
	  * Returns the boxed position rather than the row object, so getItem(3) yields 3.
	  */
	 public Object getItem(int position) {
	        return position;
	 }

	 public long getItemId(int position) {
	        return position;
	 }
	 
	
	 public View getView(final int pos,View view,ViewGroup viewGroup) {
		 
			// A fresh row is inflated on every call and the view argument goes unused, so each
			// row's listeners capture this call's pos.
			View vi=LayoutInflater.from(ctx).inflate(R.layout.dmr_ben_detail_item, null);
		    final TextView name=(TextView)vi.findViewById(R.id.name);
	        final TextView mobile=(TextView)vi.findViewById(R.id.mobile);
	        final TextView accnt_nmbr=(TextView)vi.findViewById(R.id.accnt_nmnbr);
	        final TextView ifsc=(TextView)vi.findViewById(R.id.ifsc_code);
	        final TextView verfi=(TextView)vi.findViewById(R.id.verify_status);
	        Button btn_del=(Button) vi.findViewById(R.id.btn_delete);
	        Button btn_imps=(Button) vi.findViewById(R.id.btn_imps);
	        Button btn_neft=(Button) vi.findViewById(R.id.btn_neft);
	        name.setText(data.get(pos).getName());
	        mobile.setText(data.get(pos).getMobile());
	        accnt_nmbr.setText(data.get(pos).getAccnt_nmber());
	        ifsc.setText(data.get(pos).getIfsc_code());
	        
	        // Status "1" leaves the label blank; any other value, e.g. "0", shows "Verify". A null
	        // status throws NullPointerException here.
	        if (data.get(pos).getVerification_status().compareTo("1")!=0) {
	        	verfi.setText("Verify");
			}
	        else {
	        	verfi.setText("");
			}
	        
	        verfi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 
					callApi(data.get(pos).getAccnt_nmber(),data.get(pos).getIfsc_code() ,data.get(pos).getRemitid());
									
				}
			});
	      
	        btn_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					 // Deletion takes two steps: this request starts it, and only a TXN reply
					 // leads to the OTP prompt that confirms it.
					 callApiDelete(data.get(pos).getId(), data.get(pos).getRemitid(), data.get(pos).getVerification_status());
					 
				}
			});
	        
	        
	        btn_imps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
						// Both transfer buttons start DmrTransferAmount with the row as a
						// Serializable "data" extra; they differ only in the "type" extra, "IMPS"
						// here and "NEFT" below.
						Intent intet=new Intent(ctx, DmrTransferAmount.class);
					   	intet.putExtra("data", data.get(pos)) ;
					   	intet.putExtra("type", "IMPS") ;
						ctx.startActivity(intet);
					
				}
			});
	      
	        btn_neft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
						Intent intet=new Intent(ctx, DmrTransferAmount.class);
					   	intet.putExtra("data", data.get(pos)) ;
					   	intet.putExtra("type", "NEFT") ;
						ctx.startActivity(intet);
					
				}
			});
			
			return vi;
	 }
	 
	 
	 private void callApi(final String acnt_nmbr,final String ifsc_code,final String remitid) {

		 dialog.show();
		 settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
	        
	        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());  
			String deviceid=Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID); 
	 
	        // key and data are parallel lists: the i-th key names the i-th value, so both must be
	        // appended in the same order. Here "url" at index 0 pairs with the domain string, and
	        // "OPERATIONNAME" at index 1 pairs with "acval".
	        ArrayList<String> key = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			
			final String urll=ctx.getString(R.string.domain_name);
			final String mcode = settings.getString("mcode", "").toString();
			// An absent "remitnumber" or "mcode" preference is sent as an empty string.
			final String mobile_bnbr=settings.getString("remitnumber", "").toString();
			
			data.add(urll);
			data.add("acval");
			data.add(mcode);
	    	data.add(deviceid);
	    	data.add(devip);
	    	data.add(ctx.getResources().getString(R.string.long_code));
	    	data.add(mobile_bnbr);
	    	data.add(acnt_nmbr);
	    	data.add(ifsc_code);
	    	data.add(remitid);
	    	
		
		
		
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
			key.add("LongCode");
			key.add("mobile");
			key.add("beniac");
			key.add("beniifsc");
			key.add("remitid");
			
			

			
			
			 // The request waits on its result, so it runs on a worker thread. UI work goes back
			 // through showToast and Reloaddata, which post to the activity's UI thread.
			 Thread thread = new Thread() {
				    @Override
				    public void run() {
			GetResponce as = new GetResponce(ctx, key, data);

		try {

			try {
				String res;
				try {
					// get() blocks this worker thread until GetResponce finishes. The finally
					// clause takes the spinner down even when the wait throws.
					res = as.execute().get().toString();
				} finally {
					dialog.dismiss();
				}

				Log.d("response", res);
				JSONObject obj = new JSONObject(res);
								
				// The reply is keyed by the operation name. A missing key throws JSONException,
				// which the outer catch reports with a toast.
				JSONObject obj_inner = obj.getJSONObject("acval");
				
				

				// Only a statuscode of exactly "TXN" counts as success. Any other value, including
				// a missing one that optString reads as an empty string, shows the server's status
				// text.
				if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
					
					Reloaddata();

				}
		

					else{
						showToast("Toast "+obj_inner.optString("status"));
						

					}

				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					
					showToast("Toast ExecutionException");
				}
						
				
				
				
			
		} catch (Exception e) {
			// Catches anything else, such as a reply that is not valid JSON, and reports it with a
			// generic toast.
			e.printStackTrace();
			showToast("Toast Exception");
		}
				    }
			 };
			 
			 thread.start();
		}
	 

	private void callApiDelete(final String id,final String remitid,final String status) {

		
		
		dialog.show();
		 settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
	        
	        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());  
			String deviceid=Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID); 
	 
	        ArrayList<String> key = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			
			final String urll=ctx.getString(R.string.domain_name);
			final String mcode = settings.getString("mcode", "").toString();
			settings.getString("remitnumber", "").toString();
		
			data.add(urll);
			data.add("benidel");
			data.add(mcode);
	    	data.add(deviceid);
	    	data.add(devip);
	    	data.add(ctx.getResources().getString(R.string.long_code));
	    	// Values pair with keys by position: id goes out as "beniid" and remitid as "remitid".
	    	data.add(id);
	    	data.add(remitid);
	    	
		
		
		
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
			key.add("LongCode");
			key.add("beniid");
			key.add("remitid");
			
		
			
			
			 Thread thread = new Thread() {
				    @Override
				    public void run() {
			GetResponce as = new GetResponce(ctx, key, data);

		try {

			try {
				String res;
				try {
					res = as.execute().get().toString();
				} finally {
					dialog.dismiss();
				}

				Log.d("response", res);
				JSONObject obj = new JSONObject(res);
								
				// On success this worker thread hands id and remitid to showOtpDialog, which
				// builds its prompt on the UI thread.
				JSONObject obj_inner = obj.getJSONObject("benidel");
				
				

				if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
					
					showOtpDialog(ctx,id,remitid);

				}
		

					else{
						showToast("Toast "+obj_inner.optString("status"));
						

					}

				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					
					showToast("Toast ExecutionException");
				}
						
				
				
				
			
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Toast Exception");
		}
				    }
			 };
			 
			 thread.start();
	}
	
		/**
		 * Sends the confirming "benidelvel" request with the beneficiary id, the remitter id and
		 * the OTP the user typed; a TXN reply calls Reloaddata.
		 */
		private void callApisubmitOtp(final String id,final String remitid,final String otp) {

		dialog.show();
		 settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
	        
	        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());  
			String deviceid=Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID); 
	 
	        ArrayList<String> key = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			
			final String urll=ctx.getString(R.string.domain_name);
			final String mcode = settings.getString("mcode", "").toString();
			settings.getString("remitnumber", "").toString();
			
			data.add(urll);
			data.add("benidelvel");
			data.add(mcode);
	    	data.add(deviceid);
	    	data.add(devip);
	    	data.add(ctx.getResources().getString(R.string.long_code));
	    	data.add(id);
	    	data.add(remitid);
	    	data.add(otp);
		
		
		
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
			key.add("LongCode");
			key.add("beniid");
			key.add("remitid");
			key.add("otp");
		
		
			
			 Thread thread = new Thread() {
				    @Override
				    public void run() {
			GetResponce as = new GetResponce(ctx, key, data);

		try {

			try {
				String res;
				try {
					res = as.execute().get().toString();
				} finally {
					dialog.dismiss();
				}

				Log.d("response", res);
				JSONObject obj = new JSONObject(res);
								
				JSONObject obj_inner = obj.getJSONObject("benidelvel");
				
				

				if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
					Reloaddata();
					
				}
		

					else{
						showToast("Toast "+obj_inner.optString("status"));
						

					}

				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					
					showToast("Toast ExecutionException");
				}
						
				
				
				
			
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Toast Exception");
		}
				    }
			 };
			 
			 thread.start();
		
		
	}
	
	
	// Messages containing "Toast" are shown (text after the first space); anything else is only logged
	public void showToast(final String toast)
	{
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			public void run()
			{
				if (toast.contains("Toast")) {
					// The shown text starts at the first space, so "Toast please enter otp"
					// displays " please enter otp", leading space included.
					Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
					
				}
				else {
					Log.d("result", toast);
				}
				
				
				
			   
			}
		});
	}

	
	/**
	 * Can be called from the worker threads above, because the activity's Reload is posted to its
	 * UI thread.
	 */
	public void Reloaddata(){
		
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			public void run()
			{
				((BenDetailActivity) ctx).Reload();
			}
				
		});
	}
	
	
	/**
	 * Called from a worker thread, so the prompt is built inside runOnUiThread. Its local dialog
	 * shadows the shared spinner field.
	 */
	private void showOtpDialog(final Context contxt, final String id,final String remitid){
	
	    
	    
	   ((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
	    	
	    	   public void run() {
	   
	    final Dialog dialog = new Dialog(contxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_remitter_dialog, null, false);

		final EditText otp_edit = (EditText)view.findViewById(R.id.otp);
	
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		TextView resend_otp = (TextView) view.findViewById(R.id.resend_otp);
		resend_otp.setVisibility(View.GONE);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling closes the prompt without sending anything, so the deletion stays
				// unconfirmed.
				dialog.cancel();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (otp_edit.getText().toString().isEmpty()) {
					// An empty OTP leaves the prompt open. The message carries "Toast", so it is
					// shown.
					showToast("Toast please enter otp");
				} else {
					// The prompt closes first, and the spinner shown by callApisubmitOtp takes its
					// place.
					dialog.cancel();
					callApisubmitOtp(id,remitid, otp_edit.getText().toString());
				}

			}
		});

		

		resend_otp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		((Activity) contxt).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.setContentView(view);

		Window window = dialog.getWindow();
		// Sizing follows setContentView: full width, with the height wrapping the OTP form,
		// centered.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.show();

	   }
   });
	
		
	}



	}
