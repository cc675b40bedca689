/*
 * Builds the home dashboard inside the navigation drawer. It reads the logged-in member's profile,
 * news and last-login data from shared preferences, fills the profile card and drawer header with
 * them, and wires the service tiles to their screens. SetData stores the parsed values in fields
 * that the rest of onCreate then displays. So it must run after the views it writes are looked up
 * and before the lines that read those fields. Tile taps go through one onClick switch, and the
 * back key is intercepted to confirm before closing the app.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MainActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Views on the profile card and transaction summary; mybaltv and lastLogin are written by
     * SetData, so they are bound before it runs.
     */
    TextView mybaltv, memberid, lastLogin, lastdt, lastamt, lasttm;
    ImageView dp;
    ViewFlipper vf;
    ArrayList<String> serviceNames = new ArrayList<String>();
    JSONObject jsonObject = null;
    String msrNo;
    TextView profileName;
    private SamplePagerAdapter mAdapter;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Dialog dialog;
    SharedPreferences settings;
    Context ctx = this;
    Typeface fontregular, fontbold;
    /**
     * Values parsed by SetData from stored preferences; any field reached after a parse failure
     * stays null.
     */
    String myBal;
    String myId;
    String myName;
    String myDp;
    String myLastLogin;
    String myEmail;
    TextView tv_news;
    String newsName;
    String newsDesc;
    String myCon;
    JSONArray jsonarray;
    LinearLayout laypripaid, layele, laydth, laypostpaid, laythistory, layland, laymonytransfer, layinsu, laydata;
    LinearLayout layoutgas;
    String mcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // Uses the inherited drawer before the lookup further down reassigns it, so super.onCreate
        // must already have set it; index 0 makes this the drawer's main content.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // createFromAsset throws at runtime if either font file is missing from assets.
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        collapsingToolbar.setCollapsedTitleTypeface(fontregular);
        collapsingToolbar.setExpandedTitleTypeface(fontbold);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        profileName = (TextView) contentView.findViewById(R.id.name_profile);
        lastLogin = (TextView) contentView.findViewById(R.id.lastlogin);
        mybaltv = (TextView) contentView.findViewById(R.id.mybal);
        memberid = (TextView) contentView.findViewById(R.id.mmbrid);
        dp = (ImageView) contentView.findViewById(R.id.dp);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        tv_news = (TextView) findViewById(R.id.news);
        // Marquee scrolling only runs while the view is selected, hence setSelected(true) together
        // with the MARQUEE ellipsize mode.
        tv_news.setSelected(true);
        tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // This call must follow the lookups of mybaltv, lastLogin and tv_news, which SetData
        // writes. Because onCreate runs on the UI thread, runOnUiThread executes the body at once,
        // so myName, myId, myDp and myEmail are set before the lines below read them.
        SetData();
        laypripaid = (LinearLayout) findViewById(R.id.laypripaid);
        laypostpaid = (LinearLayout) findViewById(R.id.laypostpaid);

        layele = (LinearLayout) findViewById(R.id.layele);
        laythistory = (LinearLayout) findViewById(R.id.layhistory);
        laymonytransfer = (LinearLayout) findViewById(R.id.money_transfer);
        layinsu = (LinearLayout) findViewById(R.id.layinsurence);

        laydata = (LinearLayout) findViewById(R.id.laydatacard);
        laydth = (LinearLayout) findViewById(R.id.laydthrecharge);
        layland = (LinearLayout) findViewById(R.id.laylandlinerecharge);

        // All tiles share this activity's onClick, where the view id picks the target screen.
        layele.setOnClickListener(this);
        layinsu.setOnClickListener(this);
        laydata.setOnClickListener(this);
        laydth.setOnClickListener(this);
        layland.setOnClickListener(this);
        laypostpaid.setOnClickListener(this);
        laypripaid.setOnClickListener(this);
        laythistory.setOnClickListener(this);
        laymonytransfer.setOnClickListener(this);

        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        lastLogin.setTypeface(fontregular);

        memberid.setText(myId);
        memberid.setTypeface(fontregular);

        // Picasso loads the profile image from the myDp path off the UI thread and sets it on dp
        // when ready; the drawer header below loads the same path.
        Picasso.with(ctx)
                .load(myDp)
                .into(dp);


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView profileMaildrower = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        // TextUtils.isEmpty treats both null and "" as missing, so a failed parse also shows the
        // prompt.
        if (TextUtils.isEmpty(myEmail)) {
            profileMaildrower.setText("E-Mail Not Found Please Update..");
            profileMaildrower.setTypeface(fontregular);
        } else {
            profileMaildrower.setText(myEmail);
            profileMaildrower.setTypeface(fontregular);
        }
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        Picasso.with(ctx)
                .load(myDp)
                .into(dpDrower);

