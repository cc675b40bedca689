package com.selratra;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Static hand-off of a chosen plan price into a caller's amount field.
 */
public class BrowsePrice {
	static TextView amount_field;
	private static WeakReference<TextView> amount_field_ref;
	String price;
	public static void setId(TextView t) {
		amount_field_ref = new WeakReference<TextView>(t);
	}
	/**
	 * setId must come first; otherwise there is no field to set.
	 */
	public static void setPrice(String p) {
		TextView t = amount_field_ref == null ? null : amount_field_ref.get();
		if (t != null) {
			t.setText(p);
		}
	}
}
