/*
 * Renders plan maps as rows showing validity, price, description and an operator, service and
 * circle line, reusing row views through a tagged ViewHolder. Tapping a row's price button writes
 * the number through BrowsePrice's static field and finishes the host activity. So the context
 * must be an Activity, and BrowsePrice.setId must have been called first.
 */
package com.obverio;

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

	Context context;
	Bitmap bitmap;
	HashMap<String, String> map;

	public ArrayList<HashMap<String, String>> list;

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

	/**
	 * Caches the four child views, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView val;
		TextView desc;
		TextView circle_type;
		Button price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.browseplan_list_item, null);
			final ViewHolder holder = new ViewHolder();
			holder.val = (TextView) convertView.findViewById(R.id.valid);
			holder.price = (Button) convertView.findViewById(R.id.price);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.circle_type = (TextView) convertView
					.findViewById(R.id.circle_service);

			convertView.setTag(holder);

		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		map = new HashMap<String, String>();
		map = list.get(position);

		// Each row reads the keys Validity, Price, Description, OperatorName, ServiceType and
		// CircleName from its map.
		holder.val.setText(map.get("Validity"));

		holder.price.setText("Rs " + map.get("Price"));

		holder.desc.setText(map.get("Description"));

		// For example, operator A, service B and circle C show as "(A + B + C)".
		holder.circle_type.setText("(" + map.get("OperatorName") + " + "
				+ map.get("ServiceType") + " + " + map.get("CircleName") + ")");
		// Final copy for the listener. The listener is set again on every bind, so a recycled row
		// reports its current price.
		final ViewHolder holder1 = holder;
		// For example, "Rs 199" becomes "199" before it is written to the amount field.
		holder.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Strip the "Rs " prefix before handing the price back
				BrowsePrice.setPrice(holder1.price.getText().toString()
						.substring(3));
				((Activity) context).finish();

			}
		});

		return convertView;
	}

}
