/*
 * Builds the DTH recharge screen inside the navigation drawer inherited from MainActivity.
 * onCreate reads the member type from LoginPrefs, hides the promo area unless it is "6", and calls
 * getOPerator, which loads operator entries from the local opdth table into parallel lists and a
 * spinner. Picking an operator sets operatorcode and opname. The recharge button checks number
 * length, operator and amount, then passes them with fixed promo values to OrderPage. MyAdapter
 * draws each spinner row from the same lists, using the spinner position as the shared index.
 */
package com.lanlevel;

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
	
	
	ArrayList<WorldPopulation1> world1;
	ArrayList<WorldPopulation> world;
	
	private Dialog dialog; 
	Context ctx = DTH.this;
	
	Spinner op;
	String[] spinnerValues;
	
	LinearLayout browseplan;
	ArrayList<String> worldlist,imagelist;
	LinearLayout promo_layout;
	String  useridrecharge,useridd,membertype;
	
	ImageView contct;
	
	EditText entereddthnumber,enteredAmount;

	String mobilenumber,operatorcode,amount,circlecode,profile_code,service_name;
	
	Spinner cir;
	
	Button promocode_btn;
	String promotype,promocode,promoamt,balan,history_id,servicetype;
	/**
	 * opcCode, OpNew and OpCodeNew are parallel: index 0 is the "Select Operator" placeholder and
	 * each index above it holds the image name, display name and code of one operator.
	 */
	ArrayList<String> opcCode = new ArrayList<String>();
	ArrayList<String> operators = new ArrayList<String>();
	ArrayList<String> circle = new ArrayList<String>();
	
	String opname = "",circlename = "";
	
	ArrayList<String> OpNew = new ArrayList<String>();
	ArrayList<String> OpCodeNew = new ArrayList<String>();
	
	String data = "";

     @Override
	protected void onCreate(Bundle savedInstanceState) {
    	

         super.onCreate(savedInstanceState);

         LayoutInflater contentView = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Adds this screen's layout as child 0 of the drawer inherited from MainActivity, so it
         // is the main content that DrawerLayout expects first.
         drawer.addView(contentView.inflate(R.layout.activity_dth, null, false), 0);

         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
         toolbar.setTitle("DTH");
         // drawer is looked up again by id and the toggle attached to it, keeping the toolbar icon
         // in step with the drawer's open and closed state.
         drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

         ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                 toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
         drawer.setDrawerListener(toggle);
         toggle.syncState();
         
         getSupportActionBar().setTitle("DTH");
         op = (Spinner) findViewById(R.id.spinner2);
         // Progress dialog; getOPerator closes it only if it is showing.
         dialog = new Dialog(ctx,R.style.Theme_Dialog);
 		dialog.setContentView(R.layout.customdialodspinner);
        
    	 
    	 entereddthnumber = (EditText) findViewById(R.id.dthnumber);
    	 
    	 enteredAmount = (EditText) findViewById(R.id.amount);
    	 
    	 promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
    	 
    	 browseplan = (LinearLayout) findViewById(R.id.browse);
    	 
    	 op = (Spinner) findViewById(R.id.spinner2);
    	 
    	 cir = (Spinner) findViewById(R.id.spinner1);
    	 
    	 contct = (ImageView) findViewById(R.id.contact);
    	 
    	 promocode_btn = (Button) findViewById(R.id.promo_submit);
    	 
    	 Button recharge = (Button) findViewById(R.id.datarecharge);
    	 
    	 // A missing userid or membertype in LoginPrefs reads as an empty string.
    	 SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		  
		 
		
		 useridrecharge = settings.getString("userid","").toString();
		 membertype = settings.getString("membertype", "").toString();
		 
		 useridd = useridrecharge;
		 
		 // Only member type "6" keeps the promo area; any other value, empty included, hides it.
		 if (membertype.compareTo("6") != 0) 
			{
				promo_layout.setVisibility(View.GONE);
			}
		 
		 // Fills the operator spinner before the click listener is set; servicetype "5" is sent
		 // with every order from this screen.
		 getOPerator("dth");
		 servicetype = "5";
		 
		 recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Checks run in order and stop at the first failure with its own toast: a number
				// of 7 to 12 characters (6 fails, 10 passes), a chosen operator, then a non-empty
				// amount.
				if(entereddthnumber.getText().length() >= 7 && entereddthnumber.getText().length() <= 12)
		    	 {
		    		 // operatorcode is empty when the placeholder row is selected, which is how an
		    		 // unchosen operator is detected.
		    		 if(operatorcode.compareTo("")!= 0)
		    		 {
		    			 if(enteredAmount.getText().length() != 0 && !enteredAmount.getText().toString().equals(""))
		    			 {
		    					 try{
		    						 mobilenumber = entereddthnumber.getText().toString();
		    						 amount = enteredAmount.getText().toString();
		    						 
		    							// OrderPage gets the order with no promo applied: papply
		    							// is "N", promo code, amount and type are "0", and payamt
		    							// equals the entered amount.
		    							Intent intent = new Intent(ctx,OrderPage.class);
		    							intent.putExtra("cat", "dth");
		    							intent.putExtra("number", mobilenumber);
		    							intent.putExtra("papply", "N");
		    							intent.putExtra("op_name", opname);
		    							intent.putExtra("op_code", operatorcode);
		    							intent.putExtra("promoCode", "0");
		    							intent.putExtra("promoamt", "0");
		    							intent.putExtra("servicetype", servicetype);
		    							intent.putExtra("promotype", "0");
		    							intent.putExtra("service_name", "DTH");
		    							intent.putExtra("amount", amount);
		    							intent.putExtra("promomessage", "");
		    							intent.putExtra("payamt", amount);
		    							startActivity(intent);
		    							// Restores useridrecharge from the copy saved in onCreate.
		    							useridrecharge = useridd;
		    					 	 }

		    					 catch(Exception e){
		    						 
		    						 Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
		    					
		    					 }
		    			 }
		    			 
		    			 else{
		    				 Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
		    			 }
		    		 }
		    		 
		    		 else{
		    			 Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
		    		 }
		    	 }
		    	 
		    	 else{
		    		 Toast.makeText(ctx, "Enter DTH Number", Toast.LENGTH_SHORT).show();
		    	 }
				 
			}
		});
    	 

		
		
     }

	/**
	 * Builds the operator spinner for the given category key, here "dth". world and worldlist are
	 * recreated, but OpNew, OpCodeNew and opcCode are appended to; onCreate calls this once.
	 */
	private void getOPerator(String type) {
		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
		opcCode.add("Select Operator");
		
		
		TestAdapter mDbHelper = new TestAdapter(ctx); 
        mDbHelper.createDatabase(); 
        mDbHelper.open();
        
        
        // All rows of opdth are read, but each pass overwrites newOperators, so only the last
        // row's data column is used.
        String query1 = "SELECT * FROM opdth";
		 
     	Cursor c1 = mDbHelper.selectQuery(query1);
     	
     	String newOperators = null; 
		 
        if (c1 != null && c1.getCount() != 0) { 
           if (c1.moveToFirst()) { 
              do { 
                 newOperators = c1.getString(c1.getColumnIndex("data")); 
                 
                 
                 
               } while (c1.moveToNext()); 
           } 
        }
        if (c1 != null)
        	c1.close();
        
        try {
			// With no rows there is no JSON, so control jumps to the catch and the spinner gets no
			// entries, not even the placeholder.
			if (newOperators == null)
				throw new JSONException("no operator data");
			// The data column holds a JSON object keyed by category, and optJSONArray takes the
			// array stored under type.
			JSONObject json = new JSONObject(newOperators);
			JSONArray items = json.optJSONArray(type);
			
			
			// Each entry is "code,name,image"
			for (int i = 0; i < items.length(); i++) {
				
				// For example the entry "12,Name,img" gives code 12, display name Name and image
				// name img.
				String[] arr = items.get(i).toString().split(",");
				
				String op = arr[1];
				String cd = arr[0];
				String opc = arr[2];
				
				OpNew.add(op);
				OpCodeNew.add(cd);
				opcCode.add(opc);
				
			}
			
			// The placeholder is included, so a spinner position equals its index in world.
			for (int i = 0; i < OpNew.size(); i++) {
				String op_name = OpNew.get(i);
				String op_code = OpCodeNew.get(i);

				// world pairs each name with its code so the spinner listener can look both up by
				// position.
				WorldPopulation worldpop = new WorldPopulation();
				worldpop.setCode(op_code);
				worldpop.setName(op_name);
				world.add(worldpop);
				worldlist.add(op_name);
			}
		}

		catch (JSONException e) {
			e.printStackTrace();
		} 

      
		// Copies the names into the array MyAdapter is built on; its length sets the spinner's
		// item count.
		spinnerValues = new String[worldlist.size()];
		
		for (int i = 0; i < worldlist.size(); i++) {
			spinnerValues[i] = worldlist.get(i);
		}
		
		op.setAdapter(new MyAdapter(this, R.layout.customspinnerlayout,spinnerValues));
	   
		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				
				// Position 0 is the placeholder and clears the choice, so the recharge button then
				// reports "Select Operator".
				if (position != 0) {
					operatorcode = world.get(position).getCode();
					opname =  world.get(position).getName();
					
					
				} 
				else{
					operatorcode = "";
					opname = "";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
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
      * Spinner adapter whose closed view and drop-down rows are both drawn by getCustomView.
      */
     private class MyAdapter extends ArrayAdapter<String>{

	    	public MyAdapter(Context context, int textViewResourceId,   String[] objects) {
	    		super(context, textViewResourceId, objects);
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
	    	    View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
	    	    TextView main_text = (TextView) mySpinner .findViewById(R.id.tv_serName);
	    	    // Text comes from OpNew, not from the array given to the constructor; the two
	    	    // match because spinnerValues was copied from worldlist, which mirrors OpNew.
	    	    main_text.setText(OpNew.get(position));
	    	    
	    	    // The placeholder row acts as the prompt: no icon, bold text at size 15 and a down
	    	    // arrow on its right.
	    	    if(position == 0){
	    	    	
	    	    	ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
		    	    
		    	    left_icon.setVisibility(View.GONE);
		    	    
		    	    TextView right_text = (TextView) mySpinner .findViewById(R.id.tv_serName);
		    	    right_text.setTypeface(Typeface.DEFAULT_BOLD);
		    	    right_text.setTextSize(15);
		    	    right_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
		    	    
	    	    }
	    	    
	    	    else{
	    	    	
	    	    	String currentImage = opcCode.get(position);
	    	    	// An image value of "0" means the operator has no icon, so the gallery icon is
	    	    	// shown.
	    	    	if(currentImage.equals("0")){
	    	    		
	    	    		ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
		    	    	left_icon.setImageResource(R.drawable.ic_menu_gallery);
	    	    	}
	    	    	
	    	    	else{
	    	    		
	    	    		Log.d("Current Image",currentImage);
	    	    		
	    	    		// Operator icon is looked up by its drawable name
	    	    		int id = getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName());
	    	    		// getIdentifier returns 0 when no drawable has that name, and the gallery
	    	    		// icon is used instead.
	    	    		Drawable drawable = getResources().getDrawable(id != 0 ? id : R.drawable.ic_menu_gallery);
	    	        	
	    	        	ImageView left_icon = (ImageView) mySpinner .findViewById(R.id.iv_serimg);
	    		    	left_icon.setImageDrawable(drawable);
	    	    	}
	    	        
	    	    }
	    	    return mySpinner;
	    	   }
    	}




}
