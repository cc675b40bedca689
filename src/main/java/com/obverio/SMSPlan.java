/*
 * Fills a list of browse plans with the SMS-type entries from the shared plan list that
 * TabPagerActivity holds statically. Each view creation clears its list and re-filters, and
 * BrowsePlanAdapter renders the result.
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

public class SMSPlan extends Fragment {

    ListView net2g_listview;
    /**
     * This field outlives the view, so the clear in onCreateView stops repeated view creation from
     * adding duplicate rows.
     */
    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.browseplans, container, false);
        net2g_listview = (ListView) rootView.findViewById(R.id.browse_list);
        net2g_list.clear();


        for (int i = 0; i < TabPagerActivity.show_list.size(); i++) {
            // Case is ignored, so "sms pack" or "OTHER" match too. Every entry needs a "category"
            // key, since a null value would throw here.
            if (TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("SMS Pack") == 0 ||
                    TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Other") == 0) {
                net2g_list.add(TabPagerActivity.show_list.get(i));
            }

        }

        // The adapter gets the filtered list itself, so rows appear in the same order as in
        // show_list.
        BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), net2g_list);
        net2g_listview.setAdapter(adapter);

        return rootView;
    }
}
