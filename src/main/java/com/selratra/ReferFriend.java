/*
 * Referral screen placed inside the parent's drawer layout. It shows a referral link from the
 * stored member id and checks the friend's name, number and email and the user's own name in that
 * order. When all pass, it builds an invite URL string from them. isConnected reports whether an
 * active network is connected.
 */
package com.selratra;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Relies on MainActivity's drawer field, which must already be set up when super.onCreate returns.
 */
public class ReferFriend extends MainActivity {
    Button invite_btn;
    Context context = this;
    EditText f_name, f_number, f_email, my_name;
    String userid, mobile;
    private Dialog dialog;
    TextView link;
    public static String s1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.refer_friend, null, false);
        // Inserts this screen's content at index 0 of the parent's drawer before drawer is looked
        // up again by id.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Refer Friend");

        SharedPreferences settings = (SharedPreferences)context.getSharedPreferences(
                "LoginPrefs", Context.MODE_PRIVATE);
        // Empty when no user id is stored.
        userid = settings.getString("userid","").toString();
        invite_btn = (Button) findViewById(R.id.invite_btn);
        f_name = (EditText) findViewById(R.id.f_name);
        f_number = (EditText) findViewById(R.id.f_number);
        f_email = (EditText) findViewById(R.id.f_email);
        my_name = (EditText) findViewById(R.id.my_name);
        link = (TextView) findViewById(R.id.link);
        // The link ends with the stored member id, or with nothing if none is saved.
        link.setText("http://referral.example?rid="+settings.getString("memberid","").toString());
        invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first failing check shows its own toast and stops; the number must be
                // exactly 10 characters, so 9 digits fails.
                if (f_name.getText().length() != 0 && f_name.getText().toString() != "") {
                    if (f_number.getText().length() == 10 && f_number.getText().toString() != "") {

                        if (f_email.getText().length() != 0 && f_email.getText().toString() != "") {

                            if (my_name.getText().length() != 0 && my_name.getText().toString() != "") {
                                // Fields are separated by %20 and spaces inside a value become $,
                                // so "Ann Lee" is sent as "Ann$Lee".
                                String urll = context.getString(R.string.domain_name)+ "?from=123&message=6%20INVITE%20" + userid + "%20" + f_name.getText().toString().replace(" ","$") + "%20" + f_number.getText().toString().replace(" ","$") + "%20" + f_email.getText().toString().replace(" ","$") + "%20" + my_name.getText().toString().replace(" ","$");
                            } else {
                                Toast.makeText(context, "Please Insert Your Name", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Please Insert Friend EmailId", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please Insert Friend Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please Insert Friend Name", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
    /**
     * True only when an active network exists and reports connected; with no active network the
     * info is null and it returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

}
