/*
 * Builds the home dashboard. It adds the home layout to the inherited drawer, shows the member's
 * name, id, picture, balance, news line and last login, and routes taps on service tiles to their
 * screens. SetData reads what an earlier login stored in shared preferences, parses it as JSON and
 * fills both views and fields. onCreate then copies those fields into the profile area and the
 * navigation header, so SetData must run after the views it writes are found and before the fields
 * are read. onClick dispatches by view id, and onBackPressed asks for confirmation before closing.
 */
package com.obverio;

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

public class HomeActivity  extends MainActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private SamplePagerAdapter mAdapter;
    String myCon, myDp, myEmail, myId, myLastLogin, myName, msrNo, newsName, newsDesc;
    SharedPreferences settings;
    Context ctx = this;
    /**
     * Reused during SetData: first it holds the whole stored login object, then only the first
     * entry of its "login" array.
     */
    JSONObject jsonObject = null;
    TextView profileName, lastLogin, memberid, mybaltv;
    ImageView dp;
    private Dialog dialog;
    ArrayList<String> serviceNames = new ArrayList<String>();
    Typeface fontbold, fontregular;
    /**
     * Service tiles; each one looked up in onCreate registers this activity as its click listener
     * and is told apart in onClick by view id.
     */
    LinearLayout layoutgas, laydata, laypostpaid, laypripaid, layinsu, laydth, layland, layele, laythistory, laymonytransfer;
    String mcode, myBal;
    TextView lastamt, tv_news, lastdt, lasttm;
    JSONArray jsonarray;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ViewFlipper vf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home,
                null, false);
        // The home layout goes in at index 0 because DrawerLayout treats its first child as the
        // main content under the drawer.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both typefaces are loaded once from the assets folder and reused by the collapsing
        // toolbar and the text views below.
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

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

        tv_news = (TextView)findViewById(R.id.news);
        // A marquee TextView scrolls only while selected, so setSelected(true) is what starts the
        // news line moving.
        tv_news.setSelected(true);
        tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // SetData posts through runOnUiThread, which runs at once on the UI thread, so myName,
        // myId, myDp and myEmail are set before the lines below read them. It also writes to
        // mybaltv, tv_news and lastLogin, which is why those are looked up above this call.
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
        // Picasso fetches the picture at myDp and sets it into the view when loaded; the drawer
        // header loads the same address below.
        Picasso.with(ctx).load(myDp).into(dp);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The navigation header at index 0 holds the drawer's name, email and picture views.
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView profileMaildrower = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);

        // Email comes from SetData. A missing or empty value shows the update prompt instead of
        // an address.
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

        lastamt = (TextView)contentView.findViewById(R.id.tranamt);
        lastdt =(TextView)contentView.findViewById(R.id.lasttrdate);
        lasttm =(TextView)contentView.findViewById(R.id.lasttrantime);
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");
        // Reassigned from the layout, then tied to the toolbar through the toggle; syncState makes
        // the drawer icon match its current state.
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
        switch (v.getId()) {

            case R.id.layhistory: {
                startActivity(new Intent(ctx, Transaction.class));
                break;
            }
            case R.id.laypripaid: {
                // Prepaid and postpaid both open Mobile and differ only by the "prepost" value
                // stored in LoginPrefs; commit writes it synchronously before the activity starts.
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "prepaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            }

            case R.id.laypostpaid: {
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "postpaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            }
            case R.id.laylandlinerecharge: {
                startActivity(new Intent(ctx, LandLine.class));
                break;
            }
            case R.id.laydatacard: {
                startActivity(new Intent(ctx, DataCard.class));
                break;
            }

            case R.id.laydthrecharge: {
                startActivity(new Intent(ctx, DTH.class));
                break;
            }
            case R.id.layele: {
                startActivity(new Intent(ctx, Electricity.class));
                break;
            }
            case R.id.layinsurence: {
                // Insurance opens no screen and only shows a toast.
                Toast.makeText(ctx, "Comming Soon..", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.money_transfer: {
                // With no break here, control falls into default, which only breaks, so the effect
                // is the same as breaking here.
                startActivity(new Intent(getApplicationContext(), DmrLogin.class));
            }
            default: {

                break;
            }
        }
    }
    /**
     * Reads "info", "news", "lastseen", "bal" and "mob" from the login preferences. "info" must be
     * {"login":[{Email, Memberid, MemberName, MemberImage, Msrno}]}, while "news" and "lastseen"
     * must be JSON arrays. A JSONException at any step skips the rest and shows the error toast.
     * For example, if "news" fails to parse, the name and balance are already set, but the news
     * line and last login stay unset and Balance is not created.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String news = settings.getString("news", "");
                String lastUpdate = settings.getString("lastseen", "");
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
                    mybaltv.setText(myBal);

                    // Only the first news entry is shown, as "NewsName : NewsDesc".
                    JSONObject nwobj = (new JSONArray(news)).getJSONObject(0);

                    newsName = nwobj.getString("NewsName");
                    newsDesc = nwobj.getString("NewsDesc");

                    Log.d("lastUpdate=",lastUpdate);

                    // nwobj is reused to hold the first "lastseen" entry, whose LastLogindate
                    // fills the last login text.
                    nwobj = (new JSONArray(lastUpdate)).getJSONObject(0);
                    tv_news.setText(newsName + " : " + newsDesc);
                    lastLogin.setText(nwobj.getString("LastLogindate"));

                               /* Balance Check */
                    Balance bl = new Balance(ctx);
                    bl.onRestart();
                } catch (JSONException e) {
                    Toast.makeText(ctx, "Error in Facting data-"+e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back asks before quitting instead of leaving the screen at once.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity exists from API 16 and also closes the activities below
                        // this one in its task that share its affinity; older releases only finish
                        // this activity.
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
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
