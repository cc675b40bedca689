/*
 * Screen for starting a DTH recharge inside the navigation drawer inherited from MainActivity. It
 * reads the DTH operator list as JSON from the local opdth table and fills the operator spinner,
 * using the stored icon names for its images. Spinner selection sets operatorcode and opname. The
 * recharge button checks the entered number, operator and amount, then opens OrderPage with the
 * order details and fixed no-promo values. The promo layout is hidden unless the stored membertype
 * is "6".
 */
package com.pelvirel;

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

public class DTH extends MainActivity {
	EditText entereddthnumber, enteredAmount;
	Spinner op;
	String[] spinnerValues;
	String amount, balan, data = "", mobilenumber, operatorcode, circlecode,
			servicetype;

	String history_id, useridd, useridrecharge,membertype,promoamt;

	LinearLayout promo_layout;
	Button promocode_btn;
	String promocode;

	ImageView contct;

	Context ctx = this;

	LinearLayout browseplan;

	ArrayList<String> imagelist;

	Spinner cir;

	ArrayList<String> opcCode = new ArrayList<String>();
	ArrayList<String> operators = new ArrayList<String>();
	ArrayList<String> circle = new ArrayList<String>();

	ArrayList<WorldPopulation> world;
	ArrayList<String> worldlist;
	
	ArrayList<WorldPopulation1> world1;

	String opname = "";
	String circlename = "", profile_code, promotype;

	/**
	 * OpNew (names), OpCodeNew (codes) and opcCode (icon names) are parallel, with the "Select
	 * Operator" placeholder at index 0, so each index matches a spinner position.
	 */
	ArrayList<String> OpNew = new ArrayList<String>();
	ArrayList<String> OpCodeNew = new ArrayList<String>();

	private Dialog dialog;
	String  service_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = inflater.inflate(R.layout.activity_dth, null, false);

