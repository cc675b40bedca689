/*
 * Shows the home screen with the logged-in member's profile, balance, news line and last login,
 * all read from stored preferences, plus tiles that open the recharge and history screens.
 * onCreate attaches its layout to the inherited drawer and calls SetData to parse the stored JSON
 * into fields. It then copies those fields into the main view and the navigation header. Every
 * tile uses onClick, which opens a screen or shows a notice; the two mobile tiles first store a
 * "prepost" value before opening Mobile. The back key asks for confirmation before closing the
 * app.
 */
package com.selratra;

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

public class HomeActivity extends MainActivity implements GoogleApiClient.OnConnectionFailedListener ,View.OnClickListener{

    TextView lastLogin,memberid,lastdt,lastamt,lasttm,tv_news;
    LinearLayout laymonytransfer, layele, laydth, laythistory, layinsu, laypripaid, laypostpaid, layland,laydata;
    TextView mybaltv;
    ImageView dp;
    String mcode;
    String newsName, newsDesc;
    ViewFlipper vf;
    Typeface fontbold, fontregular;
    TextView profileName;
    SharedPreferences settings;
    ArrayList<String> serviceNames = new ArrayList<String>();
    JSONArray jsonarray;
    /**
     * Set by SetData from the stored login JSON. Any of these stays null if parsing fails before
     * it is reached.
     */
    String myEmail, myId, myBal, myLastLogin, myName, myCon, myDp, msrNo;
    Context ctx = this;

    /**
     * Reused by SetData: it first holds the whole stored object, then the first "login" entry.
     */
    JSONObject jsonObject = null;
    private Dialog dialog;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SamplePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // Places this screen's layout at index 0 of the drawer view inherited from MainActivity.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);


        // Both font files must exist in assets, because createFromAsset fails on a missing path.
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

        tv_news.setSelected(true);
        tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // onCreate runs on the UI thread, so runOnUiThread runs SetData's block at once. The my*
        // fields are therefore set before the views below read them. This call must stay after
        // mybaltv, lastLogin and tv_news are found, since SetData writes to them.
        SetData();

        laypripaid = (LinearLayout) findViewById(R.id.laypripaid);
        laypostpaid = (LinearLayout) findViewById(R.id.laypostpaid);
        layele = (LinearLayout) findViewById(R.id.layele);
        laythistory = (LinearLayout) findViewById(R.id.layhistory);
        laymonytransfer = (LinearLayout) findViewById(R.id.laymanytransfer);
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

        Picasso.with(ctx).load(myDp).into(dp);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView profileMaildrower = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);

        // myEmail is null if SetData failed before reading "Email"; the drawer then shows the
        // not-found text.
        if(myEmail == null || myEmail.equals(""))
        {
            profileMaildrower.setText("E-Mail Not Found Please Update..");
            profileMaildrower.setTypeface(fontregular);
        }
        else
        {
            profileMaildrower.setText(myEmail);
            profileMaildrower.setTypeface(fontregular);
        }

        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        Picasso.with(ctx).load(myDp).into(dpDrower);

        lastamt = (TextView) contentView.findViewById(R.id.tranamt);
        lastdt = (TextView) contentView.findViewById(R.id.lasttrdate);
        lasttm = (TextView) contentView.findViewById(R.id.lasttrantime);


        // The last-transaction fields get fixed text here, not stored values.
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");

        // Looked up again by id to build the toggle. The layout was added through the inherited
        // reference above.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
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

        // A view id not listed here does nothing.
        switch(v.getId())
        {
            case R.id.laydatacard:
                startActivity(new Intent(ctx,DataCard.class));
                break;
            case R.id.laydthrecharge:
                startActivity(new Intent(ctx,DTH.class));
                break;
            case R.id.laypostpaid:
                // commit writes synchronously, so "prepost" is saved before Mobile starts. The
                // postpaid and prepaid tiles differ only in the value they store.
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "postpaid");
                // Commit the edits!
                editor.commit();
                startActivity(new Intent(ctx,Mobile.class));
                break;
            case R.id.laypripaid:
                SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings1.edit();
                editor1.putString("prepost", "prepaid");
                // Commit the edits!
                editor1.commit();
                startActivity(new Intent(ctx,Mobile.class));
                break;
            case R.id.layhistory:
                startActivity(new Intent(ctx,Transaction.class));
                break;
            case R.id.laymanytransfer:
                // The money-transfer and insurance tiles only show a notice.
                Toast.makeText(ctx,"Comming Soon..",Toast.LENGTH_SHORT).show();
                break;
            case R.id.laylandlinerecharge:
                startActivity(new Intent(ctx,LandLine.class));
                break;
            case R.id.layinsurence:
                Toast.makeText(ctx,"Comming Soon..",Toast.LENGTH_SHORT).show();
                break;
            case R.id.layele:
                startActivity(new Intent(ctx,Electricity.class));
                break;
        }

    }

    /**
     * Reads the cached login data and fills the profile fields and views. All steps share one try
     * block, so the first JSONException stops everything after it. For example, if the "news" key
     * is absent, new JSONArray fails after the member fields and the balance are set; the news
     * line, the last-login date and the Balance refresh are then skipped, and a toast shows the
     * error.
     */
    public void SetData() {

        runOnUiThread(new Runnable() {
            public void run() {

                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

                // Like "info", these default to empty; both keys must be present and hold JSON
                // arrays for the news line and last-login date to show.
                String news = settings.getString("news", "");
                String lastUpdate = settings.getString("lastseen", "");
                String res = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();
                try {
                    // res must hold an object with a non-empty "login" array. Its first entry
                    // supplies all five member fields.
                    jsonObject = new JSONObject(res);

                    JSONArray jsonarray = jsonObject.getJSONArray("login");

                    jsonObject = jsonarray.getJSONObject(0);

                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    mybaltv.setText(myBal);

                    // Only the first news entry is shown, as its name and description joined by "
                    // : ".
                    JSONObject nwobj = new JSONArray(news).getJSONObject(0);
                    newsName = nwobj.getString("NewsName");
                    newsDesc = nwobj.getString("NewsDesc");

                    Log.d("lastUpdate=", lastUpdate);

                    nwobj = new JSONArray(lastUpdate).getJSONObject(0);
                    tv_news.setText(newsName + " : " + newsDesc);
                    lastLogin.setText(nwobj.getString("LastLogindate"));

                    // Reached only when all the parsing above succeeds.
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
        // OK closes the app. On API 16 and later, finishAffinity also finishes the activities
        // below this one in the task that share its affinity; on older versions only this activity
        // finishes. Cancel does nothing beyond closing the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 16)
                            finishAffinity();
                        else
                            finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
