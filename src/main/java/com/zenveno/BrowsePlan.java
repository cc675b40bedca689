/*
 * Fragment that shows the static TabPagerActivity.show_list through a BrowsePlanAdapter, first
 * printing that list's size to standard output.
 */
package com.zenveno;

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
    ArrayList<HashMap<String, String>> allplan_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browseplans, container, false);
        allplan_listview = (ListView) rootView.findViewById(R.id.browse_list);

        System.out.println(TabPagerActivity.show_list.size());

        // The adapter receives a reference to the shared static list, so the list must be filled
        // before this view is created; an empty list shows no rows.
        BrowsePlanAdapter obj_adapter = new BrowsePlanAdapter(getActivity(), TabPagerActivity.show_list);
        allplan_listview.setAdapter(obj_adapter);
        return rootView;
    }
}
