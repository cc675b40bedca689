package com.zenveno;

import android.widget.TextView;

public class BrowsePrice {
	 static TextView amount_field;
	 String price;
	/**
	 * Must be called before setPrice, or no field is set.
	 */
	public static void setId(TextView id) {
		//used for get price of recharge
		amount_field = id;
	}
	
	public static void setPrice(String price) {
		amount_field.setText(price);
	}
}
