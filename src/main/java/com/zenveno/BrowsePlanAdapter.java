package com.zenveno;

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

/**
 * Each list item is a map read by the keys Validity, Price, Description, OperatorName, ServiceType
 * and CircleName.
 */
public class BrowsePlanAdapter extends BaseAdapter {
    Context context;
    HashMap<String, String> map;
    public ArrayList<HashMap<String, String>> list;
    Bitmap bitmap;

    // Constructor of BrowsePlanAdapter
    public BrowsePlanAdapter(Context context, ArrayList<HashMap<String, String>> list2) {
        this.context = context;
        this.list = list2;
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

    // ViewHolder is used to optimise our code and to avoid repetedly user findIdView()
    class ViewHolder {
        TextView val, desc, circle_type;
        Button price;
    }

    // Create a view which will have data present to be or avaleble for user

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {


        // Views are recycled. The holder is attached only when a row is first inflated and reused
        // after that.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.browseplan_list_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.val = (TextView) convertView.findViewById(R.id.valid);
            holder.price = (Button) convertView.findViewById(R.id.price);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.circle_type = (TextView) convertView.findViewById(R.id.circle_service);


            // using tag we are setting our holder to viewholder class
            convertView.setTag(holder);
        }
        // This is used for using getTag() and getting data
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        map = new HashMap<>();
        //gettting item on evry position which is selected in map object
        map = list.get(position);
        // all set data to textview which is in viewholder
        holder.val.setText(map.get("Validity"));
        // The "Rs " prefix is three characters and is stripped again by substring(3) in the click
        // handler. Both places must change together: "Rs 199" gives "199".
        holder.price.setText("Rs " + map.get("Price"));
        holder.desc.setText(map.get("Description"));
        // A missing key shows as "null". A full entry reads as "(Op + Type + Circle)".
        holder.circle_type.setText("(" + map.get("OperatorName") + " + " + map.get("ServiceType") + " + " + map.get("CircleName") + ")");

        holder.price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // BrowsePrice.setId must have been called first, and context must be an Activity
                // so the picker can close itself.
                BrowsePrice.setPrice(holder.price.getText().toString().substring(3));
                ((Activity) context).finish();

            }
        });

        return convertView;
    }
}
