/*
 * Binds each beneficiary record to a list row and wires four actions to it: verify, delete, and
 * two transfer buttons that open DmrTransferAmount. Verify and delete each build a background
 * request from parallel key and value lists, stored login values, and the device id and Wi-Fi IP.
 * When a delete request succeeds, an OTP dialog opens, and submitting it sends a third request.
 * When verify or the OTP step succeeds, the hosting BenDetailActivity reloads the list. One shared
 * spinner dialog is shown before each request and dismissed in its finally block, and results
 * reach the screen through that activity's runOnUiThread.
 */
package com.lanlevel;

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

public class BenDetailAdapter extends BaseAdapter{
	
    private LayoutInflater inflater=null;
    Context ctx;
    ArrayList<BenDetailsBinder> data;
    SharedPreferences settings;
       
    /**
     * One spinner dialog is shared by all three requests. It is not cancelable, so it stays up
     * until a worker thread's finally block dismisses it.
     */
    private Dialog dialog;   
    public BenDetailAdapter(Context context, ArrayList<BenDetailsBinder> data) {
    	this.ctx = context;
    	this.data=data;
    	
    	// The spinner is built once here, so every later show() reuses the same window instead of
    	// creating a new one per request.
    	dialog = new Dialog(ctx, R.style.Theme_Dialog);
    	dialog.setContentView(R.layout.customdialodspinner);
    	dialog.setCancelable(false);

    }

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the record; rows read their record from data
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the listeners below are always attached to a
		// fresh view.
		View vi = LayoutInflater.from(ctx).inflate(R.layout.dmr_ben_detail_item, null);
		
		TextView name = (TextView) vi.findViewById(R.id.name);
		TextView mobile = (TextView) vi.findViewById(R.id.mobile);
		TextView accnt_nmbr = (TextView) vi.findViewById(R.id.accnt_nmnbr);
		TextView ifsc = (TextView) vi.findViewById(R.id.ifsc_code);
		TextView verfi = (TextView) vi.findViewById(R.id.verify_status);
		Button btn_del = (Button) vi.findViewById(R.id.btn_delete);
		Button btn_imps = (Button) vi.findViewById(R.id.btn_imps);
		Button btn_neft = (Button) vi.findViewById(R.id.btn_neft);
		
		name.setText(data.get(pos).getName());
		mobile.setText(data.get(pos).getMobile());
		accnt_nmbr.setText(data.get(pos).getAccnt_nmber());
		ifsc.setText(data.get(pos).getIfsc_code());
		// A status of exactly "1" leaves the label empty; any other value, such as "0", shows
		// "Verify".
		if (data.get(pos).getVerification_status().compareTo("1") != 0) {
			verfi.setText("Verify");
		}else {
			verfi.setText("");
		}
		
