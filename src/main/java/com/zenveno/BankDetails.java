/*
 * Screen that lists the company's bank accounts. onCreate shows a spinner the user cannot cancel
 * and calls setData. setData starts a worker thread that waits on GetResponce's result and parses
 * the "companybank" array into the shared contents list. It then dismisses the spinner and
 * installs TransAdapter through runOnUiThread. showToast sends any message containing "Toast" to a
 * toast with the first word removed, and only logs every other message.
 */
package com.zenveno;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity {

	ListView lv;
	private Dialog dialog;

	SharedPreferences settings ;
	Context ctx=this;
	/**
	 * Filled by the worker thread before setList runs. TransAdapter then reads it on the UI
	 * thread, so rows appear only after the whole array is parsed.
	 */
	ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_details);

		// The spinner cannot be cancelled by the user. It is dismissed when the request
		// completes or fails.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
		dialog.show();

		lv = (ListView) findViewById(R.id.lv);
		setData();
	}

	private void setData() {
		ArrayList<String> key=new ArrayList<String>();
		ArrayList<String> data=new ArrayList<String>();

		String urll=getString(R.string.domain_name);

		data.add(urll);
		data.add("companybank");
		data.add(getResources().getString(R.string.long_code));

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("LongCode");

		// get() blocks until the response arrives, so the wait happens on this thread rather than
		// the UI thread.
		Thread t=new Thread() {
			public void run() {
				GetResponce as=new GetResponce(ctx, key, data);
				try {
					String res=as.execute().get().toString();
					// The raw response has no "Toast" marker in the normal case, so it only goes
					// to the log.
					showToast(res);
					JSONArray jsonarray = new JSONObject(res).getJSONArray("companybank");
					JSONObject jObj=jsonarray.getJSONObject(0);

					// contains("1") accepts any code holding the digit, for example "1" or "10".
					if (jObj.getString("ResponseCode").contains("1")) {

						// Each element, the first included, becomes a row and must carry all six
						// fields. One missing field throws JSONException, which stops parsing, and
						// no list is shown.
						for (int i=0;i<jsonarray.length();i++) {

							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonobject=jsonarray.getJSONObject(i);
							
							map.put("name",jsonobject.getString("MemberName"));
							map.put("actype",jsonobject.getString("AccountType"));
							map.put("branch",jsonobject.getString("BankBranch"));
							map.put("acno",jsonobject.getString("AccountNumber"));
							map.put("mail",jsonobject.getString("Email"));
							map.put("ifsc",jsonobject.getString("IFSCCode"));
							contents.add(map);
						}

						dialog.dismiss();
						showToast("List-"+contents.toString());
						setList();

					} else {
						dialog.dismiss();
						// The "Toast " prefix routes the server's ResponseStatus to a visible
						// toast.
						showToast("Toast "+jObj.getString("ResponseStatus"));
					}
				} catch (InterruptedException e) {
					dialog.dismiss();
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					dialog.dismiss();
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(toast.contains("Toast"))
				{
					// The substring keeps the leading space, so "Toast ExecutionException" shows
					// as " ExecutionException".
					String msg=toast.substring(toast.indexOf(" ") );
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.d("result",toast);
				}
			}
		});

	}  

	public void setList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lv.setAdapter(new TransAdapter());
			}
		});
	}  

	private class TransAdapter extends BaseAdapter {
		TextView nm,brnch,actype,acno,mail,ifsc;
		HashMap<String, String> map;

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is never reused. Each call also
			// overwrites the adapter's shared TextView fields.
			LayoutInflater adapterLayout =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View view = adapterLayout.inflate(R.layout.companybanklist,null);

			nm = (TextView) view.findViewById(R.id.tv_name);
			brnch = (TextView) view.findViewById(R.id.tv_branch);
			actype = (TextView) view.findViewById(R.id.tv_actype);
			acno = (TextView) view.findViewById(R.id.tv_acno);
			mail = (TextView) view.findViewById(R.id.tv_mail);
			ifsc = (TextView) view.findViewById(R.id.tv_ifsc);

			map=new HashMap<String, String>();

			// The empty map made above is replaced at once by the stored row map.
			map=contents.get(position);

			nm.setText(map.get("name"));
			brnch.setText(map.get("branch"));
			actype.setText(map.get("actype"));
			acno.setText(map.get("acno"));
			mail.setText(map.get("mail"));
			ifsc.setText(map.get("ifsc"));
			return view;
		}
	}
}
