/*
 * Lets the user start a DTH recharge from a screen placed inside MainActivity's navigation drawer.
 * onCreate inflates the layout into the drawer, reads the user id and member type from LoginPrefs,
 * and calls getOPerator. getOPerator loads a stored JSON operator list from the local database
 * into parallel name, code and image lists and fills the operator spinner. Choosing a spinner
 * entry sets operatorcode and opname. The recharge button checks the number length, the operator
 * and the amount, then passes them with fixed no-promo values to OrderPage.
 */
package com.selratra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTH extends MainActivity
{
	String data="",operatorcode,amount,mobilenumber,promocode,promotype,promoamt,useridrecharge,useridd,membertype,profile_code;
	EditText enteredAmount,entereddthnumber;
	String[] spinnerValues;
	LinearLayout promo_layout;
	LinearLayout browseplan;
	String circlecode;
	String history_id,service_name;
	ImageView contct;
	String servicetype;
	ArrayList<String> imagelist;
	Spinner op,cir;
	Button promocode_btn;
	private Dialog dialog;

	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	Context ctx=this;
	ArrayList<String> opcCode=new ArrayList<String>();
	ArrayList<String> operators=new ArrayList<String>();
	ArrayList<String> circle=new ArrayList<String>();
	String opname="",balan,circlename = "";
	/**
	 * OpNew, OpCodeNew and opcCode are parallel and start with a "Select Operator" placeholder at
	 * index 0, so spinner position p maps to index p of each list.
	 */
	ArrayList<String> OpNew=new ArrayList<String>();
	ArrayList<String> OpCodeNew=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView=layoutInflater.inflate(R.layout.activity_dth, null,false);
		// drawer is inherited from MainActivity and is used here as set up by super.onCreate; the
		// next lines reassign it from the drawer_layout id.
		drawer.addView(contentView, 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setTitle("DTH");

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("DTH");
		op=(Spinner)findViewById(R.id.spinner2);
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		entereddthnumber=(EditText) findViewById(R.id.dthnumber);
		enteredAmount=(EditText) findViewById(R.id.amount);
		promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
		browseplan=(LinearLayout)findViewById(R.id.browse);
		op=(Spinner)findViewById(R.id.spinner2);
		cir=(Spinner)findViewById(R.id.spinner1);


		contct=(ImageView)findViewById(R.id.contact);
		promocode_btn=(Button)findViewById(R.id.promo_submit);
		Button recharge = (Button) findViewById(R.id.datarecharge);

		SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
		useridrecharge= settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();
		useridd=useridrecharge;

		// Only member type "6" keeps the promo section visible; every other type hides it.
		if (membertype.compareTo("6")==0) {
		} else {
			promo_layout.setVisibility(View.GONE);
		}	
		getOPerator("dth");

		servicetype="5";
		recharge.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {

				// Accepts a DTH number of 7 to 12 characters inclusive; a 6-character entry shows
				// "Enter DTH Number".
				if(entereddthnumber.getText().length()>=7 && entereddthnumber.getText().length()<=12)
				{
					// Only the spinner listener sets operatorcode; an empty string means the
					// placeholder is selected.
					if(operatorcode.compareTo("")!=0){
						if(enteredAmount.getText().length()!=0 && !enteredAmount.getText().toString().equals("")){
							try
							{
								mobilenumber=entereddthnumber.getText().toString();
								amount=enteredAmount.getText().toString();

								// OrderPage gets fixed no-promo values: papply N, promo code,
								// amount and type all 0, and payamt equal to the entered amount.
								Intent in = new Intent(ctx, OrderPage.class);
								in.putExtra("cat","dth");
								in.putExtra("number", mobilenumber);
								in.putExtra("papply","N");
								in.putExtra("op_name",opname);
								in.putExtra("op_code",operatorcode);
								in.putExtra("promoCode", "0");

								in.putExtra("promoamt","0");
								in.putExtra("servicetype", servicetype);
								in.putExtra("promotype","0");
								in.putExtra("service_name","DTH");
								in.putExtra("amount", amount);
								in.putExtra("promomessage", "");
								in.putExtra("payamt", amount);
								startActivity(in);
								useridrecharge=useridd;
							}
							catch(Exception e){
								Toast.makeText(ctx,"request Failed",Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ctx,"Enter Amount",Toast.LENGTH_SHORT).show();
						}

					}else{
						Toast.makeText(ctx,"Select Operator",Toast.LENGTH_SHORT).show();
					}

				}
				else{
					Toast.makeText(ctx,"Enter DTH Number",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void getOPerator(String type) 
	{
		world=new ArrayList<WorldPopulation>();
		worldlist=new ArrayList<String>();
		new ArrayList<String>();
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		opcCode.add("Select Operator");

		// createDatabase and open are called before querying the opdth table.
		TestAdapter mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		
		String query1="SELECT * FROM opdth";
		String newOperators = null;

		Cursor c1=mDbHelper.selectQuery(query1);
		// Each row overwrites newOperators, so only the data column of the last row is parsed.
		if(!(c1 == null || c1.getCount()==0) && c1.moveToFirst()){
			do{
				newOperators= c1.getString(c1.getColumnIndex("data"));
			}while(c1.moveToNext());
		}
		if(c1 != null) c1.close();
		try{	
			// With no rows the text "{}" is parsed, and getJSONArray then throws JSONException;
			// world and worldlist stay empty, so the spinner gets no entries at all.
			JSONObject json=new JSONObject(newOperators != null ? newOperators : "{}");
			JSONArray items = json.getJSONArray("dth");
			for(int i=0;i<items.length();i++)
			{
				String str=items.get(i).toString();
				// Each item is a comma-separated string read as code, name and image name, so
				// "A,B,C" gives code A, name B and image C; a comma inside a field shifts the
				// split.
				String[] arr=str.split(",");
				String op=arr[1];
				String cd=arr[0];
				String opc=arr[2];

				OpNew.add(op);
				OpCodeNew.add(cd);
				opcCode.add(opc);
			}
			// world and worldlist are built from OpNew, so they share its indices, including the
			// placeholder at 0.
			for (int i=0; i<OpNew.size();i++)
			{
				String op_name=OpNew.get(i);
				String op_code=OpCodeNew.get(i);

				WorldPopulation worldpop=new WorldPopulation();
				worldpop.setCode(op_code);
				worldpop.setName(op_name);
				
				world.add(worldpop);
				worldlist.add(op_name);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}

		spinnerValues=new String[worldlist.size()];

		for (int i=0;i<worldlist.size();i++){
			spinnerValues[i]=worldlist.get(i);
		}

		op.setAdapter(new MyAdapter(ctx,R.layout.customspinnerlayout, spinnerValues));

		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id)
			{
				// Selecting the placeholder clears the choice, so the recharge button then shows
				// "Select Operator".
				if (pos!=0)
				{
					operatorcode= world.get(pos).getCode();
					opname=world.get(pos).getName();
				}
				else 
				{
					operatorcode= "";
					opname="";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}
		});

			if(dialog.isShowing())
				dialog.dismiss();
	
	

	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed(); 
	}
	private class MyAdapter extends ArrayAdapter<String>
	{
		public MyAdapter(Context prepaid, int txtViewResourceId,String[] objects) {
			super(prepaid,txtViewResourceId, objects);
		}
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}
		public View getCustomView(int position, View convertView,ViewGroup parent) 
		{
			LayoutInflater inflater=((Activity)ctx).getLayoutInflater();
			View mySpinner=inflater.inflate(R.layout.customspinnerlayout, parent, false);
			TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
			// Row text comes from OpNew by position rather than from the array given to the
			// constructor; both hold the same names in the same order.
			main_text.setText(OpNew.get(position));

			// The placeholder row gets bold 15-size text and a down arrow instead of an icon.
			if (position==0){
				ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
				left_icon.setVisibility(View.GONE);
				main_text.setTypeface(Typeface.DEFAULT_BOLD);
				main_text.setTextSize(Float.valueOf(15));
				main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			}else{

				String currentImage=opcCode.get(position);
				// An image name of "0" means the operator has no icon, so the gallery icon is
				// shown.
				if (currentImage.equals("0")){
					ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					left_icon.setImageResource(R.drawable.ic_menu_gallery);
				}else{

					Log.d("Current Image", currentImage);

					// The image field should match a drawable name in this package; if the lookup
					// yields id 0, the gallery icon is shown instead.
					int resId = getResources().getIdentifier(currentImage,"drawable",ctx.getPackageName());
					Drawable drawable = getResources().getDrawable(resId != 0 ? resId : R.drawable.ic_menu_gallery);
					ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					left_icon.setImageDrawable(drawable);
				}
			}	

			return mySpinner;
		}
	}
}
