/*
 * Fragment that lists plans from the static TabPagerActivity.show_list through a
 * BrowsePlanAdapter. The list must be filled before the view is created, because its size is
 * printed and the adapter reads it directly.
 */
package com.obverio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlan extends Fragment {


	ListView allplan_listview;
	ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;
		rootView = inflater.inflate(R.layout.browseplans, container, false);
		allplan_listview = (ListView) rootView.findViewById(R.id.browse_list);
		System.out.println(TabPagerActivity.show_list.size());
		// The adapter keeps this same list object, so its rows follow show_list's contents.
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), TabPagerActivity.show_list);
		allplan_listview.setAdapter(adapter);
		return rootView;
	}

	
}