// Transaction section


        lastamt = (TextView) contentView.findViewById(R.id.tranamt);
        lastdt = (TextView) contentView.findViewById(R.id.lasttrdate);
        lasttm = (TextView) contentView.findViewById(R.id.lasttrantime);

        // The last-transaction labels are set to fixed literal text, not read from preferences.
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");


        // The drawer is looked up again here so that the toggle ties the toolbar's menu button to
        // open and close it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Home");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Connection failures reported by GoogleApiClient are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onClick(View v) {
        // Each case maps a tile's layout id to its screen; the insurance tile only shows a toast.
        switch (v.getId()) {

            case R.id.laydatacard:
                startActivity(new Intent(ctx, DataCard.class));
                break;
            case R.id.laydthrecharge:
                startActivity(new Intent(ctx, DTH.class));
                break;
            case R.id.layele:
                startActivity(new Intent(ctx, Electricity.class));
                break;
            case R.id.layhistory:
                startActivity(new Intent(ctx, Transaction.class));
                break;
            case R.id.layinsurence:
                Toast.makeText(ctx, "Comming Soon..", Toast.LENGTH_SHORT).show();
                break;
            case R.id.laylandlinerecharge:
                startActivity(new Intent(ctx, LandLine.class));
                break;
            case R.id.laypostpaid:
                // Both mobile tiles open the same Mobile screen and differ only in the "prepost"
                // value stored first in "LoginPrefs". commit() writes synchronously, so the value
                // is saved before startActivity runs.
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", ctx.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "postpaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            case R.id.laypripaid:
                SharedPreferences settings2 = ctx.getSharedPreferences("LoginPrefs", ctx.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("prepost", "prepaid");
                editor2.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            case R.id.money_transfer:
                startActivity(new Intent(getApplicationContext(), DmrLogin.class));
                break;
        }
    }


    /**
     * Parses the stored session data into fields and fills the balance, news ticker and last-login
     * label.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);
                String news = settings.getString("news", "");
                String lastUpdate = settings.getString("lastseen", "");
                // "info" is expected as
                // {"login":[{"Email","Memberid","MemberName","MemberImage","Msrno"}]}, and only
                // the first element is read.
                String res = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();
                try {
                    jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    jsonObject = jsonarray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    // The balance is shown exactly as stored under "bal", with no formatting.
                    mybaltv.setText(myBal);


                    // "news" is a JSON array, and only its first entry's name and description are
                    // used.
                    jsonarray = new JSONArray(news);
                    JSONObject nwobj = jsonarray.getJSONObject(0);
                    newsName = nwobj.getString("NewsName");
                    newsDesc = nwobj.getString("NewsDesc");

                    Log.d("lastUpdate=", lastUpdate);
                    // "lastseen" is also a JSON array whose first entry holds LastLogindate.
                    jsonarray = new JSONArray(lastUpdate);
                    nwobj = jsonarray.getJSONObject(0);

                    tv_news.setText(newsName + " : " + newsDesc);
                    lastLogin.setText(nwobj.getString("LastLogindate"));
                    // Reached only when all three JSON strings parse.
                    Balance bl = new Balance(ctx);
                    bl.onRestart();
                } catch (JSONException e) {
                    Toast.makeText(ctx, "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the back key closes the app only through the
        // dialog's positive button.
        new AlertDialog.Builder(HomeActivity.this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // finishAffinity, available from API 16, closes this activity and those
                        // below it in the task that share its affinity; older versions only finish
                        // this one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
