/*
 * Gives its subclasses the shared navigation drawer. onCreate inflates the drawer layout, listens
 * to the navigation menu and fills the header with the member's name and e-mail from the login
 * reply stored under "info". Menu items open the matching screens, and logout removes the stored
 * login values and starts Login as a fresh task. The drawer field set in onCreate is used by both
 * the menu handler and back handling.
 */
package com.lanlevel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens with the navigation drawer. onCreate sets the drawer as the content view;
 * each screen then adds its own layout to drawer at index 0.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started on its own it has no screen to show, so it goes on to Home.
        if (getClass() == MainActivity.class) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        View header = navigationView.getHeaderView(0);
        try {
            // When no reply is stored, or it lacks login, MemberName or Email, JSONException is
            // thrown and the header keeps the layout's own text.
            JSONObject member = new JSONObject(settings.getString("info", "")).getJSONArray("login").getJSONObject(0);
            ((TextView) header.findViewById(R.id.name_profiledrower)).setText(member.getString("MemberName"));
            ((TextView) header.findViewById(R.id.email_profiledrower)).setText(member.getString("Email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.nav_wallet:
                startActivity(new Intent(this, Wallet.class));
                break;
            case R.id.nav_fund_list:
                startActivity(new Intent(this, ListFundRequest.class));
                break;
            case R.id.nav_dmr:
                startActivity(new Intent(this, Dmr.class));
                break;
            case R.id.nav_dmr_report:
                startActivity(new Intent(this, MemberDmrReport.class));
                break;
            case R.id.nav_help:
                startActivity(new Intent(this, Help.class));
                break;
            case R.id.nav_refer:
                startActivity(new Intent(this, ReferFriend.class));
                break;
            case R.id.nav_bank:
                startActivity(new Intent(this, BankDetails.class));
                break;
            case R.id.nav_logout:
                // The same login values Login clears when the server no longer knows the session.
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit();
                for (String key : new String[]{"logged", "userid", "info", "devid", "devip", "bal", "mcode", "mob"}) {
                    editor.remove(key);
                }
                editor.commit();
                Intent intent = new Intent(this, Login.class);
                // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
                // Back from Login cannot return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
        // Reached for every item, including ids with no case, so the drawer closes and returning
        // true reports the selection as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is closed does the activity handle Back
        // normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
