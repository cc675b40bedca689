/*
 * Starts a data card recharge by filling an operator spinner from JSON stored in a local database
 * table. It then checks the entered card number, operator and amount, and passes them to OrderPage
 * as intent extras. getOPerator builds three parallel lists (names, codes and image names) whose
 * index 0 is a placeholder. The adapter and the selection listener both index into these lists by
 * spinner position, so they must stay aligned. The selection listener writes operatorcode and
 * opname, which the recharge click handler reads before building the intent.
 */
package com.lanlevel;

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

public class DataCard extends MainActivity
{
	/**
	 * The activity itself; it is used for toasts, intents and the dialog, and MyAdapter casts it
	 * back to Activity to get an inflater.
	 */
	private Context ctx=this;
	EditText entereddatacardno,enteredAmount;
	String amount,history_id;
	LinearLayout browseplan,promo_layout;
	Spinner op,cir;
	String[] spinnerValues;
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	ArrayList<String> imagelist;
	/**
	 * operatorcode and opname are set by the spinner listener, and an empty string means the
	 * placeholder row is selected.
	 */
	String operatorcode,mobilenumber,promocode,useridrecharge,promoamt,circlecode,promotype,servicetype,membertype,service_name,profile_code;
	String data="",useridd;
	ArrayList<String> circle=new ArrayList<String>();
	private Dialog dialog;
	/**
	 * opcCode, OpNew and OpCodeNew are parallel lists: index 0 holds the placeholder, and entry
	 * i+1 comes from JSON element i.
	 */
	ArrayList<String> opcCode=new ArrayList<String>();
	ArrayList<String> OpNew=new ArrayList<String>();
	ArrayList<String> OpCodeNew=new ArrayList<String>();
	String opname="",balan,circlename="";
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_data, null, false);
		// The screen layout is added at child index 0 of the inherited drawer, ahead of the
		// drawer's existing children.
		drawer.addView(contentView, 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// drawer is looked up again here so the toggle is built against the layout found in this
		// activity's view tree.
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Data Card");
		op=(Spinner)findViewById(R.id.spinner2);


		// The dialog is built but not shown here; getOPerator dismisses it only if it happens to
		// be showing.
		dialog=new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		
		entereddatacardno=(EditText)findViewById(R.id.datacard_number);
		
		enteredAmount=(EditText)findViewById(R.id.amount);
		
		browseplan=(LinearLayout)findViewById(R.id.browse);
		
		op=(Spinner)findViewById(R.id.spinner2);
		promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
		
		
		Button recharge=(Button)findViewById(R.id.datarecharge);

		SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs",MODE_PRIVATE);
		useridrecharge=settings.getString("userid", "").toString();
		membertype=settings.getString("membertype", "").toString();
		useridd=useridrecharge;
		// promo section is only shown for member type 6
		if(membertype.compareTo("6")!=0)
		{
			promo_layout.setVisibility(LinearLayout.GONE);
		}
		getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		// Must run after op is looked up, because it sets the adapter and listener on that
		// spinner.
		getOPerator("datacard");
		servicetype="3";
		recharge.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Accepts 7 to 12 characters inclusive: a 10-character number passes, while 6 or
				// 13 characters show "Enter card Number".
				if(entereddatacardno.getText().length()>=7&&entereddatacardno.getText().length()<=12)	 
				{
					// Empty while the placeholder is selected, and holds a code once a real
					// operator row is picked.
					if(operatorcode.compareTo("")!=0)
					{
						if(enteredAmount.getText().length()!=0&&!enteredAmount.getText().toString().equals(""))
						{
							try
							{
									mobilenumber=entereddatacardno.getText().toString();
									amount=enteredAmount.getText().toString();
									// The promo fields are fixed to "N" or "0", and amount and
									// payamt carry the same value, so this path sends no discount.
									Intent i=new Intent(ctx,OrderPage.class);
									i.putExtra("cat", "datacard");
									i.putExtra("datacard","mob");
									i.putExtra("number", mobilenumber);
									i.putExtra("papply", "N");
									i.putExtra("op_name", opname);
									i.putExtra("op_code", operatorcode);
									i.putExtra("promoCode", "0");
									i.putExtra("promoamt", "0");
									i.putExtra("servicetype",servicetype);
									i.putExtra("promotype","0");
									i.putExtra("service_name", "Datacard");
									i.putExtra("amount", amount);
									i.putExtra("promomessage", "");
									i.putExtra("payamt", amount);

									startActivity(i);
									useridrecharge=useridd;
							}

							catch(Exception r)
							{
								Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
							enteredAmount.setFocusable(true);
						}
					}
					else
					{
						Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();
					entereddatacardno.setFocusable(true);
				}
			}
		});
	}

	private void getOPerator(final String type) 
	{
		world=new ArrayList<WorldPopulation>();
		world=new ArrayList<WorldPopulation>();
		worldlist=new ArrayList<String>();
		new ArrayList<String>();

		// The placeholder goes in first so JSON entries start at index 1, matching spinner
		// positions where 0 means no operator.
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		opcCode.add("Select Operator");
		TestAdapter mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		String query1="SELECT * FROM opdatacard";
		Cursor c1 = mDbHelper.selectQuery(query1);
		String newOperators = null;
		// the operator list is stored as JSON in the last row's "data" column
		if (c1 != null && c1.getCount() != 0) {
			if (c1.moveToFirst()) {
				do {
					newOperators = c1.getString(c1
							.getColumnIndex("data"));
				} while (c1.moveToNext());
			}
		}
		if (c1 != null)
			c1.close();
		JSONObject tmpJsonData;
		try
		{
			// Turns missing data into the catch path. worldlist is still empty at that point, so
			// the spinner gets zero items.
			if (newOperators == null)
				throw new JSONException("no operator data");
			tmpJsonData = new JSONObject(newOperators);
			JSONArray newopertors = tmpJsonData.optJSONArray("datacard");
			// each entry is "code,name,image"
			for (int i = 0; i < newopertors.length(); i++) 
			{
				// For example, "X1,Name,icon_x" gives code X1, label Name and image name icon_x.
				String[] arr=newopertors.get(i).toString().split(",");
				String op=arr[1];
				String cd=arr[0];
				String opc=arr[2];
				OpNew.add(op);
				OpCodeNew.add(cd);
				opcCode.add(opc);
			}
			// The loop runs over OpNew including the placeholder, so world and worldlist use the
			// same indices as the spinner positions.
			for (int i = 0; i < OpNew.size(); i++)
			{
				String op_name = OpNew.get(i);
				String op_code = OpCodeNew.get(i);

				WorldPopulation worldpop = new WorldPopulation();
				worldpop.setCode(op_code);
				worldpop.setName(op_name);
				world.add(worldpop);
				worldlist.add(op_name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		spinnerValues = new String[worldlist.size()];
		for (int i = 0; i < worldlist.size(); i++) {
			spinnerValues[i] = worldlist.get(i);
		}
		op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout,spinnerValues));
		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id)
			{
				// Selecting position 0 clears both fields, so a recharge tap then shows "Select
				// Operator".
				if (position != 0) {
					operatorcode = world.get(position).getCode();
					opname = world.get(position).getName();
				} else {
					operatorcode = "";
					opname = "";
				}
			}

			public void onNothingSelected(AdapterView<?> parent) 
			{

			}

		});

		if(dialog.isShowing())
			dialog.dismiss();
	}

	protected void onRestart() 
	{
		super.onRestart(); 
	}
	public void onBackPressed()
	{
		super.onBackPressed();      
	}
	/**
	 * Renders both the closed spinner and its dropdown with one layout. It reads the label from
	 * OpNew and the image from opcCode by position instead of from the array it was given; these
	 * line up because spinnerValues was copied from OpNew in the same order.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
			super(prepaid, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		public View getCustomView(int position, View convertView,ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
					parent, false);
			TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
			main_text.setText(OpNew.get(position));

			// The placeholder row has no icon, bold text and a down-arrow drawable on its right.
			if (position == 0) {
				ImageView left_icon = (ImageView) mySpinner
						.findViewById(R.id.iv_serimg);
				left_icon.setVisibility(View.GONE);

				main_text.setTypeface(Typeface.DEFAULT_BOLD);
				main_text.setTextSize(15);
				main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.down, 0);
			} else {
				String currentImage = opcCode.get(position);
				// An image name of "0" selects the default gallery icon.
				if (currentImage.equals("0")) {
					ImageView left_icon = (ImageView) mySpinner
							.findViewById(R.id.iv_serimg);
					left_icon.setImageResource(R.drawable.ic_menu_gallery);
				} else {
					Log.d("Current Image", currentImage);
					// getIdentifier returns 0 when no drawable has that name, which then falls
					// back to the gallery icon.
					int id = getResources().getIdentifier(currentImage,
							"drawable", ctx.getPackageName());
					Drawable drawable = getResources().getDrawable(id != 0 ? id : R.drawable.ic_menu_gallery);

					ImageView left_icon = (ImageView) mySpinner
							.findViewById(R.id.iv_serimg);
					left_icon.setImageDrawable(drawable);
				}
			}
			return mySpinner;
		}
	}
}
