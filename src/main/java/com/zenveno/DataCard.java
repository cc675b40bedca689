/*
 * Builds the data card recharge screen. It inflates its layout into the drawer inherited from
 * MainActivity and fills an operator spinner from JSON stored in a local database table. When the
 * recharge button is pressed, it checks the entered number, operator and amount, then passes them
 * to OrderPage as intent extras. Three parallel lists of operator names, codes and image names
 * share one index with the spinner positions, with a placeholder at index 0. The spinner listener
 * copies the chosen code and name into fields that the click handler later reads.
 */
package com.zenveno;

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

/**
 * The spinner listener writes operatorcode and opname, and the recharge click handler reads them
 * together with the two text fields, so these fields carry the selection between the two
 * callbacks.
 */
public class DataCard extends MainActivity {
	Spinner op, cir;
	LinearLayout promo_layout,browseplan;
	EditText entereddatacardno, enteredAmount;
	String data = "";
	String useridrecharge, useridd;
	ArrayList<String> circle = new ArrayList<String>();
	/**
	 * opcCode holds each operator's image name, which MyAdapter uses to pick an icon, while OpNew
	 * and OpCodeNew hold names and codes. All three get the placeholder first, so index i in each
	 * list matches spinner position i.
	 */
	ArrayList<String> opcCode = new ArrayList<String>();
	ArrayList<String> OpNew = new ArrayList<String>();
	ArrayList<String> OpCodeNew = new ArrayList<String>();
	String mobilenumber, operatorcode, amount, promocode, promoamt, history_id,
			profile_code, promotype,service_name,membertype,servicetype,circlecode,balan;
	String opname = "", circlename = "";
	ArrayList<WorldPopulation> world ;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist,imagelist;
	String[] spinnerValues;
	private Context ctx = this;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_data, null, false);
		// Uses the drawer set up by MainActivity.onCreate, so super.onCreate must run before this.
		// The content goes in at child index 0, the position DrawerLayout treats as the main
		// content.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open,R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();


		getSupportActionBar().setTitle("Data Card");
		op = (Spinner) findViewById(R.id.spinner2);
		/**progress dialog */
		dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		 entereddatacardno = (EditText) findViewById(R.id.datacard_number);
		 enteredAmount = (EditText) findViewById(R.id.amount);
		 browseplan = (LinearLayout)findViewById(R.id.browse);
		 op = (Spinner) findViewById(R.id.spinner2);
		promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
		Button recharge = (Button) findViewById(R.id.datarecharge);
		SharedPreferences settings = ctx.getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		membertype=settings.getString("membertype", "").toString();
		useridd = useridrecharge;
		// Only member type "6" keeps the promo section visible; any other value, including the
		// empty default when no login was stored, hides it.
		if(membertype.compareTo("6")!=0){
			promo_layout.setVisibility(promo_layout.GONE);
		}
		SharedPreferences pref = getSharedPreferences(
				getString(R.string.sharedlogin),Context.MODE_PRIVATE);
		getOPerator("datacard");
		servicetype="3";

		recharge.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Accepts card numbers of 7 to 12 characters. For example, 10 characters passes,
				// while 6 or 13 shows "Enter card Number". The check counts characters only.
				if (entereddatacardno.getText().length() >= 7
						&& entereddatacardno.getText().length() <= 12) {
					// operatorcode is set to "" when the placeholder row is selected, so this
					// blocks a recharge until a real operator is picked.
					if (operatorcode.compareTo("") != 0) {
						if (enteredAmount.getText().length() != 0
								&& !enteredAmount.getText().toString().equals("")) {
							try {
								mobilenumber = entereddatacardno.getText().toString();
								amount = enteredAmount.getText().toString();
								// The promo extras are fixed at "N" and "0", and payamt equals
								// amount, so this path sends no discount. OrderPage receives the
								// raw text of both fields.
								Intent in=new Intent(ctx,OrderPage.class);
						        in.putExtra("cat", "datacard");
						        in.putExtra("datacard", "mob");
						        in.putExtra("number", mobilenumber);
						        in.putExtra("papply", "N");
						        in.putExtra("op_name", opname);
						        in.putExtra("op_code", operatorcode);
						        in.putExtra("promoCode","0");
						        in.putExtra("promoamt", "0");
						        in.putExtra("servicetype", servicetype);
						        in.putExtra("promotype", "0");
						        in.putExtra("service_name","Datacard");
							    in.putExtra("amount", amount);
								in.putExtra("promomessage","");
								in.putExtra("payamt",amount);
						        startActivity(in);
								useridrecharge = useridd;
							} catch (Exception e) {
								Toast.makeText(ctx, "request Failed",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ctx, "Enter Amount",
									Toast.LENGTH_SHORT).show();
							enteredAmount.setFocusable(true);
						}
					} else {
						Toast.makeText(ctx, "Select Operator",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, "Enter card Number",
							Toast.LENGTH_SHORT).show();
					entereddatacardno.setFocusable(true);
				}
			}
		});
	
		
	}
	/**
	 * Builds the operator lists and the spinner from the database, then wires the selection
	 * listener that feeds operatorcode and opname. The type argument is not read in the body; the
	 * table and JSON key are fixed to datacard.
	 */
	private void getOPerator(final String type) {
		world=new ArrayList<WorldPopulation>();	
		world=new ArrayList<WorldPopulation>();	
		worldlist = new ArrayList<String>();
		new ArrayList<String>();
		
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		opcCode.add("Select Operator");
		
		TestAdapter mDbHelper=new TestAdapter(ctx);
    	mDbHelper.createDatabase();
    	mDbHelper.open();
		
		// Every row is visited, but each one overwrites newOperators, so only the last row's data
		// column is used; with no rows it stays null.
		String query1 = "SELECT * FROM opdatacard";
		Cursor c1 = mDbHelper.selectQuery(query1);
		String newOperators = null;
		if (c1 != null) {
			if (c1.getCount() == 0) {
			} else {
				if (c1.moveToFirst()) {
					do {
						newOperators = c1.getString(c1
								.getColumnIndex("data"));

					} while (c1.moveToNext());
				}
			}
			c1.close();
		}

	
				try {
					// A null result falls back to an empty datacard array, which leaves only the
					// placeholder in the spinner.
					JSONObject json = new JSONObject(newOperators != null ? newOperators : "{\"datacard\":[]}");

					JSONArray items = json.optJSONArray("datacard");
					for (int i = 0; i < items.length(); i++) {
						// Each entry is a comma-separated string read as code, name, image name.
						// For "12,NetOne,netone" the lists get code "12", name "NetOne" and image
						// "netone".
						String m[] = items.get(i).toString()
								.split(",");
						String op = m[1];
						String cd = m[0];
						String opc = m[2];
			
						OpNew.add(op);
						OpCodeNew.add(cd);
						opcCode.add(opc);
					}
					// Walks the name list including the placeholder, so world keeps the same index
					// as the spinner and world.get(position) in the listener matches the chosen
					// row.
					for (int i = 0; i < OpNew.size(); i++) {
						String op_name=OpNew.get(i);
						String op_code=OpCodeNew.get(i);
					
						
							WorldPopulation worldpop = new WorldPopulation();
							worldpop.setCode(op_code.toString());
							worldpop.setName(op_name.toString());
							world.add(worldpop);	
							worldlist.add(op_name);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
		spinnerValues = new String[worldlist.size()];
		for(int i=0;i<worldlist.size();i++)
			spinnerValues[i]=worldlist.get(i);
		// MyAdapter gets spinnerValues for its item count but takes each row's text from OpNew,
		// which holds the same names in the same order.
		op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout,spinnerValues));

		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Position 0 is the placeholder, so selecting it clears the code and name; any
				// other position takes both from world.
				if (position != 0) {
					operatorcode=world.get(position).getCode();
					opname = world.get(position).getName();
					
				}else{
					operatorcode="";
					opname="";
				}
			}
	

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		if(dialog.isShowing())
			dialog.dismiss();
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();	
	}
	/**
	 * Renders both the closed spinner and its dropdown rows with one layout, inflating a new view
	 * on every call instead of reusing convertView.
	 */
	private class MyAdapter extends ArrayAdapter<String>{

		public MyAdapter(Context prepaid, int txtViewResourceId,
				String[] objects) {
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
	        public View getCustomView(int position, View convertView, ViewGroup parent) {
	                LayoutInflater inflater = getLayoutInflater();
	                View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent,false);
	                TextView main_text = (TextView) mySpinner .findViewById(R.id.tv_serName);
	                main_text.setText(OpNew.get(position));
	                // The placeholder row hides its icon and is styled as a bold header with a
	                // down arrow drawn on its right.
	                if(position==0){
	                	ImageView imgview = (ImageView) mySpinner.findViewById(R.id.iv_serimg);	
	      			  imgview.setVisibility(View.GONE);	
	      			main_text.setTypeface(Typeface.DEFAULT_BOLD);
	      			main_text.setTextSize(15);
		      		 main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down,0);
	                
	                }else{
	                String currentImage=opcCode.get(position);
	                // An image name of "0" goes straight to the generic gallery icon without a
	                // resource lookup.
	                if(currentImage.equals("0")){
	                	 ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
		       	        	left_icon.setImageResource(R.drawable.ic_menu_gallery);
	                }else{
	        	String random= currentImage;
		        Log.d("Current Image", random);
		        // The image field is used as a drawable resource name in this package. If no
		        // resource matches, getIdentifier returns 0 and the generic gallery icon is
		        // shown instead.
		        int imageId = getResources().getIdentifier(random, "drawable",ctx.getPackageName());
		        Drawable image = getResources().getDrawable(imageId != 0 ? imageId : R.drawable.ic_menu_gallery);

		        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
		       	left_icon.setImageDrawable(image);
		              }
	        }
		        
	                return mySpinner;
	}
	}
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
}
