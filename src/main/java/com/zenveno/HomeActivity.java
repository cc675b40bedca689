/*
 * Runs the home dashboard shown after login: it builds the screen inside the inherited navigation
 * drawer, restores profile, balance, news and last-login text cached in shared preferences, and
 * turns each service tile into a way to reach that service. SetData must run after the views it
 * writes to are found and before the profile fields are shown, because it fills myName, myId,
 * myEmail and myDp from the cached login JSON. Tile clicks come through onClick on this activity.
 * The prepaid and postpaid tiles first store a "prepost" choice and then open the mobile screen.
 * Back asks for confirmation before closing.
 */
package com.zenveno;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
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

public class HomeActivity extends MainActivity implements
    GoogleApiClient.OnConnectionFailedListener,
    View.OnClickListener {

    ImageView dp;
    /**
     * Filled by SetData from the cached login JSON and preferences; they stay null if parsing
     * fails before they are set.
     */
    String myId, myName, myEmail, myDp, myLastLogin, myBal, myCon,mcode,msrNo;
    TextView profileName, lastLogin, memberid, mybaltv, lasttm, lastdt, lastamt;
    LinearLayout laypripaid, laypostpaid, layinsu, laydth, layele, layland, laydata, laythistory, laymonytransfer, layoutgas;
    private SamplePagerAdapter mAdapter;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Dialog dialog;
    Typeface fontbold;
    Typeface fontregular;
    TextView tv_news;
    ViewFlipper vf;
    ArrayList<String> serviceNames = new ArrayList<>();
    Context ctx = this;
    SharedPreferences settings;
    JSONArray jsonarray;
    /**
     * Reused by SetData, first for the whole login reply and then for its first "login" entry.
     */
    JSONObject jsonObject = null;
    String newsName;
    String newsDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // The home layout is added as child 0 of the inherited drawer; drawer is looked up again
        // further down before the toggle is attached.
        drawer.addView(contentView, 0);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        android.support.design.widget.CollapsingToolbarLayout collapsingToolbar =
            (android.support.design.widget.CollapsingToolbarLayout)
                findViewById(R.id.toolbar_layout);
        collapsingToolbar.setCollapsedTitleTypeface(fontregular);
        collapsingToolbar.setExpandedTitleTypeface(fontbold);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        profileName = (TextView) contentView.findViewById(R.id.name_profile);
        lastLogin = (TextView) contentView.findViewById(R.id.lastlogin);
        mybaltv = (TextView) contentView.findViewById(R.id.mybal);
        memberid = (TextView) contentView.findViewById(R.id.mmbrid);
        dp = (ImageView) contentView.findViewById(R.id.dp);

        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // Selecting the news TextView lets its marquee ellipsize scroll the text.
        tv_news = (TextView)findViewById(R.id.news);
        tv_news.setSelected(true);
        tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // Must stay after the lookups of mybaltv, lastLogin and tv_news, which SetData writes to,
        // and before the profile text is set below, which reads the fields SetData fills.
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


        // The same image address feeds both the header image here and the drawer header image
        // further down.
        Picasso.with(ctx).load(myDp).into(dp);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView profileMaildrower = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        // An empty or null e-mail shows a prompt to update it instead.
        if (TextUtils.isEmpty(myEmail)) {
            profileMaildrower.setText("E-Mail Not Found Please Update..");
            profileMaildrower.setTypeface(fontregular);
        } else {
            profileMaildrower.setText(myEmail);
            profileMaildrower.setTypeface(fontregular);
        }
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        Picasso.with(ctx).load(myDp).into(dpDrower);

        lastamt = (TextView) contentView.findViewById(R.id.tranamt);
        lastdt = (TextView) contentView.findViewById(R.id.lasttrdate);
        lasttm = (TextView) contentView.findViewById(R.id.lasttrantime);

        // The last-transaction fields get fixed text here, not values read from storage.
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Home");


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View v) {

        // Each tile id maps to one action; ids not listed here do nothing.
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
                // The insurance tile only shows a notice and opens no screen.
                Toast.makeText(ctx, "Comming Soon..", Toast.LENGTH_SHORT).show();
                break;

            case R.id.laylandlinerecharge:
                startActivity(new Intent(ctx, LandLine.class));
                break;

            case R.id.laypostpaid: {
                // This uses the preferences file named "LoginPrefs", given as a literal rather
                // than the R.string.sharedlogin name read elsewhere. commit() writes
                // synchronously, so the value is stored before the next screen starts.
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "postpaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            }

            case R.id.laypripaid: {
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings.edit();
                editor1.putString("prepost", "prepaid");
                editor1.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            }

            case R.id.money_transfer:
                startActivity(new Intent(getApplicationContext(),DmrLogin.class));
                break;
        }

    }


    /**
     * Called from onCreate on the UI thread, where runOnUiThread runs the block at once, so the
     * fields are set before onCreate reads them. Each stored value defaults to "", which the JSON
     * parsers reject.
     */
    public void SetData() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = HomeActivity.this.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String res = "",news;
                news = settings.getString("news", "");
                String lastUpdate = settings.getString("lastseen","");
                res = settings.getString("info", "").toString();
                 myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();
                try {
                    JSONArray res1;
                    // Any JSONException jumps to the catch and leaves later steps undone. If
                    // "news" is missing, for example, the profile fields and balance are already
                    // set, but the news line and last-login text stay unchanged and Balance is not
                    // reached.
                    jsonObject = new JSONObject(res);
                    // This local array shadows the jsonarray field, which stays null.
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    jsonObject = jsonarray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    mybaltv.setText(myBal);

                    // "news" and "lastseen" are each stored as a JSON array, and only their first
                    // entry is read.
                    res1 = new JSONArray(news);
                    JSONObject newsObject = res1.getJSONObject(0);
                    newsName = newsObject.getString("NewsName");
                    newsDesc = newsObject.getString("NewsDesc");

                    Log.d("lastUpdate=",lastUpdate);

                    res1 = new JSONArray(lastUpdate);
                    newsObject = res1.getJSONObject(0);
                    tv_news.setText(newsName+" : "+newsDesc);
                    lastLogin.setText(newsObject.getString("LastLogindate"));
                    // Runs only after all three stored JSON values have parsed.
                    Balance bl = new Balance(ctx);
                    bl.onRestart();


                } catch (JSONException e) {
                    // The parse error text is shown to the user in a toast.
                    Toast.makeText(ctx, "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * super.onBackPressed() is never called, so back always shows the dialog and never closes the
     * screen directly.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
            .setTitle("Want to Quit Your Application")
            .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity exists only from API 16. It closes this activity and the ones
                    // below it in the task; older devices close just this activity.
                    if (Build.VERSION.SDK_INT>=16) {
                        finishAffinity();
                    }else{
                        finish();
                    }
                }})
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
            {
                // Left empty, so choosing no just dismisses the dialog.
                public void onClick(DialogInterface dialog, int which) {

                }})
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }
}
