/*
 * Renders plan maps as rows showing validity, price, description, and an operator, service and
 * circle line, reusing rows through a ViewHolder. Tapping a price writes the amount into
 * BrowsePrice's static field and finishes the hosting Activity. Each map is read by fixed keys, so
 * maps without a key show "null" in the composed text.
 */
package com.lanlevel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlanAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, String>> list;
	Bitmap bitmap;
	Context context;
	HashMap<String, String> map;

	public BrowsePlanAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder is created only for a new row; a recycled row already carries one in its
		// tag.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.browseplan_list_item,
					null);

			final ViewHolder holder = new ViewHolder();
			holder.val = (TextView) convertView.findViewById(R.id.valid);
			holder.price = (Button) convertView.findViewById(R.id.price);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.circle_type = (TextView) convertView
					.findViewById(R.id.circle_service);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		map = new HashMap<String, String>();
		map = list.get(position);
		holder.val.setText(map.get("Validity"));
		// Displays "Rs " plus the price, for example "Rs 199"; the click handler below depends on
		// this three-character prefix.
		holder.price.setText("Rs " + map.get("Price"));
		holder.desc.setText(map.get("Description"));
		// Builds text such as "(A + B + C)" from the operator, service type and circle values.
		holder.circle_type.setText("(" + map.get("OperatorName") + " + "
				+ map.get("ServiceType") + " + " + map.get("CircleName") + ")");
		// The listener is set on every bind, so a recycled row's button reads the price it
		// currently shows.
		holder.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// strip the "Rs " prefix before handing the amount back
				BrowsePrice.setPrice(holder.price.getText().toString().substring(3));
				((Activity) context).finish();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView val, desc, circle_type;
		Button price;
	}

}