		verfi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// pos is captured as final, so each listener reads the record at its row's
				// position when tapped.
				callApi(data.get(pos).getAccnt_nmber(),data.get(pos).getIfsc_code(),data.get(pos).getRemitid());
			}
		});
		
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callApiDelete(data.get(pos).getId(),data.get(pos).getRemitid(),data.get(pos).getVerification_status());
			}
		});
		
		btn_imps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The whole record travels as the Serializable extra "data", and "type" tells the
				// target screen which button was pressed.
				Intent intent =  new Intent(ctx, DmrTransferAmount.class);
				intent.putExtra("data",data.get(pos));
				intent.putExtra("type","IMPS");
				ctx.startActivity(intent);
			}
		});
		btn_neft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =  new Intent(ctx, DmrTransferAmount.class);
				intent.putExtra("data",data.get(pos));
				intent.putExtra("type","NEFT");
				ctx.startActivity(intent);
			}
		});
		return vi;
	}

	/**
	 * Sends the request with operation name "acval" for one account. The key and data lists are
	 * aligned by index, so key i names value i; for example, index 1 pairs "OPERATIONNAME" with
	 * "acval". Both lists must grow in the same order, or the values are sent under the wrong
	 * names.
	 */
	private void callApi(String acnt_nmbr,String ifsc_code,String remitid) {

		dialog.show();

		// The preferences field is reloaded on each request, so values saved after construction
		// are picked up.
		settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		final String devip = Formatter.formatIpAddress(ipAddress);
		final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		final ArrayList<String> key = new ArrayList<String>();
		// This local list shadows the adapter's data field within this method.
		final ArrayList<String> data = new ArrayList<String>();

		final String urll = ctx.getString(R.string.domain_name);
		// Missing preferences fall back to "", so the request is still sent with empty values.
		final String mcode = settings.getString("mcode", "").toString();
		final String mobile_bnbr = settings.getString("remitnumber", "").toString();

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

		Thread t1 = new Thread() {
			public void run() {

				GetResponce task = new GetResponce(ctx, key, data);
				try {
					// The spinner stays up until the call has finished.
					// Waits for the task's result on this worker thread, so the UI thread is not
					// blocked.
					String response = task.execute().get().toString();
					Log.d("response", response);
					final JSONObject obj_remain = new JSONObject(response);
					// The reply must hold an object named after the operation. If it does not,
					// getJSONObject throws and the general catch below shows "Invalid response".
					JSONObject obj_inner = obj_remain.getJSONObject("acval");
					// Success requires statuscode to equal "TXN" exactly. A missing code gives ""
					// from optString, which falls into the status toast.
					if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
						Reloaddata();
					} else {
						// The "Toast " prefix makes showToast display the text instead of only
						// logging it.
						showToast("Toast " + obj_inner.optString("status"));
					}
				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("Toast Invalid response");
				} finally {
					// Dismissing in finally clears the spinner whether the call succeeded, failed
					// or threw.
					dialog.dismiss();
				}
			}
		};
		t1.start();
	}

	/**
	 * Follows the same request shape with operation "benidel" and eight key and value pairs. On
	 * success it opens the OTP dialog instead of reloading, so the list refreshes only after the
	 * OTP request succeeds.
	 */
	private void callApiDelete(String id,String remitid,String status) {

		dialog.show();

		settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		final String devip = Formatter.formatIpAddress(ipAddress);
		final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();

		final String urll = ctx.getString(R.string.domain_name);
		final String mcode = settings.getString("mcode", "").toString();
		final String mobile_bnbr = settings.getString("remitnumber", "").toString();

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

		Thread t1 = new Thread() {
			public void run() {

				GetResponce task = new GetResponce(ctx, key, data);
				try {
					String response = task.execute().get().toString();
					Log.d("response", response);
					final JSONObject obj_remain = new JSONObject(response);
					JSONObject obj_inner = obj_remain.getJSONObject("benidel");
					if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
						// Called from the worker thread; showOtpDialog posts its own work to the
						// UI thread.
						showOtpDialog(ctx,id,remitid);
					} else {
						showToast("Toast " + obj_inner.optString("status"));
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
			}
		};
		t1.start();
	}

	/**
	 * Sends the OTP step as "benidelvel". It reuses the beneficiary id and remitter id from the
	 * delete request and appends the typed OTP as the ninth pair.
	 */
	private void callApisubmitOtp(String id,String remitid, String otp) {

		dialog.show();

		settings = ctx.getSharedPreferences(ctx.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		final String devip = Formatter.formatIpAddress(ipAddress);
		final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();

		final String urll = ctx.getString(R.string.domain_name);
		final String mcode = settings.getString("mcode", "").toString();
		final String mobile_bnbr = settings.getString("remitnumber", "").toString();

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

		Thread t1 = new Thread() {
			public void run() {
				GetResponce task = new GetResponce(ctx, key, data);
				try {
					String response = task.execute().get().toString();
					Log.d("response", response);
					final JSONObject obj_remain = new JSONObject(response);
					JSONObject obj_inner = obj_remain.getJSONObject("benidelvel");
					if (obj_inner.optString("statuscode").compareTo("TXN") == 0) {
						// The list reloads only after this request reports "TXN".
						Reloaddata();
					} else {
						showToast("Toast " + obj_inner.optString("status"));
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
			}
		};
		t1.start();
	}


	/**
	 * Can be called from any thread because it posts to the UI thread. ctx must be a
	 * BenDetailActivity, or the cast throws ClassCastException.
	 */
	public void showToast(final String toast)
	{
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(toast.contains("Toast"))
				{
					// The text is cut from its first space, and that space is kept. For example,
					// "Toast please enter otp" becomes " please enter otp". Text without "Toast"
					// only goes to the log.
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}else {
					Log.d("result", toast);
				}
			}
		});
	}


	/**
	 * Posts the activity's Reload to the UI thread, since callers run on worker threads.
	 */
	public void Reloaddata()
	{
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((BenDetailActivity) ctx).Reload();
			}
		});
	}

	/**
	 * Builds a new OTP dialog on each call. contxt must be an Activity because its window is cast
	 * below.
	 */
	private void showOtpDialog(final Context contxt,String benid,String remitid)
	{
		((BenDetailActivity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This local dialog shadows the spinner field, so cancel() here closes only the
				// OTP dialog.
				final Dialog dialog = new Dialog(contxt);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);

				LayoutInflater inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.custom_remitter_dialog, null, false);

				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
				final EditText otp_edit = (EditText) view.findViewById(R.id.otp);
				TextView resend_otp = (TextView) view.findViewById(R.id.resend_otp);
				// The resend link is hidden, and its click listener below does nothing.
				resend_otp.setVisibility(View.GONE);

				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});

				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// An empty OTP is rejected before any request and the user is prompted.
						if(otp_edit.getText().toString().isEmpty())
						{
							showToast("Toast please enter otp");
						}else{
							// The OTP dialog is closed before the request starts, so only the
							// spinner is left on screen.
							dialog.cancel();
							callApisubmitOtp(benid,remitid,otp_edit.getText().toString());
						}
					}
				});

				resend_otp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

				((Activity)contxt).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.setContentView(view);
				Window window = dialog.getWindow();
				// The layout is set after setContentView and before show(): full width, with the
				// height wrapping the content.
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				dialog.show();
			}
		});
	}
}
