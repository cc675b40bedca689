/*
 * Static hook: setId stores a TextView and setPrice writes text into it, so setId must run first.
 */
package com.obverio;

import android.widget.TextView;

public class BrowsePrice {
	static  TextView amount_field;
	String price;
	
	public static void setId(TextView id) {
		amount_field = id;
	}
	public  static void setPrice(String price) {
		amount_field.setText(price);
	}
}
