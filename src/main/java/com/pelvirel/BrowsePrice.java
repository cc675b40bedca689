/*
 * Static hook: setId registers the amount field that setPrice later fills, so setId must run
 * first.
 */
package com.pelvirel;

import android.widget.TextView;

public class BrowsePrice {
	 static TextView amount_field;
	String price;

	public static void setId(TextView id) {
		BrowsePrice.amount_field = id;
	}

	public static void setPrice(String price) {
		amount_field.setText(price);

	}

}
