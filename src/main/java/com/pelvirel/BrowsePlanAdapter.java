/*
 * Shows plan entries, each a string map, as rows holding validity, a price button, a description
 * and an operator/service/circle line. Recycled views keep their ViewHolder in the view's tag.
 * Tapping a price writes the amount into the field registered with BrowsePrice and finishes the
 * hosting activity, so the context must be an Activity.
 */
package com.pelvirel;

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
	Context context;
	HashMap<String, String> map;
	Bitmap bitmap;

	public BrowsePlanAdapter(Context context, ArrayList<HashMap<String, String>> list1) {
		this.context = context;
		list = list1;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		// Only a new view is inflated and given a new holder; a recycled view brings its holder
		// back from the tag.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.browseplan_list_item, null);
			holder = new ViewHolder();

			holder.val = (TextView) convertView.findViewById(R.id.valid);
			holder.price = (Button) convertView.findViewById(R.id.price);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.circle_type = (TextView) convertView.findViewById(R.id.circle_service);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		map = new HashMap<String, String>();
		map = list.get(position);

		holder.val.setText(map.get("Validity"));
		holder.price.setText("Rs " + map.get("Price"));
		holder.desc.setText(map.get("Description"));
		// For values A, B and C this reads "(A + B + C)"; a missing key is concatenated as "null".
		holder.circle_type.setText("(" + map.get("OperatorName") + " + " + map.get("ServiceType") + " + " + map.get("CircleName") + ")");

		// The listener reads the button's own text, so "Rs 199" yields "199" once the
		// three-character prefix is cut.
		holder.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Strip the "Rs " prefix before handing the amount back
				BrowsePrice.setPrice(holder.price.getText().toString().substring(3));
				((Activity) context).finish();
			}
		});

		return convertView;

	}

	class ViewHolder {
		TextView val;
		TextView desc;
		Button price;
		TextView circle_type;
	}

}
