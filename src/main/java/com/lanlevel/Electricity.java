/*
 * Fills a provider spinner from operator data kept in a local database, fetches bill details for a
 * consumer number, and hands a payment on to OrderPage. getData builds lists whose index 0 is a
 * placeholder, so spinner positions map straight onto operator codes and names. The details link
 * sends an "elec" request on a background thread, splits the reply text into lines, and shows them
 * through setBillDetails on the UI thread. The recharge button validates the inputs and starts
 * OrderPage with the bill data as intent extras.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Electricity extends MainActivity {
	
	Context ctx=this;
	Spinner OpElect;
	String	operatorcode;
	String 	opname,amount,unit_number;
	String useridd;
	String balan;
	TextView viewDetail;
	TextView details,te,tn,bt;
	/**
	 * These are parallel lists: a provider's name and code share one index, and index 0 holds the
	 * "Select Operator" placeholder added in getData.
	 */
	ArrayList<String> OpNew=new ArrayList<String>();
	ArrayList<String> OpCodeNew=new ArrayList<String>();
	
	EditText ca_no,due_date;
	EditText amount_edit;
	EditText custnumabre_edit;
	EditText unit_no;
	EditText billingUnit;
	/**
	 * Public and static, so the last entered customer number outlives this activity instance. It
	 * is not passed to OrderPage as an extra.
	 */
	public static String customer_number;
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	String useridrecharge;
	String membertype;
	String circlecode;
	ArrayList<String> worldlist1;
	ArrayList<String> operators=new ArrayList<String>();
	String ca_no_text;
	String date;
	private int year;
	private int month;
	private int day;
	

	JSONArray jsonarray,jsonarray1;
	private Dialog dialog;
	JSONObject jsonobject,jsonobject1;
	
	 
	
	static String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_electricity, null, false);
		// The layout is placed inside the inherited drawer. The findViewById lookups below find
		// its views only after this attachment.
		drawer.addView(contentView, 0);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); 
        setSupportActionBar(toolbar);
        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Electricity");
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		// Cancelable, so the user can dismiss the spinner while the request thread keeps running.
		dialog.setCancelable(true);
		SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge=settings1.getString("userid","").toString();
		membertype=settings1.getString("membertype","").toString();
		
		viewDetail=(TextView)findViewById(R.id.tv_viewdetails);
		details=(TextView)findViewById(R.id.tv_details);
		ca_no=(EditText)findViewById(R.id.ca_no);
		amount_edit=(EditText)findViewById(R.id.amount_edit);
		unit_no=(EditText)findViewById(R.id.unit_no);
		due_date=(EditText)findViewById(R.id.due_date);
		custnumabre_edit=(EditText)findViewById(R.id.custnumabre_edit);
		OpElect=(Spinner)findViewById(R.id.elec_provider);
		billingUnit=(EditText)findViewById(R.id.bellingunit);
		
		Button recharge=(Button)findViewById(R.id.recharge);
		
		useridd=ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid","").toString();
		
		// Today's date. Calendar.MONTH is zero-based, so month holds 0 for January.
		Calendar c = Calendar.getInstance();
		  year = c.get(Calendar.YEAR);
		  month = c.get(Calendar.MONTH);
		  day = c.get(Calendar.DAY_OF_MONTH);

		System.out.println("--"+getString(R.string.domain_name)+"?from=123&message="+membertype+"%20OPTRS%20"+useridd+"%207");				
		getData();
		viewDetail.setOnClickListener(new View.OnClickListener() {
			 @Override
			    public void onClick(View v) {
				 SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
				 // Accepts consumer numbers of 7 to 12 characters inclusive: a length of 6 is
				 // rejected and 12 is accepted. Any characters count, not only digits.
				 if(ca_no.getText().length()<7||ca_no.getText().length()>12)
		            {
		            	Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT).show(); 	
		            }
		            else if(OpElect.getSelectedItemPosition()==0)
		            {
		            	Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show(); 	
		            }
		            else
		            {	

					// The IP and device id come from values saved in preferences under "devip" and
					// "devid". Empty strings are sent if they are absent.
					final String devip = settings.getString("devip", "").toString();
					
					final String devid = settings.getString("devid", "").toString();
					
					final String mcode = settings.getString("mcode", "").toString();
		            final ArrayList<String> key = new ArrayList<String>();
					final ArrayList<String> data = new ArrayList<String>();
					String urll = getString(R.string.domain_name);
					// Eight values pair by index with the eight names in key. The operator code is
					// read from OpCodeNew at the spinner position, which lines up because both
					// share the placeholder at 0.
					data.add(urll);
					data.add("elec");
					data.add(mcode);
					data.add(devid);
					data.add(devip);
					data.add(ca_no.getText().toString());
					data.add(OpCodeNew.get(OpElect.getSelectedItemPosition()));
					data.add(getResources().getString(R.string.long_code));
					
					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("canumber");
					key.add("operatorcode");
					key.add("LongCode");

					// This text has no "Toast" unless a value contains it, so showToast only logs
					// it.
					showToast("Key="+key+"\n data="+data);
					 dialog.show();
					Thread dd = new Thread() {
						public void run() {

						
						GetResponce as = new GetResponce(ctx, key, data);
						try {
							String res = as.execute().get().toString();
							showToast(res);
							

							// Keeps the characters from index 11 up to three before the end. For a
							// 30-character reply that is indices 11 to 26. A reply shorter than 14
							// characters throws StringIndexOutOfBoundsException, which is caught
							// below.
							res=res.substring(11,res.length()-3);
							showToast(res);

							String billinfo="";
							// Splits on every comma, and each piece loses its first and last
							// character: "xabcx" becomes "abc" plus a newline. A piece shorter
							// than two characters throws StringIndexOutOfBoundsException.
							String bill[]=res.split(",");
							
							for(int i=0;i<bill.length;i++){
								billinfo=billinfo.concat(bill[i].substring(1,bill[i].length()-1)+"\n");

							showToast(billinfo);
						
							}
							// Posts the assembled lines to the UI thread. The spinner dialog is
							// dismissed after this and on each caught path.
							setBillDetails(billinfo);
							dialog.dismiss();
						} catch (InterruptedException e) {
							showToast("Toast InterruptedException");
							dialog.dismiss();
						} catch (ExecutionException e) {
							showToast("Toast ExecutionException");
							dialog.dismiss();
						} catch (StringIndexOutOfBoundsException e) {
							showToast("Toast StringIndexOutOfBoundsException");
							dialog.dismiss();
						}
						dialog.dismiss();
						}
					};
					dd.start();
				
		            }
			    }
		        });
		
		
		
		
		
		
		recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The spinner listener sets operatorcode: a provider's code for positions above 0,
				// and an empty string for the placeholder.
				if(operatorcode!="")
				{
				  // Uses the same 7 to 12 length rule as the details check, then requires a
				  // non-empty amount and customer number. Only the first failing check is
				  // reported.
				  if(ca_no.getText().length()<7||ca_no.getText().length()>12)
		            {
		            	Toast.makeText(ctx, "Please Consumer Account(CA) No.", Toast.LENGTH_SHORT).show(); 	
		            }
		            else if(!(amount_edit.getText().length()!=0&&amount_edit.getText().toString()!=""))
		            {
		            	Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show(); 	
		            }
		            else if(!(custnumabre_edit.getText().length()!=0&&custnumabre_edit.getText().toString()!=""))
		            {
		            	Toast.makeText(ctx, "Please Enter Customer Number", Toast.LENGTH_SHORT).show(); 	
		            }
		            else{
		            	try{
		            	
		            	ca_no_text=ca_no.getText().toString();
		            	amount=amount_edit.getText().toString();
		            	
		            	customer_number=custnumabre_edit.getText().toString();
		            	
		            	useridrecharge=useridd;
		            	
		            	// OrderPage receives the consumer number as "number", the entered amount
		            	// as both "amount" and "payamt", the due date as "cycle", and fixed values
		            	// for "papply" and the promo fields.
		            	Intent intent = new Intent(ctx, OrderPage.class);
		                intent.putExtra("cat", "electricity");
		                intent.putExtra("number", ca_no_text);
		                intent.putExtra("papply", "N");
		                intent.putExtra("op_name", opname);
		                intent.putExtra("op_code", operatorcode);
		                
		                intent.putExtra("cycle", due_date.getText().toString());
		                intent.putExtra("billingUnit", billingUnit.getText().toString());
		                intent.putExtra("promoCode","0"); 
		                intent.putExtra("promoamt","0"); 
		                intent.putExtra("servicetype","Electricity");
		                intent.putExtra("promotype","0"); 
		                intent.putExtra("service_name","Electricity"); 
		                intent.putExtra("amount", amount);
		                intent.putExtra("promomessage", "");
		                intent.putExtra("payamt", amount);
		      
		                startActivity(intent);
		            }
		            	
		            	catch(Exception e)
		            	{
		            		// Covers failures while building or starting the intent, reported with
		            		// a generic toast.
		            		Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
		            	}
		            }	
				}
				else
				{
					Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
	}
	
		/**
		 * Must run before any click, because it fills OpNew, OpCodeNew and world, which the
		 * listeners index by spinner position.
		 */
		private void getData() {
		TestAdapter mDbHelper;
		mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		
		// Each row overwrites newOperators, so only the last row's "data" text is parsed. With no
		// rows it stays null and "{}" is parsed instead, leaving only the placeholder in the
		// spinner.
		String query1="SELECT * FROM opele";
		String newOperators = null;
		Cursor c1 = mDbHelper.selectQuery(query1);
		if (c1 != null && c1.getCount() != 0) {
			if (c1.moveToFirst()) {
				do {

					newOperators = c1.getString(c1.getColumnIndex("data"));

				} while (c1.moveToNext());
			}
		}
		if (c1 != null) {
			c1.close();
		}
		
		try {
			
			JSONObject json = new JSONObject(newOperators != null ? newOperators : "{}");
			JSONArray items = json.optJSONArray("electricity");
			for (int i = 0; items != null && i < items.length(); i++) {
				// Each "electricity" entry is a "code,name" string: "A1,City Power" gives code
				// "A1" and name "City Power", and text after a second comma is dropped. An entry
				// without a comma makes arr[1] throw ArrayIndexOutOfBoundsException, which the
				// JSONException catch does not handle.
				String[] arr=items.get(i).toString().split(",");
				String op=arr[1];
				String cd=arr[0];
				OpNew.add(op);
				OpCodeNew.add(cd);
			}
			
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			worldlist = new ArrayList<String>();
			worldlist1 = new ArrayList<String>();
			
			// world mirrors OpNew and OpCodeNew index for index, so world.get(position) in the
			// listener returns the selected row's code and name.
			for (int i = 0; i < OpNew.size(); i++) {
				String op_name=OpNew.get(i);
				String op_code=OpCodeNew.get(i);
				
				 WorldPopulation worldpop = new WorldPopulation();
				 worldpop.setCode(op_code);
				 worldpop.setName(op_name);
				 world.add(worldpop);
				 worldlist.add(op_name);
				 
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CustemAdepterSpinner customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, worldlist);
		OpElect.setAdapter(customSpinnerAdapter1);
		OpElect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Choosing the placeholder clears both values to empty strings.
				if(position!=0)
				{
					operatorcode=world.get(position).getCode();
					opname=world.get(position).getName();
				}
				else
				{
					operatorcode="";
					opname="";
				}
				
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
	
			}
		});
		
		
	}
	
	/**
	 * Zero-pads to two digits: pad(7) gives "07" and pad(12) gives "12".
	 */
	private static String pad(int c)
	  {
	    if (c >= 10)
	    {
	      return String.valueOf(c);
	    }
	    else
	    {
	      return "0" + String.valueOf(c) ;
	    }
	  }
	
	public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() 
        {
              public void run() 
              {

              	// Text containing "Toast" is shown from its first space onward, with the space
              	// kept. Anything else, including the raw replies above, is only logged.
              	if(toast.contains("Toast"))
					{
					String tosaststr=toast.substring(toast.indexOf(' '));
					Toast.makeText(Electricity.this, tosaststr, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Log.d("result",toast);
					}
            	
            	
              }    
        });
    }

	/**
	 * Called from the request thread, so the view updates are posted to the UI thread. The details
	 * view becomes visible after the first successful fetch.
	 */
	public void setBillDetails(final String toast)
    {
        runOnUiThread(new Runnable() 
        {
              public void run() 
              {
              	
            	 	details.setText(toast);
            	 	viewDetail.setText("Bill Information");	
					details.setVisibility(View.VISIBLE);
            	
            	
            	
              }    
        });
    }
	
	/**
	 * Both overrides only call the parent implementation.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
