/*
 * Screen for inviting a friend, shown inside the parent's navigation drawer. onCreate adds its
 * layout to the drawer, sets up the toolbar toggle, reads the user id and member id saved under
 * LoginPrefs, and shows a referral link built from the member id. The invite button checks four
 * fields in order and packs them into a single space-separated command sent as one GET query. That
 * query goes through a Volley queue created on first use, and the server's reply text is shown as
 * a toast. onDestroy stops that queue.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ReferFriend extends MainActivity {
    public static String s1;
    String userid,mobile;
    TextView link;
    private Dialog dialog;
    private RequestQueue queue;
    Context context = this;
    Button invite_btn;
    EditText f_name,f_number,f_email,my_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView  = inflater.inflate(R.layout.refer_friend, null, false);
        // drawer comes from MainActivity and must already be set by super.onCreate; index 0 is
        // where DrawerLayout expects its main content.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // drawer is re-read from the current layout so the toggle binds to that view.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Refer Friend");

        SharedPreferences settings = context.getSharedPreferences("LoginPrefs", context.MODE_PRIVATE);
        // This is an empty string when no user is stored, and the invite is still sent with it.
        userid = settings.getString("userid", "").toString();

        invite_btn = (Button)findViewById(R.id.invite_btn);
        f_name = (EditText)findViewById(R.id.f_name);
        f_number = (EditText)findViewById(R.id.f_number);
        f_email = (EditText)findViewById(R.id.f_email);
        my_name = (EditText)findViewById(R.id.my_name);
        link = (TextView)findViewById(R.id.link);
        link.setText("http://referral.example?rid=" + settings.getString("memberid", "").toString());
        invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, so each tap shows at most one toast; the
                // number must be exactly 10 characters, spaces included.
                if ((f_name.getText().length() == 0) || (f_name.getText().toString().equals(""))) {
                    Toast.makeText(context,"Please Insert Friend Name",Toast.LENGTH_SHORT).show();
                }else if ((f_number.getText().length() != 10) || (f_number.getText().toString().equals(""))) {
                    Toast.makeText(context,"Please Insert Friend Number",Toast.LENGTH_SHORT).show();
                }else if ((f_email.getText().length() == 0) || (f_email.getText().toString().equals(""))){
                    Toast.makeText(context,"Please Insert Friend EmailId",Toast.LENGTH_SHORT).show();
                }else if ((my_name.getText().length() == 0) || (my_name.getText().toString().equals(""))){
                    Toast.makeText(context,"Please Insert Your Name",Toast.LENGTH_SHORT).show();
                }else {
                    // A space inside a field is sent as "$", since spaces separate the fields.
                    String url = context.getString(R.string.domain_name) + "?from=123&" + "message=6%20INVITE%20" + userid + "%20"
                            + Uri.encode(f_name.getText().toString().replace(" ", "$")) + "%20" + Uri.encode(f_number.getText().toString().replace(" ", "$"))
                            + "%20" + Uri.encode(f_email.getText().toString().replace(" ", "$")) + "%20" + Uri.encode(my_name.getText().toString().replace(" ", "$"));
                    // The url built above reads 6 INVITE, then the user id and the four fields,
                    // joined by %20. Each field has its spaces turned into $ and then passes
                    // through Uri.encode, which escapes the $ as well, so a name "a b" is sent as
                    // "a%24b". The queue made on the first send is reused for later ones.
                    if (queue == null) queue = Volley.newRequestQueue(context);
                    queue.add(new StringRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The raw response body is shown as the toast text.
                            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    }));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // queue is null if no invite was sent; otherwise stopping it ends its pending requests
        // along with this screen.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
}