		// The DTH layout is added at index 0 of the drawer field inherited from MainActivity
		// before that field is looked up again from drawer_layout below.
		drawer.addView(contentView, 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setTitle("DTH");

		this.drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				this.drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		this.drawer.setDrawerListener(toggle);
		toggle.syncState();

		this.getSupportActionBar().setTitle("DTH");

		op = (Spinner) findViewById(R.id.spinner2);

		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		entereddthnumber = (EditText) findViewById(R.id.dthnumber);
		enteredAmount = (EditText) findViewById(R.id.amount);

		promo_layout = (LinearLayout) findViewById(R.id.promo_layout);

		browseplan = (LinearLayout) findViewById(R.id.browse);

		op = (Spinner) findViewById(R.id.spinner2);

		cir = (Spinner) findViewById(R.id.spinner1);
		contct = (ImageView) findViewById(R.id.contact);

		promocode_btn = (Button) findViewById(R.id.promo_submit);

		final Button recharge = (Button) findViewById(R.id.datarecharge);

		// The user id and member type come from the "LoginPrefs" preferences.
		SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

		useridrecharge = settings.getString("userid", "").toString();

		membertype = settings.getString("membertype", "").toString();

		useridd = useridrecharge;
		String str = membertype;
		// Any membertype other than "6", including an empty one, hides the promo layout.
		if (str.compareTo("6") != 0)

		{
			promo_layout.setVisibility(View.GONE);
		}

		// operatorcode stays null until the spinner reports a selection or the operator data fails
		// to load; selecting position 0 sets it to "".
		getOPerator("dth");

		// Service type "5" goes to OrderPage as the "servicetype" extra.
		servicetype = "5";

		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Accepts 7 to 12 characters inclusive; 6 or 13 characters shows "Enter DTH
				// Number".
				if (entereddthnumber.getText().length() >= 7
						&& entereddthnumber.getText().length() <= 12) {

					// operatorcode is "" when position 0 is selected or the operator data failed
					// to load, which shows "Select Operator".
					if (operatorcode.compareTo("") != 0) {

						if (enteredAmount.getText().length() != 0
								&& !enteredAmount.getText().toString()
										.equals("")) {

							try {

								mobilenumber = entereddthnumber.getText()
										.toString();

								amount = enteredAmount.getText().toString();
								// Promo extras are fixed at "N" or "0" and payamt equals amount,
								// because no promo is applied from this screen.
								Intent in = new Intent(ctx,
										OrderPage.class);
								in.putExtra("cat", "dth");

								in.putExtra("number", mobilenumber);
								
								in.putExtra("papply", "N");
								in.putExtra("op_name", opname);
								in.putExtra("op_code", operatorcode);
								in.putExtra("promoCode", "0");
								in.putExtra("promoamt", "0");
								in.putExtra("servicetype", servicetype);
								in.putExtra("promotype", "0");

								in.putExtra("service_name", "DTH");
								
								in.putExtra("amount", amount);
								in.putExtra("promomessage", "");
								
								in.putExtra("payamt", amount);

								startActivity(in);

								useridrecharge = useridd;
							} catch (Exception e) {
								// Any exception while building or starting the intent shows
								// "request Failed" instead of leaving the screen.
								Toast.makeText(ctx,
										"request Failed",
										Toast.LENGTH_SHORT).show();
							}
						}

						else {
							Toast.makeText(ctx,
									"Enter Amount",
									Toast.LENGTH_SHORT).show();
						}

					} else {

						Toast.makeText(ctx,
								"Select Operator",
								Toast.LENGTH_SHORT).show();

					}

				} else {
					Toast.makeText(ctx,"Enter DTH Number",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	/**
	 * Builds the operator spinner from the local database and then wires selection into
	 * operatorcode and opname. The three placeholder entries are added before parsing so that the
	 * real operators start at index 1.
	 */
	private void getOPerator(String mobDth) {

		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		ArrayList<WorldPopulation> arraylist = new ArrayList<WorldPopulation>();
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		opcCode.add("Select Operator");

		TestAdapter mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();

		// Read the stored DTH operator list
		String query = "SELECT * FROM opdth";
		String newOperators = null;

		Cursor c = mDbHelper.selectQuery(query);
		if (c != null && c.getCount() != 0) {

			if (c.moveToFirst()) {
				do {
					// Each row overwrites newOperators, so only the last row's "data" column is
					// used.
					newOperators = c.getString(c.getColumnIndex("data"));

				} while (c.moveToNext());
			}
		}
		if (c != null) {
			c.close();
		}

		try {

			if (newOperators == null) {
				// A missing row is turned into a JSONException so it shares the catch below that
				// sets operatorcode to "".
				throw new JSONException("No operator data");
			}
			JSONObject json = new JSONObject(newOperators);

			JSONArray items = json.optJSONArray("dth");
			for (int i = 0; i < items.length(); i++) {

				// Each array entry is "code,name,icon"; for example "12,OpA,opa" adds "OpA" to
				// OpNew, "12" to OpCodeNew and "opa" to opcCode.
				String[] arr = items.get(i).toString().split(",");
				String op = arr[1];
				String cd = arr[0];
				String opc = arr[2];

				OpNew.add(op);
				OpCodeNew.add(cd);
				opcCode.add(opc);

			}

			// Bind all operators to the ArrayList
			for (int i = 0; i < OpNew.size(); i++) {

				String op_name = OpNew.get(i);
				String op_code = OpCodeNew.get(i);

				// setCode stores the operator code and setName the name; onItemSelected reads
				// them back with getCode and getName.
				WorldPopulation worldpop = new WorldPopulation();
				worldpop.setCode(op_code);
				worldpop.setName(op_name);
				world.add(worldpop);

				worldlist.add(op_name);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			operatorcode = "";

		}

		// The spinner's values are a copy of worldlist, which is empty or partial if parsing
		// failed before or during the loop above.
		spinnerValues = new String[worldlist.size()];
		for (int i = 0; i < worldlist.size(); i++) {
			spinnerValues[i] = worldlist.get(i);
		}

		op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout,
				spinnerValues));

		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Position 0 is the placeholder, so it clears both values instead of reading
				// world.
				if (position != 0) {
					operatorcode = world.get(position).getCode();

					opname = world.get(position).getName();

				} else {
					operatorcode = "";
					opname = "";

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Dismissed only if it is showing; nothing shown here displays it.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Spinner adapter that uses one custom layout for both the closed view and the dropdown rows.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context prepaid, int txtViewResourceId,
				String[] objects) {
			super(prepaid, txtViewResourceId, objects);
		}

		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			final LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
					parent, false);
			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.tv_serName);
			// The text is read from OpNew by position, not from the adapter's array, which relies
			// on both lists having the same order.
			main_text.setText(OpNew.get(position));
			// The placeholder row is bold, has no icon and shows a down-arrow drawable on its
			// right.
			if (position == 0) {
				ImageView v = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
				v.setVisibility(View.GONE);
				main_text.setTypeface(Typeface.DEFAULT_BOLD);
				main_text.setTextSize(15);
				main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.down, 0);

			} else {
				/* Gets the Current image as operator code; */
				String currentImage = opcCode.get(position);

				// An icon name of "0" gets the generic gallery image.
				if (currentImage.equals("0")) {

					ImageView v = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

					v.setImageResource(R.drawable.ic_menu_gallery);

				} else {
					Log.d("Current Image", currentImage);
					// Any other icon name is resolved as a drawable resource of that name in this
					// app's package.
					Drawable drawable = getResources().getDrawable(
							getResources().getIdentifier(currentImage,
									"drawable", ctx.getPackageName()));
					ImageView left_icon = (ImageView) mySpinner
							.findViewById(R.id.iv_serimg);
					left_icon.setImageDrawable(drawable);

				}

			}
			return mySpinner;
		}
	}
}
