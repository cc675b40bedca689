package com.selratra;

import android.widget.TextView;

/**
 * Static hand-off of a chosen plan price into a caller's amount field.
 */
public class BrowsePrice {
	static TextView amount_field;
	String price;
	public static void setId(TextView t) {
		amount_field = t;
	}
	/**
	 * setId must come first; otherwise amount_field is null.
	 */
	public static void setPrice(String p) {
		amount_field.setText(p);
	}
}
