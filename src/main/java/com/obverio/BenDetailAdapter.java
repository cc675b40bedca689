/*
 * Binds a list of beneficiary records to rows showing name, mobile, account number and IFSC, and
 * turns row taps into server requests or transfer screens. Verify, delete and OTP submit each
 * build paired key and value lists and run the request on a new worker thread. One shared spinner
 * dialog is shown when each request starts. Deletion takes two steps: a successful delete request
 * opens an OTP dialog, and a submitted OTP sends a second request. A successful verify or OTP
 * request reloads the list through the host activity. The context must be a BenDetailActivity,
 * because results are posted back through its UI thread.
 */
package com.obverio;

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
	
	/**
	 * Used to inflate rows and start screens. It is also cast to BenDetailActivity or Activity to
	 * reach the UI thread and window, so any other context type makes those casts fail.
	 */
	Context ctx;
	/**
	 * Backing records; the click listeners read item pos from it again at tap time, not when the
	 * row was bound.
	 */
	ArrayList<BenDetailsBinder> data;
    /**
     * Single spinner built once and shared by all three requests; each request shows it and its
     * worker thread dismisses it.
     */
    private Dialog dialog;
	private LayoutInflater inflater=null;
	/**
	 * Reloaded from the login preferences file on every request to read the stored mcode and
	 * remitter number.
	 */
	SharedPreferences settings;

	public BenDetailAdapter(Context context, ArrayList<BenDetailsBinder> data) {
		
		this.ctx=context;
		this.data=data;
		
		// Built once here; cancelable is turned off below, so Back cannot close it while a request
		// is running.
		dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the index rather than the record; the listeners look records up in data by that
	 * index.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		
        // A row is inflated fresh on every call, and each listener captures pos, so it acts on the
        // record at that index when tapped.
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(ctx);
		View vi = inflater.inflate(R.layout.dmr_ben_detail_item, null);
		
		
		TextView name=(TextView)vi.findViewById(R.id.name);
		TextView mobile=(TextView)vi.findViewById(R.id.mobile);
		TextView accnt_nmbr=(TextView)vi.findViewById(R.id.accnt_nmnbr);
		TextView ifsc=(TextView)vi.findViewById(R.id.ifsc_code);
		TextView verfi=(TextView)vi.findViewById(R.id.verify_status);
		
		Button btn_del=(Button)vi.findViewById(R.id.btn_delete);
		Button btn_imps=(Button)vi.findViewById(R.id.btn_imps);
		Button btn_neft=(Button)vi.findViewById(R.id.btn_neft);
		
		name.setText(data.get(pos).getName());
		mobile.setText(data.get(pos).getMobile());
		accnt_nmbr.setText(data.get(pos).getAccnt_nmber());
		ifsc.setText(data.get(pos).getIfsc_code());
		// A status of exactly "1" leaves the label blank; any other value, such as "0", shows the
		// "Verify" prompt.
		if(data.get(pos).getVerification_status().compareTo("1")!=0){
			verfi.setText("Verify");
		} else {
			verfi.setText("");
		}
		
		
		// Sends this row's account number, IFSC and remitter id for verification.
		verfi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callApi(data.get(pos).getAccnt_nmber(), data.get(pos).getIfsc_code(), data.get(pos).getRemitid());
				
			}
		});
		// Starts the two-step delete: this request first, then an OTP dialog if the server answers
		// with a success code.
		btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callApiDelete(data.get(pos).getId(), data.get(pos).getRemitid(), data.get(pos).getVerification_status());
				
			}
		});
		
		// IMPS and NEFT open the same transfer screen and differ only in the "type" extra. The
		// whole record travels as a Serializable extra.
		btn_imps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ctx,DmrTransferAmount.class);
				intent.putExtra("data", data.get(pos));
				intent.putExtra("type", "IMPS");
				ctx.startActivity(intent);
			}
		});
		btn_neft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ctx,DmrTransferAmount.class);
				intent.putExtra("data", data.get(pos));
				intent.putExtra("type", "NEFT");
				ctx.startActivity(intent);
			}
		});
		
		
		return vi;
	}

	/**
	 * Sends the "acval" request. Values and keys are added in the same order, so data[i] belongs
	 * to key[i]; for example, index 7 pairs "beniac" with the account number. Adding to one list
	 * without the other shifts every later pair.
	 */
	private void callApi(String acnt_nmbr, String ifsc_code, String remitid) {

		dialog.show();
		settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		@SuppressWarnings("deprecation")
		String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

		// ANDROID_ID is sent as the device identifier.
		String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		final ArrayList<String> key = new ArrayList<String>();
		// Shadows the adapter's data field inside this method, so the worker thread sees only
		// these request values.
		final ArrayList<String> data = new ArrayList<String>();

		String urll = ctx.getString(R.string.domain_name);
		String mcode = settings.getString("mcode","").toString();
		String mobile_bnbr = settings.getString("remitnumber","").toString();
		
		data.add(urll);
		// The operation name; the reply is read back under this same key.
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
		

		// The network wait runs off the UI thread. Every later UI effect goes through showToast or
		// Reloaddata, which post to the activity's UI thread.
		new Thread() {

			String res = null;
			public void run() {
				GetResponce as = new GetResponce(ctx, key, data);
				try {

					// The spinner closes in the finally block below, once the response
					// comes back or the request fails.
					res = as.execute().get().toString();
					
					Log.d("response", res);
					
					JSONObject obj_outer =new JSONObject(res);
					// The result is nested under the operation name. If that key is missing,
					// getJSONObject throws, and the generic catch shows an error toast.
					JSONObject obj_inner=obj_outer.getJSONObject("acval");	
					// "TXN" in statuscode marks success and reloads the list. Any other code shows
					// the server's status text; for example, status "Failed" becomes
					// showToast("Toast Failed") and the toast " Failed".
					if(obj_inner.optString("statuscode").compareTo("TXN")==0){
						Reloaddata();
					}
					else
					{
						showToast("Toast "+obj_inner.optString("status"));
					}
					
				} catch (InterruptedException e) {
					
					// Interrupted waits and failed requests get their own toasts; JSON and other
					// errors reach the generic catch below.
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					
					showToast("Toast ExecutionException");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("Toast Invalid response");
				} finally {
					dialog.dismiss();
				}
			};
		}.start();	
		
	}
	
	
	/**
	 * First delete step: sends "benidel" with the beneficiary id and remitter id. On success it
	 * opens the OTP dialog instead of reloading, so the list is not refreshed until the OTP step
	 * succeeds.
	 */
	private void callApiDelete(final String id, final String remitid, final String status) {

		dialog.show();
		settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		@SuppressWarnings("deprecation")
		String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

		String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();

		String urll = ctx.getString(R.string.domain_name);
		String mcode = settings.getString("mcode","").toString();
    	settings.getString("remitnumber","").toString();
		
		// Eight values, paired in order with the eight keys below.
		data.add(urll);
		data.add("benidel");
		data.add(mcode);
		data.add(deviceid);
		data.add(devip);
		data.add(ctx.getResources().getString(R.string.long_code));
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
		

		new Thread() {

			String res = null;
			public void run() {
				GetResponce as = new GetResponce(ctx, key, data);
				try {

					res = as.execute().get().toString();
					
					Log.d("response", res);
					
					JSONObject obj_outer =new JSONObject(res);
					JSONObject obj_inner=obj_outer.getJSONObject("benidel");	
					if(obj_inner.optString("statuscode").compareTo("TXN")==0){
						
						// id and remitid are final parameters, so this thread can pass them to the
						// OTP dialog and from there to callApisubmitOtp.
						showOtpDialog(ctx,id,remitid);
						
					}
					else
					{
						showToast("Toast "+obj_inner.optString("status"));
					}
					
				} catch (InterruptedException e) {
					
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					
					showToast("Toast ExecutionException");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("Toast Invalid response");
				} finally {
					dialog.dismiss();
				}
			};
		}.start();	
		
	}
	


	/**
	 * Second delete step, reached only from the OTP dialog's OK button. It sends "benidelvel" with
	 * the entered OTP as the ninth value and reloads the list on "TXN".
	 */
	private void callApisubmitOtp(final String id, final String remitid, final String otp) {

		dialog.show();
		settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		@SuppressWarnings("deprecation")
		String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

		String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();

		String urll = ctx.getString(R.string.domain_name);
		String mcode = settings.getString("mcode","").toString();
		settings.getString("remitnumber","").toString();
		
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
		

		new Thread() {

			String res = null;
			public void run() {
				GetResponce as = new GetResponce(ctx, key, data);
				try {

					res = as.execute().get().toString();
					
					Log.d("response", res);
					
					JSONObject obj_outer =new JSONObject(res);
					JSONObject obj_inner=obj_outer.getJSONObject("benidelvel");	
					if(obj_inner.optString("statuscode").compareTo("TXN")==0){
						Reloaddata();
					}
					else
					{
						showToast("Toast "+obj_inner.optString("status"));
					}
					
				} catch (InterruptedException e) {
					
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					
					showToast("Toast ExecutionException");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("Toast Invalid response");
				} finally {
					dialog.dismiss();
				}
			};
		}.start();	
		
	}
	
	
	// Messages carrying the "Toast" prefix are shown without it; all others are only logged.
	public void showToast(final String toast)
	{
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			// Posted to the UI thread because the request threads call this method.
			@Override
			public void run() {

				// contains matches "Toast" anywhere in the message, not only at the start.
				if(toast.contains("Toast"))
				{

					// Cuts from the first space onward, so "Toast please enter otp" shows " please
					// enter otp" with its leading space kept.
					String msg = toast.substring(toast.indexOf(' '));

					Toast.makeText(ctx, msg,
							Toast.LENGTH_SHORT).show();
				}
				else
					Log.d("result",toast);
			}
		});
	}
	
	/**
	 * Called from worker threads; posts BenDetailActivity.Reload() to the UI thread so the
	 * activity can refresh the list.
	 */
	public void Reloaddata() {
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				((BenDetailActivity) ctx).Reload();
			}
		});
		
	}
	
	/**
	 * Builds a new OTP dialog on the UI thread each time a delete request succeeds. Its local
	 * dialog shadows the shared spinner field, so closing it leaves the spinner alone.
	 */
	private void showOtpDialog(final Context contxt ,final String benid, final String remitid) {
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {

			

			@Override
			public void run() {

				final Dialog dialog = new Dialog(contxt);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Not cancelable, so only the Cancel or OK buttons close it.
				dialog.setCancelable(false);
				LayoutInflater li = (LayoutInflater) contxt
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = li.inflate(R.layout.custom_remitter_dialog, null,
						false);
				final EditText otp_edit = (EditText) view.findViewById(R.id.otp);
				Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				TextView resend_otp = (TextView) view.findViewById(R.id.resend_otp);
				// The resend link is hidden.
				resend_otp.setVisibility(View.GONE);

				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});

				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// An empty OTP keeps the dialog open and shows a toast. Any other text
						// closes it, and the submit request then shows the spinner.
						if (otp_edit.getText().toString().isEmpty()) {
							showToast("Toast please enter otp");
						} else {
							dialog.cancel();
							callApisubmitOtp(benid,  remitid,otp_edit.getText().toString());
						}
					}
				});
				resend_otp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				((Activity) contxt).getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// The activity window has just been set to keep the keyboard visible and resize
				// for it. The dialog is then stretched to full width with wrapped height and
				// centred.
				dialog.setContentView(view);
				Window window = dialog.getWindow();
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				dialog.show();
			}
		});

	}

}
