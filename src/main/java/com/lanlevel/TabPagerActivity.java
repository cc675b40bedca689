/*
 * Fetches the recharge plans for one operator and circle on a worker thread, copies them into the
 * static show_list, and only then builds the two tabs and their pager on the UI thread. A spinner
 * dialog that cannot be cancelled covers the screen from the request until the worker ends,
 * whether the fetch succeeds, the server refuses or an exception is caught. Every message,
 * failures included, goes through showToast so the worker thread can raise it.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plan browser opened from Mobile: fetches the plans of the chosen operator and circle into
 * show_list, then shows them in the BrowsePlan and SMSPlan tabs. Tapping a price fills Mobile's
 * amount and closes this screen.
 */
public class TabPagerActivity extends AppCompatActivity {

    /**
     * The plans BrowsePlan and SMSPlan read. Each map has Validity, Price, Description,
     * OperatorName, ServiceType, CircleName and category.
     */
    public static ArrayList<HashMap<String, String>> show_list = new ArrayList<HashMap<String, String>>();
    /**
     * Each plan object must carry all seven fields, and they become the keys of each show_list
     * map.
     */
    static final String[] PLAN_KEYS = {"Validity", "Price", "Description", "OperatorName", "ServiceType", "CircleName", "category"};

    /**
     * Initialised to the activity itself and used as the Context for the dialog, the request and
     * the toasts, including from the worker thread.
     */
    Context ctx = this;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        getSupportActionBar().setTitle(getIntent().getStringExtra("op_name") + " - " + getIntent().getStringExtra("circle_name"));

        // Built before fetchPlans, which shows it. setCancelable(false) stops back presses from
        // dismissing it while the request runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        fetchPlans();
    }

    private void fetchPlans() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("plans");
        data.add(settings.getString("mcode", ""));
        data.add(settings.getString("devid", ""));
        data.add(settings.getString("devip", ""));
        // "circlepic" carries the circle code.
        data.add(getIntent().getStringExtra("operator"));
        data.add(getIntent().getStringExtra("circlepic"));
        data.add(getString(R.string.long_code));

        // key[i] names data[i], so the two lists must grow in the same order. For example, index 5
        // pairs "operatorcode" with the "operator" extra and index 6 pairs "circlecode" with
        // "circlepic".
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorcode");
        key.add("circlecode");
        key.add("LongCode");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() waits on this worker thread for the response, so the UI thread does
                    // not block. The reply must be a JSON object holding a "plans" array, or the
                    // JSONException leads to the generic error toast.
                    JSONArray plans = new JSONObject(as.execute().get().toString()).getJSONArray("plans");
                    // Only the first element's ResponseCode decides success, and contains lets any
                    // code with a 1 in it pass, such as "1" or "10". An empty array throws
                    // JSONException here.
                    if (plans.getJSONObject(0).getString("ResponseCode").contains("1")) {
                        // show_list is cleared only on success, so a refused request leaves the
                        // previous plans in place. A plan that lacks any key throws mid-loop, and
                        // the plans copied before it stay in the list.
                        show_list.clear();
                        for (int i = 0; i < plans.length(); i++) {
                            HashMap<String, String> plan = new HashMap<String, String>();
                            for (String name : PLAN_KEYS) {
                                plan.put(name, plans.getJSONObject(i).getString(name));
                            }
                            show_list.add(plan);
                        }
                        // The tabs are built only after show_list is filled, and on the UI thread
                        // because they touch views.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showTabs();
                            }
                        });
                    } else {
                        showToast(plans.getJSONObject(0).getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    showToast("ExecutionException");
                } catch (JSONException e) {
                    showToast("Error In Getting Data From Server");
                }
                // Reached after success, refusal and each caught exception, so the dialog closes
                // in all of these cases.
                dialog.dismiss();
            }
        }.start();
    }

    private void showTabs() {
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("All Plans"));
        tabLayout.addTab(tabLayout.newTab().setText("SMS / Other"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SamplePagerAdapter(getSupportFragmentManager()));
        // The two listeners keep pager and tabs in step both ways: swiping selects the matching
        // tab, and selecting tab i shows page i.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Posts to the UI thread so the worker thread can call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
