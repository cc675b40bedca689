/*
 * Runs the landline recharge screen inside the navigation drawer inherited from MainActivity. On
 * create it reads the login preferences and builds the operator spinner from JSON stored in a
 * local database table. A recharge button checks the entered number, operator and amount, then
 * opens OrderPage with the order details as intent extras. Three lists shared across the class
 * hold operator names, codes and image names at the same index as the spinner position. The
 * spinner listener writes operatorcode and opname, which the button handler reads later.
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

public class LandLine extends MainActivity{
	EditText acno;
	LinearLayout browseplan;
	ImageView contct;
	String data="";
	Context ctx=this;
	EditText enteredAmount;
	EditText enteredlandlinehnumber;
	String membertype,useridd,balan;
	/**
	 * Parallel to OpCodeNew and opcCode: index 0 is the "Select Operator" placeholder and index i
	 * matches spinner position i in every list.
	 */
	ArrayList<String> OpNew=new ArrayList<String>();
	ArrayList<String> OpCodeNew=new ArrayList<String>();
	/**
	 * operatorcode is set by the spinner listener to the chosen operator's code, or to "" while
	 * the placeholder is selected.
	 */
	String operatorcode,profile_code,useridrecharge;
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	String[] spinnerValues;
	Spinner op,cir;
	String opname = "", circlename = "", amount;
	ArrayList<String> opcCode=new ArrayList<String>();
	Button promocode_btn;
	LinearLayout promo_layout;
	ArrayList<String> operators= new ArrayList<String>();
	ArrayList<String> circle= new ArrayList<String>();
	ArrayList<String> imagelist;
	String history_id,service_name;
	private Dialog dialog;
	String promotype,promoamt,promocode,circlecode;
	String servicetype;
	EditText stdcode;
	String std_code;
	String mobilenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflate.inflate(R.layout.activity_land_line, null, false);
		// Inserts this screen as the first child of the inherited drawer, because DrawerLayout
		// expects its main content view at index 0.
		drawer.addView(contentView, 0);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setTitle("LandLine");

		// The drawer is looked up again by id so the toggle is attached to the layout now on
		// screen.
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("LandLine");
		op=(Spinner) findViewById(R.id.spinner2);

		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		enteredlandlinehnumber=(EditText) findViewById(R.id.landlinenumber);
		acno=(EditText) findViewById(R.id.acnumber);
		enteredAmount=(EditText) findViewById(R.id.amount);
		promo_layout=(LinearLayout) findViewById(R.id.promo_layout);
		browseplan=(LinearLayout) findViewById(R.id.browse);
		op=(Spinner) findViewById(R.id.spinner2);
		stdcode=(EditText) findViewById(R.id.std_code);
		promocode_btn=(Button) findViewById(R.id.promo_submit);
		Button recharge = (Button)findViewById(R.id.datarecharge);

		// Missing preference keys read back as "", so a logged-out state gives an empty user id
		// and member type.
		SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();
		useridd=useridrecharge;
		useridd=useridrecharge;

		// The promo section stays visible only for member type "6"; any other value, including "",
		// hides it.
		if(membertype.compareTo("6")!=0){
			promo_layout.setVisibility(View.GONE);
		}

		getOPerator("landline");
		// Service type "6" is sent to OrderPage with every landline order from this screen.
		servicetype="6";

		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in a fixed order and only the first failure is reported. The
				// number needs at least 7 characters and an STD code, then an operator must be
				// chosen, then an amount entered. For example, "12345" fails the first check even
				// if the other fields are filled.
				if (enteredlandlinehnumber.getText().length() < 7||stdcode.getText().toString().compareTo("")==0) {
					Toast.makeText(ctx,"Enter LandLine Number",Toast.LENGTH_SHORT).show();
				} else  if(operatorcode.compareTo("")==0){
					Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
				}else if(enteredAmount.getText().length() == 0 || enteredAmount.getText().toString() == "") {
					Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
			   } else {
					try{
						std_code=stdcode.getText().toString();
						// Joins the STD code and number with a dash, e.g. "022" and "1234567" give
						// "022-1234567", which is sent as the "number" extra.
						mobilenumber=std_code.concat("-"+enteredlandlinehnumber.getText().toString());
						amount = enteredAmount.getText().toString();
						Intent intent = new Intent(ctx, OrderPage.class);
						intent.putExtra("cat", "landline");
						intent.putExtra("number", mobilenumber);
						// No promo is applied from this screen, so the promo extras carry fixed
						// "N"/"0"/"" values and payamt equals amount.
						intent.putExtra("papply", "N");
						intent.putExtra("op_name", opname);
						intent.putExtra("op_code", operatorcode);
						intent.putExtra("promoCode", "0");
						intent.putExtra("acno",acno.getText().toString());
						intent.putExtra("promoamt", "0");
						intent.putExtra("servicetype", servicetype);
						intent.putExtra("promotype","0");
						intent.putExtra("service_name", "Landline");
						intent.putExtra("amount", amount);
						intent.putExtra("promomessage","");
						intent.putExtra("payamt", amount);
						startActivity(intent);
						useridrecharge=useridd ;

					}catch (Exception e) {
						Toast.makeText(ctx,"request Failed",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * Opens the bundled database through TestAdapter, reads the opland table and parses the
	 * "landline" array. It fills the three parallel lists and WorldPopulation entries, then binds
	 * the spinner adapter and selection listener.
	 */
	private void getOPerator(String type) {

		TestAdapter mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();

		// The placeholder is added to all three lists first so that index 0 is the same header row
		// in every list and in the spinner.
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		opcCode.add("Select Operator");

		Cursor c = null;
		String reg = null;
		String query = "SELECT * FROM opland";
		c = mDbHelper.selectQuery(query);

		// the last row's "data" column holds the operator list as JSON
		if (c != null && c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					reg = c.getString(c.getColumnIndex("data"));

				} while (c.moveToNext());
			}
		}
		if (c != null) {
			c.close();
		}

		// With no row, unparsable JSON or no "landline" array, the exception is caught and the
		// spinner shows only the placeholder.
		try {
			JSONObject json = new JSONObject(reg);
			showToast("json" + reg);
			JSONArray jsn = json.optJSONArray("landline");

			showToast("json" + jsn);

			// each entry is "code,name,image"
			for (int tupple = 0; tupple < jsn.length(); tupple++) {
				// An entry "LL1,Sample,img_ll1" adds "Sample" to OpNew, "LL1" to OpCodeNew and
				// "img_ll1" to opcCode. An entry with fewer than three parts throws, which ends
				// the loop but keeps the entries already added.
				String[] data = jsn.get(tupple).toString().split(",");
				String op = data[1];
				String cd = data[0];
				String opc = data[2];
				OpNew.add(op);
				OpCodeNew.add(cd);
				opcCode.add(opc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

			// world is built from the same lists in the same order, so world.get(position) in the
			// listener returns the operator shown at that spinner position.
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			worldlist = new ArrayList<String>();
			for (int i = 0; i < OpNew.size(); i++) {
				String op_name = OpNew.get(i);
				String op_code = OpCodeNew.get(i);
				WorldPopulation worldpop = new WorldPopulation();
				worldpop.setCode(op_code);
				worldpop.setName(op_name);
				world.add(worldpop);
				worldlist.add(op_name);
			}

		System.out.println("Lengthpost-" + OpNew);
		System.out.println("Lengthpri-" + OpCodeNew);

		// Copies the names into an array for the adapter; it holds the same entries as OpNew.
		spinnerValues =new String[worldlist.size()] ;

		for (int i = 0; i < worldlist.size(); i++) {
			spinnerValues[i] = worldlist.get(i);
		}

		op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));

		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Position 0 is the placeholder, so choosing it clears the code and name and the
				// recharge button then reports "Select Operator".
				if (position != 0) {

					operatorcode = world.get(position).getCode();
					opname = world.get(position).getName();
				} else {
					operatorcode = "";
					opname="";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	// messages starting with "Toast" are shown to the user, the rest is logged
	public void showToast(String toast) {
		// Posting to the UI thread lets callers on any thread use this. The shown text starts at
		// the first space and keeps it, e.g. "Toast Done" shows " Done".
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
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
	 * Renders both the closed spinner and its drop-down rows through getCustomView. Text and icons
	 * are read by position from OpNew and opcCode.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
			TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
			main_text.setText(OpNew.get(position));
			// The placeholder row is styled as a header: bold text, a down-arrow drawable on the
			// right and no operator icon.
			if (position == 0) {

				ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
				left_icon.setVisibility(View.GONE);
				main_text.setTypeface(Typeface.DEFAULT_BOLD);
				main_text.setTextSize(15);
				main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			} else {
				String currentImage = opcCode.get(position);
				// An image name of "0" means the operator has no icon, so the gallery icon is
				// used.
				if (currentImage.equals("0")) {

					ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					left_icon.setImageResource(R.drawable.ic_menu_gallery);

				} else {

					// The image name is looked up as a drawable in this package, e.g. "img_ll1"
					// resolves to that drawable if it exists. getIdentifier returns 0 when no such
					// resource exists, and that case falls back to the gallery icon.
					int id = getResources().getIdentifier(
									currentImage, "drawable", ctx.getPackageName());
					Drawable myicon = getResources().getDrawable(id != 0 ? id : R.drawable.ic_menu_gallery);

					ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					left_icon.setImageDrawable(myicon);
				}
			}

			return mySpinner;
		}
	}
}
