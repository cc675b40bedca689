/*
 * Keeps a static amount TextView, registered through setId, that setPrice writes into; setId must
 * be called first.
 */
package com.lanlevel;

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
