/*
 * Runs the mobile recharge screen for either prepaid or postpaid mode, chosen by the saved
 * "prepost" preference. onCreate fills the operator spinner from a local database table and the
 * circle spinner from a saved JSON string. It then loads the user's recent recharges from the
 * server into a list. A ten-digit number triggers a server lookup that preselects operator and
 * circle, and tapping a history row fills the form directly. The Recharge button checks number,
 * operator, circle and amount before passing everything to OrderPage. Many fields are parallel
 * lists whose indexes must stay in step with spinner positions.
 */
package com.lanlevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mobile extends MainActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener{

	/**
	 * Current adapter for the recent-recharge list. It is replaced by setList once history
	 * arrives, and the mobile field's text watcher always filters whichever adapter is current.
	 */
	ListViewAdapter adapter;
	LinearLayout Contants,browseplan;
	ImageView contct,norecord;
	RelativeLayout recLayout;
	MyAdapter myadpOper;
	ListView recent;
	RadioButton pre,post;
	Spinner op,cir;
	JSONObject jsonObject;
	/**
	 * Operator entries built from operatorsPri or operatorsPost including the "Select Operator"
	 * placeholder, so spinner position p maps straight to world.get(p).
	 */
	ArrayList<WorldPopulation> world;
	/**
	 * Circle entries without a placeholder, so circle spinner position p maps to world1.get(p -
	 * 1).
	 */
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	ArrayList<String> worldlist1;
	String circlecode,profile_code,useridd,useridrecharge,operatorcode,mobilenumber,amount;
	EditText enteredMobile, enteredAmount;
	TextView postpaid,datacard,land,dth,elec,insu;

	String service_name,servicetype ;
	String balan;
	String promocode;
	String promoamt;
	String promotype ;
	CustemAdepterSpinner customSpinnerAdapter1;
	String[] spinnerValues;
	
	/**
	 * Request code passed with the contact picker intent; onActivityResult does not compare
	 * against it.
	 */
	static final int PICK_CONTACT = 1;
	String data="";
	Context ctx=this;

	/**
	 * When false, the next ten-digit entry skips the server operator lookup. A history row click
	 * clears it before filling the number, and any length other than ten sets it back to true.
	 */
	Boolean isAutoFetch = true;

	/**
	 * mobile, transactionid, cr, datentime, status, amountlist and historyOpName are filled
	 * together per history record, so index i in each describes the same recharge. setList relies
	 * on that when it zips them into RechargeData.
	 */
	ArrayList<String> mobile = new ArrayList<String>();
	ArrayList<String> transactionid = new ArrayList<String>();
	ArrayList<String> cr = new ArrayList<String>();
	ArrayList<String> datentime = new ArrayList<String>();
	ArrayList<String> status = new ArrayList<String>();
	ArrayList<String> amountlist = new ArrayList<String>();
	ArrayList<String> historyOpName = new ArrayList<String>();
	ArrayList<String> historyCirName = new ArrayList<String>();
	/**
	 * Backing list of history rows. ListViewAdapter keeps this very list as its datalist, so
	 * filtering rewrites it in place.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	/**
	 * Circle names and codes in spinner order, each with a placeholder at index 0. circleCode is
	 * matched during the auto lookup, and circle names are matched on a history row click.
	 */
	ArrayList<String> circle = new ArrayList<String>();
	ArrayList<String> circleCode = new ArrayList<String>();
	private Dialog dialog;
	String acti="",operatorname="";
	String circlename="";
	String history_id;
	/**
	 * operatorsPri, codePri and opcPri (and the three Post lists) hold name, code and icon name in
	 * spinner order. Index 0 is always the "Select Operator" placeholder, which is why the
	 * matching loops start at 1.
	 */
	ArrayList<String> operatorsPri = new ArrayList<String>();
	ArrayList<String> opcPri = new ArrayList<String>();
	ArrayList<String> opcPost = new ArrayList<String>();
	ArrayList<String> operatorsPost = new ArrayList<String>();
	ArrayList<String> codePri = new ArrayList<String>();
	ArrayList<String> codePost = new ArrayList<String>();
	/**
	 * Required by View.OnClickListener but left empty; every button here gets its own anonymous
	 * listener instead.
	 */
	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen, picks prepaid or postpaid from preferences, fills both spinners,
		// wires the watchers and buttons, and finally starts the history fetch through
		// setFunctions.
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.activity_mobile, null, false);
		// Puts the inflated recharge layout at index 0 of the drawer inherited from MainActivity,
		// before drawer is looked up again below.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Recharge");

		// Must run before Contants.setVisibility further down, because SetId is where Contants is
		// assigned.
		SetId();
		if(getIntent().hasExtra("activity"))
		{
			acti = getIntent().getExtras().getString("activity");
		}

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Recharge");
		SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		recLayout =(RelativeLayout)findViewById(R.id.layRecent);
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		enteredMobile = (EditText) findViewById(R.id.number);
		enteredAmount = (EditText) findViewById(R.id.amount);

		browseplan = (LinearLayout)findViewById(R.id.browse);
		recent = (ListView) findViewById(R.id.recentrecharge);
		op = (Spinner) findViewById(R.id.spinner2);
		cir = (Spinner) findViewById(R.id.spinner1);
		contct = (ImageView) findViewById(R.id.contact);
		Button recharge = (Button) findViewById(R.id.recharge);
		pre = (RadioButton) findViewById(R.id.pre);
		post = (RadioButton) findViewById(R.id.post);

		Contants.setVisibility(View.VISIBLE);	
		browseplan.setVisibility(View.VISIBLE);
		recLayout.setVisibility(View.GONE);

		// servicetype must be set before getOPerator, because MyAdapter reads it to choose between
		// the prepaid and postpaid lists when drawing rows. Value "1" means prepaid and "2" means
		// postpaid.
		String opsele = settings.getString("prepost", null);
		if(opsele.contains("prepaid")){
			servicetype ="1";
			service_name = "Prepaid-Mobile";
			pre.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
			getOPerator("prepaid");
			getCircle();
		}
		if(opsele.contains("postpaid")){
			servicetype ="2";
			service_name = "Postpaid-Mobile";
			pre.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
			getOPerator("postpaid");
			getCircle();
		}
		// Starts with an empty list, so filtering does nothing visible until setList installs an
		// adapter over the fetched history.
		adapter = new ListViewAdapter(Mobile.this, arraylist);

		enteredMobile.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
				String text;
				// Filtering runs only while the length is not ten. At exactly ten digits,
				// numberWatcher's operator lookup takes over instead.
				if(enteredMobile.getText().toString().length()!=10){
					text = enteredMobile.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);	
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});

		recharge.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Checks run in a fixed order (number, operator, circle, amount), so the user sees
				// only the first problem.
				if(enteredMobile.getText().length() ==10 && enteredMobile.getText().toString()!= "")
				{
					if( operatorcode.compareTo("") !=0)
					{
						if(circlename.compareTo("") !=0)
						{
							if(enteredAmount.getText().length() ==0 || enteredAmount.getText().toString() == "")
							{
								Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();

							}
							else if(Integer.parseInt(enteredAmount.getText().toString())<4)
							{
								Toast.makeText(ctx, "Please Enter Amount More Then Rs 3", Toast.LENGTH_SHORT).show();
							}
							else
							{
								try{
									mobilenumber = enteredMobile.getText().toString();
									amount = enteredAmount.getText().toString();
									// Hands the order to OrderPage with promo fields zeroed,
									// papply "N", and payamt equal to the entered amount.
									Intent request_confirm = new Intent(ctx , OrderPage.class);
									request_confirm.putExtra("cat", "mob");
									request_confirm.putExtra("number", mobilenumber);
									request_confirm.putExtra("papply", "N");
									request_confirm.putExtra("op_name",operatorname);
									request_confirm.putExtra("op_code", operatorcode);	
									request_confirm.putExtra("cir_code", circlecode);
									request_confirm.putExtra("promoCode", "0");
									request_confirm.putExtra("promoamt", "0");
									request_confirm.putExtra("servicetype", servicetype);
									request_confirm.putExtra("promotype", "0");
									request_confirm.putExtra("service_name", service_name);
									request_confirm.putExtra("amount",amount);
									request_confirm.putExtra("promomessage", "");
									request_confirm.putExtra("payamt", amount);
									startActivity(request_confirm);
									useridrecharge= useridd;
								}
								catch (Exception e){
									Toast.makeText(ctx, "request Failed",
											Toast.LENGTH_SHORT).show();
								}
							}

						}
						else
						{
							Toast.makeText(ctx, "Please Select Circle", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();	
				}
			}
		});

		contct.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				// Opens the system contact picker; the chosen contact comes back through
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
				System.out.println("click");
			}
		});

		// A second watcher on the same field, separate from the filtering one above; this one
		// handles the ten-digit operator lookup.
		enteredMobile.addTextChangedListener(numberWatcher);

		browseplan.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {

				// Passes the amount field to BrowsePrice.setId before opening the plan browser
				// with the current operator and circle codes and names.
				BrowsePrice.setId(enteredAmount);
				Intent in = new Intent(ctx, TabPagerActivity.class);
				in.putExtra("operator", operatorcode);
				in.putExtra("circlepic", circlecode);
				in.putExtra("op_name", operatorname);
				in.putExtra("circle_name", circlename);
				System.out.println("codes " + operatorcode+",cf"+circlecode);
				startActivity(in);
			}
		});
		setFunctions();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Requests recent recharges on a worker thread, because GetResponce's execute().get() waits
	 * for the reply. The operation name is "lastpp" for prepaid and "lastpo" otherwise, and the
	 * reply array is read under that same key. key and data are parallel lists, so each name lines
	 * up with its value.
	 */
	private void fetchData() {
		settings = getSharedPreferences(
				getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		if(servicetype.equals("1")){
		String urll =getString(R.string.domain_name);
		data.add(urll);
		data.add("lastpp");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(getResources().getString(R.string.long_code));
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("LongCode");
		}
		else{
			String urll =getString(R.string.domain_name);
			data.add(urll);
			data.add("lastpo");
			data.add(mcode);
			data.add(devid);
			data.add(devip);
			data.add(getResources().getString(R.string.long_code));
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
			key.add("LongCode");
		}
				
		new Thread() {
			public void run() {

				GetResponce as = new GetResponce(ctx, key, data);

				try {
					String res = as.execute().get().toString();
					showToast(res);
					// The first array element's ResponseCode decides success; if it contains "1",
					// every element is appended to the parallel history lists.
					JSONObject jObj = new JSONObject(res);
					JSONArray jsonarray;
					if (servicetype.equals("1")) {
						jsonarray = jObj.getJSONArray("lastpp");
					} else {
						jsonarray = jObj.getJSONArray("lastpo");
					}
					

					JSONObject jObj1 = jsonarray.getJSONObject(0);
					if (jObj1.getString("ResponseCode").contains("1")) {
						
						for (int i = 0; i < (jsonarray.length()); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							

							mobile.add(jsonobject.getString("Mobile"));
							transactionid.add(jsonobject.getString("TransId"));
							status.add(jsonobject.getString("status"));
						    datentime.add(jsonobject.getString("Date"));
						    amountlist.add(jsonobject.getString("amount"));
						    historyOpName.add(jsonobject.getString("Operatorname"));
						    cr.add(jsonobject.getString("CircleName"));
						}
						setList();
					}
					else
					{
						// On failure, a ResponseStatus containing "Your account not active" sends
						// the user back to Login.
						dialog.dismiss();
						if(jObj1.getString("ResponseStatus").contains("Your account not active")){
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getApplicationContext(),Login.class));
						}	
					}

				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		}.start();

	}

	/**
	 * Runs on the UI thread so worker threads can call it. Text containing "Toast" is shown from
	 * its first space onward, so "Toast ExecutionException" shows " ExecutionException". Any other
	 * text is only logged under the tag "result".
	 */
	public void showToast(final String toast) 
	{
		runOnUiThread(new Runnable() {
			public void run() 
			{
				if(toast.contains("Toast")){
					String msg = toast.substring((toast.indexOf(' ')));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
				else{
					Log.d("result",toast);
				}
			}
		});
	}

	/**
	 * Zips the parallel history lists into RechargeData rows on the UI thread, installs a new
	 * adapter, and reveals the recent layout. It reads index i from all seven lists, so they must
	 * be equal in length.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i < (mobile.size()); i++) {
					RechargeData wp = new RechargeData(
							mobile.get(i),
							transactionid.get(i),
							datentime.get(i),
							status.get(i),
							amountlist.get(i),
							historyOpName.get(i),
							cr.get(i));

					arraylist.add(wp);
				}
				adapter = new ListViewAdapter(
						ctx, arraylist);
				recent.setAdapter(adapter);
				recLayout.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Looks up the content container and the service title views; onCreate uses Contants right
	 * after this call.
	 */
	private void SetId()
	{
		Contants=(LinearLayout)findViewById(R.id.layoutContents);
		postpaid = (TextView)findViewById(R.id.postpaidtitle);
		datacard = (TextView)findViewById(R.id.datacardtitle);
		land = (TextView)findViewById(R.id.landlinetitle);
		dth = (TextView)findViewById(R.id.dthtitle);
		elec = (TextView)findViewById(R.id.electricitytitle);
		insu = (TextView)findViewById(R.id.insurencetitle);

	}

	/**
	 * Called from onCreate on the UI thread, so runOnUiThread runs fetchData at once; fetchData
	 * then moves the network wait to its own thread.
	 */
	private void setFunctions()
	{	
		runOnUiThread(new Runnable() {
			public void run() 
			{

				fetchData();

			}
		});	
	}

	/**
	 * Applies the operator and circle codes returned by the number lookup. Prepaid matches codePri
	 * by case-insensitive equality, while postpaid accepts any code containing opcode. Both start
	 * at index 1 to skip the placeholder, and the circle loop compares circleCode from index 0.
	 * Each setSelection fires the spinner's listener, which updates the selected code and name
	 * fields.
	 */
	public void setCirAndOperator(final String opcode, final String crcode){
		runOnUiThread(new Runnable() {
			public void run() 
			{
				showToast(servicetype);
				if(servicetype.equals("1")){
					for(int i=1;i<codePri.size();i++){
						showToast(codePri.get(i).toString()+"==="+opcode);
						if(codePri.get(i).toString().equalsIgnoreCase(opcode)){
							op.setSelection(i);
							showToast(opcode);
							break;
						}
					}
				}
				else{
					for(int i=1;i<codePost.size();i++){
						showToast(codePost.get(i).toString()+"==="+opcode);
						if(codePost.get(i).toString().contains(opcode)){
							op.setSelection(i);
							showToast(opcode);
							break;
						}
					}		
				}
				
				for(int i=0;i<circleCode.size();i++){
					showToast(circleCode.get(i).toString().toLowerCase()+"==="+crcode);
					if(circleCode.get(i).toString().equalsIgnoreCase(crcode)){
						cir.setSelection(i);
						showToast(crcode);
						break;
					}
				}
			}});
		

	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// The contact picker is the only activity started for a result here, so resultCode alone
		// gates the handling.
		if (resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			ContentResolver cr = ctx
					.getContentResolver();
			Cursor c = managedQuery(contactData, null, null, null, null);
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				String name = c.getString(c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Contacts without a phone number are skipped, and the rest have every phone row
				// read.
				if (Integer
						.parseInt(c.getString(c
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = ?",
							new String[] { id }, null);
					while (pCur.moveToNext()) {
						String phone = pCur.getString(pCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// The final check relies on deleteAllNonDigit keeping only the last ten
						// digits. For "+91 12345 67890", the prefix step gives "1 12345 67890",
						// the digits are "11234567890", and the last ten give "1234567890".
						if (phone.startsWith("+91")) {
							phone = phone.substring(2);
						}
						if (phone.startsWith("91")) {
							phone = phone.substring(1);
						}
						// The check passes exactly when the contact has at least ten digits, since
						// longer numbers are cut to ten. Each phone row overwrites the field, so
						// the contact's last phone row decides what remains.
						if ((deleteAllNonDigit(phone).length() >= 10)
								&& (deleteAllNonDigit(phone).length() <= 10)) {

							enteredMobile.setText(deleteAllNonDigit(phone));
							enteredAmount.requestFocus();
							dialog.show();
							String s = "http://sms.example/apisms/mapp.aspx?from=123&message=5%20MNP%200000000000%20"
							+ deleteAllNonDigit(phone);
							dialog.dismiss();
						} else {
							Toast.makeText(getApplicationContext(),
									"This is not a valid number select Another !!!!", Toast.LENGTH_SHORT)
									.show();
							enteredMobile.setText("");
						}
					}
					pCur.close();
				}
			}
		}
	}	
	/**
	 * Fires after each edit. At exactly ten characters with isAutoFetch on, it shows the dialog
	 * and asks the server ("opcdata") for that number's operator and circle, then passes them to
	 * setCirAndOperator.
	 */
	private final TextWatcher numberWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		} 
		@Override
		public void afterTextChanged(Editable s) {
			if(enteredMobile.getText().length()==10){
				if(isAutoFetch){
					dialog.show();
					settings = getSharedPreferences(
							getString(R.string.sharedlogin), Context.MODE_PRIVATE);
					
					String devip = settings.getString("devip", "").toString();
					String devid = settings.getString("devid", "").toString();
					String mcode = settings.getString("mcode", "").toString();
					final ArrayList<String> key = new ArrayList<String>();
					final ArrayList<String> data = new ArrayList<String>();
					String urll =getString(R.string.domain_name);
					data.add(urll);
					data.add("opcdata");
					data.add(mcode);
					data.add(devid);
					data.add(devip);
					data.add(enteredMobile.getText().toString());
					data.add(getResources().getString(R.string.long_code));
					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("mobile");
					key.add("LongCode");
					showToast("key="+key+"data="+data);
					new Thread() {
						public void run() {

							GetResponce as = new GetResponce(ctx, key, data);

							try {
								String res = as.execute().get().toString();
								showToast(res);
								JSONObject jObj = new JSONObject(res);
								JSONArray jsonarray = jObj.getJSONArray("opcdata");

								JSONObject jObj1 = jsonarray.getJSONObject(0);
								if (jObj1.getString("ResponseCode").contains("1")) {
									
									
									String OpCode = jObj1.getString("operatorcode");
									String crCode = jObj1.getString("circlecode");
									// setCirAndOperator switches to the UI thread itself, so
									// calling it from this worker thread is fine.
									setCirAndOperator(OpCode, crCode);

								}
								else
								{	
									dialog.dismiss();
									if(jObj1.getString("ResponseStatus").contains("Your account not active")){
										showToast("Toast Other Device Is Logged Please Login Again !!");
										startActivity(new Intent(getApplicationContext(),Login.class));
									}	
								}

							} catch (InterruptedException e) {
								showToast("Toast InterruptedException");
							} catch (ExecutionException e) {
								showToast("Toast ExecutionException");
							}catch (JSONException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}.start();

				}
			}
			else{
				if(enteredMobile.getText().length()==0){
				}

				// Any length other than ten re-arms the lookup, so after a history pick, editing
				// the number enables auto fetch again.
				isAutoFetch = true;
			}

		}
	};
	// Keeps only the digits and returns the last ten of them
	private static String deleteAllNonDigit(String s) {
		// For example, "+1 (234) 567-8901" becomes "12345678901" and returns "2345678901"; inputs
		// with fewer than ten digits come back whole.
		String temp = s.replaceAll("\\D", "");
		if (temp.length() < 10) {
			return temp;
		}
		return temp.substring((temp.length() - 10), temp.length());
	}


	/**
	 * Fills the circle spinner from the "circle" JSON array stored in login preferences. Each
	 * object gives CircleName and Circlecode, and a placeholder goes first in circle and
	 * circleCode but not in world1.
	 */
	private void getCircle(){

		world1 = new ArrayList<WorldPopulation1>();
		circle.clear();
		circle.add("Select Your Circle");
		circleCode.add("Select Your CircleCode");
		String cir_name, cir_code;
		String res = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("circle", "").toString();
		try {
			JSONArray jsonarray =	new JSONArray(res);

			for (int i = 0; i < (jsonarray.length()); i++) {
				jsonObject =	jsonarray.getJSONObject(i);
				cir_name = jsonObject.getString("CircleName");
				cir_code = jsonObject.getString("Circlecode");
				WorldPopulation1 worldpop = new WorldPopulation1();
				worldpop.setCode(cir_code);
				System.out.println(cir_code);
				System.out.println(cir_name);
				worldpop.setName(cir_name);
				world1.add(worldpop);
				circle.add(cir_name);
				circleCode.add(cir_code);
			}
			// Logs only the last parsed object, because jsonObject is overwritten on each pass.
			Log.d("res=", jsonObject.toString());
		} catch (JSONException e)
		{
			Toast.makeText(ctx, "Error in Facting data-"+e.toString(), Toast.LENGTH_SHORT).show();
		}


		customSpinnerAdapter1 = new CustemAdepterSpinner(
				ctx, circle);

		cir.setAdapter(customSpinnerAdapter1);

		customSpinnerAdapter1.notifyDataSetChanged();

		cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the placeholder; it clears the circle so showbrowse hides the plan
				// link and the Recharge button refuses to continue.
				if (position != 0) {
					circlecode = world1.get(
							position - 1).getCode();
					
					circlename = world1.get(
							position - 1).getName();
				} else {
					circlename ="";
					circlecode = "";
				}

				showbrowse();
			}

			@Override
			public void onNothingSelected(AdapterView<?> a) {

			}
		});
	}

	/**
	 * Loads operators for the given mode from the last row's "data" column of table oppre or
	 * oppost. That value is a JSON object whose "prepaid" or "postpaid" array holds comma strings
	 * "code,name,icon". For example, "C1,OpName,opicon" adds OpName to the names, C1 to the codes
	 * and opicon to the icon list. It then builds world and the spinner values in the same order,
	 * including the placeholder.
	 */
	private void getOPerator(String type){
		int i;
		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();

		new ArrayList<String>();
		if (!worldlist.isEmpty()) {
			worldlist.clear();
		}

		if(type.contains("prepaid")){
			operatorsPri.add("Select Operator");
			codePri.add("Select Operator");
			opcPri.add("Select Operator");

			String op_name, op_code;
			TestAdapter mDbHelper = new TestAdapter(ctx);
			mDbHelper.createDatabase();
			mDbHelper.open();
			String newOperators = null;

			String query1 = "SELECT * FROM oppre";
			Cursor c1 = mDbHelper.selectQuery(query1);
			if (c1 != null) {
				if (c1.getCount() != 0) {
					if (c1.moveToFirst()) {
						do {
							// Every row overwrites newOperators, so only the last row's data is
							// used.
							newOperators = c1.getString((c1.getColumnIndex("data")));
						} while (c1.moveToNext());
					}  
				}
				c1.close();
			}

			JSONObject json;
			try {
				if (newOperators == null)
					throw new JSONException("no operator data");
				json = new JSONObject(newOperators);
				JSONArray items = json.optJSONArray("prepaid");
				showToast("--------op-----------op-------"+items);
				for(i=0;i<items.length();i++){
					showToast(items.get(i)+"data");
					// Items must have at least three comma-separated parts, with name second and
					// code first.
					String arr[] = items.get(i).toString().split(",");
					String op = arr[1];
					String cd = arr[0];
					String opc = arr[2];

					operatorsPri.add(op);
					showToast(op);
					codePri.add(cd);
					opcPri.add(opc);

				}

				for (i = 0; i < (operatorsPri.size()); i++) {
					op_name = operatorsPri.get(i);
					op_code = codePri.get(i);
					WorldPopulation worldpop = new WorldPopulation();
					worldpop.setCode(op_code);
					worldpop.setName(op_name);
					world.add(worldpop);
					worldlist.add(op_name);
				}



			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		else if(type.contains("postpaid")){

			operatorsPost.add("Select Operator");
			codePost.add("Select Operator");
			opcPost.add("Select Operator");

			String op_name, op_code;
			TestAdapter mDbHelper = new TestAdapter(ctx);
			mDbHelper.createDatabase();
			mDbHelper.open();
			String newOperators = null;

			String query1 = "SELECT * FROM oppost";
			Cursor c1 = mDbHelper.selectQuery(query1);
			if (c1 != null) {
				if (c1.getCount() != 0) {
					if (c1.moveToFirst()) {
						do {
							newOperators = c1.getString((c1.getColumnIndex("data")));
						} while (c1.moveToNext());
					}  
				}
				c1.close();
			}

			JSONObject json;
			try {
				if (newOperators == null)
					throw new JSONException("no operator data");
				json = new JSONObject(newOperators);
				JSONArray items = json.optJSONArray("postpaid");
				showToast("--------op-----------op-------"+items);
				for(i=0;i<items.length();i++){
					showToast(items.get(i)+"data");
					String arr[] = items.get(i).toString().split(",");
					String op = arr[1];
					String cd = arr[0];
					String opc = arr[2];

					operatorsPost.add(op);
					codePost.add(cd);
					opcPost.add(opc);

				}

				for (i = 0; i < (operatorsPost.size()); i++) {
					op_name = operatorsPost.get(i);
					op_code = codePost.get(i);
					WorldPopulation worldpop = new WorldPopulation();
					worldpop.setCode(op_code);
					worldpop.setName(op_name);
					world.add(worldpop);
					worldlist.add(op_name);
				}



			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Copies the names into an array for MyAdapter. Its rows line up with operatorsPri or
		// operatorsPost, which getCustomView reads by position.
		spinnerValues = new String[worldlist.size()];
		for (i = 0; i < worldlist.size(); i++) {
			spinnerValues[i] = worldlist.get(i);
		}

		myadpOper = new MyAdapter(ctx,
				R.layout.customspinnerlayout, spinnerValues);

		op.setAdapter(myadpOper);

		myadpOper.notifyDataSetChanged();

		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the circle spinner, world already includes the placeholder, so position
				// indexes it directly with no offset.
				if (position != 0) {
					operatorcode = world.get(
							position).getCode();
					operatorname = world.get(
							position).getName();
				} else {
					operatorcode = "";
					operatorname = "";
				}

				showbrowse();

			}

			@Override
			public void onNothingSelected(AdapterView<?> a) {

			}
		});

	}
	/**
	 * The plan-browse link is shown only when both an operator name and a circle name are set.
	 * INVISIBLE rather than GONE keeps its space in the layout.
	 */
	public void showbrowse(){

		System.out.println("opname "+operatorname+" circlename "+circlename);
		if ((operatorname.compareTo("") != 0) && (circlename.compareTo("") != 0)) {

			System.out.println("visible");
			browseplan.setVisibility(View.VISIBLE);
		} else {
			System.out.println("invisible");
			browseplan.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Spinner adapter that draws the same custom row for both the closed spinner and its dropdown.
	 * The text comes from the operator name list and the icon from the matching icon-name list.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int txtViewResourceId,
				String[] objects) {
			super(context, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView. Position 0 becomes a
		 * bold header with a down arrow and no icon. Other rows look up a drawable named by the
		 * icon list, using ic_menu_gallery when the name is "0" or has no drawable.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent,false);
			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.tv_serName);
			if(servicetype.contains("1")){
				if (position==0) {
					ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					left_icon.setVisibility(View.GONE);
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.down, 0);			

					main_text.setTypeface(Typeface.DEFAULT_BOLD);

					main_text.setTextSize(15);
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
					main_text.setText(operatorsPri.get(position));
				}
				else{
					String currentImage = opcPri.get(position).toString();
					showToast("current image......................................"+currentImage);
					main_text.setText(operatorsPri.get(position));
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (currentImage.equals("0")) {

						ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

						left_icon.setImageResource(R.drawable.ic_menu_gallery);

					}
					else {
						// getIdentifier returns 0 for an unknown name, which is why the fallback
						// is chosen on that value.
						int id = getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName());
						Drawable drawable = getResources().getDrawable(id != 0 ? id : R.drawable.ic_menu_gallery);
						ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

						left_icon.setImageDrawable(drawable);
					}

				}
			}
			else{
				if (position==0) {
					ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					left_icon.setVisibility(View.GONE);
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.down, 0);			

					main_text.setTypeface(Typeface.DEFAULT_BOLD);

					main_text.setTextSize(15);
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
					main_text.setText(operatorsPost.get(position));
				}
				else{
					String currentImage = opcPost.get(position).toString();
					main_text.setText(operatorsPost.get(position));
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
					if (currentImage.equals("0")) {

						ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

						left_icon.setImageResource(R.drawable.ic_menu_gallery);

					}
					else {
						int id = getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName());
						Drawable drawable = getResources().getDrawable(id != 0 ? id : R.drawable.ic_menu_gallery);
						ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

						left_icon.setImageDrawable(drawable);
					}

				}
			}

			return mySpinner;
		}
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}

	@Override
	public void onBackPressed(){

		// With no "activity" extra, back behaves normally; when the screen was opened with that
		// extra, back opens HomeActivity instead.
		if(acti.isEmpty()){
			super.onBackPressed();
		}else{
			startActivity(new Intent(ctx, HomeActivity.class));
		}


	}

	/**
	 * Holds one recent-recharge record as strings. Note that the constructor order is number,
	 * transaction, date, status, amount, operator, circle.
	 */
	public class RechargeData {
		private String mob;
		private String tran;
		private String datentime;
		private String status;
		private String amt;
		private String oper;
		private String cir;

		public RechargeData(String mob,String transaction,String date,String status,String amt, String op, String cr) {
			this.status = status;
			this.datentime = date;
			this.mob = mob;
			this.tran = transaction;
			this.amt = amt;
			this.oper = op;
			this.cir = cr;
		}
		public String getCir() {
			return cir;
		}

		public String getMob() {
			return mob;
		}
		public String getOp() {
			return oper;
		}
		public String getAmt() {
			return amt;
		}

		public String getTran() {
			return tran;
		}

		public String getDate() {
			return datentime;
		}

		public String getStatus() {
			return status;
		}


	}

	/**
	 * Shows recent recharges and turns a row tap into a filled form. datalist is the caller's list
	 * itself, while arraylist is a snapshot taken at construction that filter restores from.
	 */
	class ListViewAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		public ListViewAdapter(Context context,List<RechargeData> rechargelist) {
			mContext = context;
			this.datalist = rechargelist;
			inflater = LayoutInflater.from(mContext);
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(rechargelist);
		}

		public class ViewHolder {
			TextView mob;
			TextView trans;
			TextView dt;
			TextView stat;
			Button add;
			TextView amount;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public RechargeData getItem(int position) {

			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Each call inflates a new row and holder; the tag is set, but nothing reads it back.
			final ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.searchlistitem, null);

			holder.mob = (TextView) view.findViewById(R.id.mob);
			holder.add = (Button) view.findViewById(R.id.add_bt);
			holder.trans = (TextView) view.findViewById(R.id.transaction);
			holder.dt = (TextView) view.findViewById(R.id.date);
			holder.amount = (TextView) view.findViewById(R.id.amt);
			holder.stat = (TextView) view.findViewById(R.id.status);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.layoutsearchlistitem);
			view.setTag(holder);

			holder.mob.setText(datalist.get(position).getMob());
			holder.trans.setText(datalist.get(position).getTran());
			holder.dt.setText(datalist.get(position).getDate());
			holder.stat.setText(datalist.get(position).getStatus());
			holder.amount.setText(datalist.get(position).getAmt());
			holder.add.setVisibility(View.GONE);

			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before setText, because setText runs numberWatcher immediately and a
					// ten-digit number would otherwise trigger the server lookup.
					isAutoFetch = false;
					enteredMobile.setText(datalist.get(position).getMob());
					enteredAmount.requestFocus();
					showToast(datalist.get(position).getOp());
					showToast(servicetype);
					
					// Operators are matched by name here, not by code. Prepaid needs a
					// case-insensitive equal name and stops at the first match. Postpaid accepts
					// names containing the stored name and, without a break, ends on the last
					// match.
					if(servicetype.equals("1")){
						for(int i=1;i<operatorsPri.size();i++){
							showToast(operatorsPri.get(i).toString()+"==="+datalist.get(position).getOp());
							if(operatorsPri.get(i).toString().equalsIgnoreCase(datalist.get(position).getOp())){
								op.setSelection(i);
								showToast(datalist.get(position).getOp());
								break;
							}
						}
					}
					else{
						for(int i=1;i<operatorsPost.size();i++){
							showToast(operatorsPost.get(i).toString()+"==="+datalist.get(position).getOp().toLowerCase());
							if(operatorsPost.get(i).toString().contains(datalist.get(position).getOp())){
								op.setSelection(i);
								showToast(datalist.get(position).getOp());
							}
						}		
					}
					
					// Circles are matched by name from index 1, skipping the placeholder, and
					// selecting one fires the circle listener that sets circlecode.
					for(int i=1;i<circle.size();i++){
						showToast(circle.get(i).toString().toLowerCase()+"==="+datalist.get(position).getCir());
						if(circle.get(i).toString().equalsIgnoreCase(datalist.get(position).getCir())){
							cir.setSelection(i);
							showToast(datalist.get(position).getCir());
							break;
						}
					}

				}
			});
			return view;
		}

		// Narrows the recent recharges to those whose number contains the text
		public void filter(String charText) {
			// Matching is a substring test on the number, so "987" keeps every record whose number
			// contains 987, and an empty string restores the snapshot.
			charText = charText.toLowerCase(Locale.getDefault());
			datalist.clear();
			if (charText.length() == 0) {
				datalist.addAll(arraylist);
			} else {
				for (RechargeData wp : arraylist) {
					if (wp.getMob().toLowerCase(Locale.getDefault()).contains(charText)) {
						datalist.add(wp);
					}
				}
			}
			// An empty result hides the recent layout; a later match shows it again.
			if(datalist.size()==0) 
			{
				recLayout.setVisibility(View.GONE);
			} else {
				recLayout.setVisibility(View.VISIBLE);
			}
			notifyDataSetChanged();
		}

	}
	@Override
	public void onSaveInstanceState(Bundle outstate){
		super.onSaveInstanceState(outstate);
	}
}
