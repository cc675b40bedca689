/*
 * Builds the home dashboard inside the inherited drawer. It loads the member profile, balance,
 * news and last login from stored login preferences, then shows them on the main screen and in the
 * navigation header. Taps on the service tiles are routed to other screens through one click
 * handler that switches on the tapped view's id. The prepaid and postpaid tiles open the same
 * screen after saving which mode was chosen. SetData has to run after the text views it writes are
 * looked up and before the profile fields are read, because it fills both.
 */
package com.pelvirel;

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

public class HomeActivity extends MainActivity implements
        GoogleApiClient.OnConnectionFailedListener,View.OnClickListener{

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ViewFlipper vf;
    ArrayList<String> serviceNames = new ArrayList<>();
    Context ctx=this;
    SharedPreferences settings;
    private Dialog dialog;
    private SamplePagerAdapter mAdapter;
    TextView mybaltv,tv_news;
    /**
     * Filled by SetData from the stored login JSON; these stay null if parsing fails before their
     * field is reached.
     */
    String myLastLogin,myEmail,myDp;
    ImageView dp;
    String myName,myId,mcode,msrNo,myBal,myCon,newsName,newsDesc;
    Typeface fontbold,fontregular;
    TextView profileName;
    TextView memberid,lastLogin,lastamt,lastdt,lasttm;
    /**
     * First holds the whole stored login reply, then is replaced by its first login entry.
     */
    JSONObject jsonObject=null;
    LinearLayout laymonytransfer,laypripaid,laypostpaid,layele,laythistory,laydata,laydth,layland,layoutgas;
    LinearLayout layinsu;
    JSONArray jsonarray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.activity_home,null,false);
        // The home layout becomes the drawer's first child, so the lookups below can find its
        // views.
        drawer.addView(contentView, 0);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both fonts must exist under assets/fonts; createFromAsset throws if a file is missing.
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbar.setCollapsedTitleTypeface(fontregular);
        collapsingToolbar.setExpandedTitleTypeface(fontbold);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        profileName = (TextView)contentView.findViewById(R.id.name_profile);
        lastLogin = (TextView)contentView.findViewById(R.id.lastlogin);
        mybaltv=(TextView)contentView.findViewById(R.id.mybal);
        memberid=(TextView)contentView.findViewById(R.id.mmbrid);
        dp=(ImageView)contentView.findViewById(R.id.dp);
        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        tv_news = (TextView) findViewById(R.id.news);
        // A marquee only scrolls while its view is selected, so selection is set here together
        // with the ellipsize mode.
        tv_news.setSelected(true);
        tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // On the UI thread, runOnUiThread runs the action at once, so myName, myId, myEmail and
        // myDp are set before the lines below read them. This call must stay after the lookups of
        // mybaltv, lastLogin and tv_news, because SetData writes to those views.
        SetData();
        laypripaid=(LinearLayout)findViewById(R.id.laypripaid);
        laypostpaid=(LinearLayout)findViewById(R.id.laypostpaid);
        layele=(LinearLayout)findViewById(R.id.layele);
        laythistory=(LinearLayout)findViewById(R.id.layhistory);
        laymonytransfer=(LinearLayout)findViewById(R.id.money_transfer);
        layinsu=(LinearLayout)findViewById(R.id.layinsurence);
        laydata=(LinearLayout)findViewById(R.id.laydatacard);
        laydth=(LinearLayout)findViewById(R.id.laydthrecharge);
        layland=(LinearLayout)findViewById(R.id.laylandlinerecharge);
        // Every tile uses this activity as its listener, and onClick tells the tiles apart by view
        // id.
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
        // The first header view of the drawer repeats the profile name, e-mail and picture.
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView profileMaildrower = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower=(ImageView)v.findViewById(R.id.dpdrower);
        // myEmail is null if SetData failed before reading "Email"; that case is shown as not
        // found.
        if (myEmail == null || myEmail.equals(""))
        {
            profileMaildrower.setText("E-Mail Not Found Please Update..");
            profileMaildrower.setTypeface(fontregular);
        }
        else {
            profileMaildrower.setText(myEmail);
            profileMaildrower.setTypeface(fontregular);
        }
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        Picasso.with(ctx).load(myDp).into(dpDrower);
        lastamt= (TextView) contentView.findViewById(R.id.tranamt);
        lastdt= (TextView) contentView.findViewById(R.id.lasttrdate);
        lasttm= (TextView) contentView.findViewById(R.id.lasttrantime);
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");
        // The drawer is looked up again from the layout before the toggle is attached; the toggle
        // links the toolbar's navigation button to opening and closing the drawer, and syncState
        // matches its icon to the drawer's current state.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Home");

    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Required by the connection-failure listener interface; failures are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }
    @Override
    public void onClick(View v)
    {
        // Ids not listed do nothing, and the insurance tile only shows a message.
        switch (v.getId())
        {
            case R.id.laydatacard:
               startActivity(new Intent(ctx,DataCard.class));
                break;
            case R.id.laydthrecharge:startActivity(new Intent(ctx,DTH.class));
                break;
            case R.id.layele:
                startActivity(new Intent(ctx,Electricity.class));
                break;
            case R.id.layhistory:startActivity(new Intent(ctx,Transaction.class));
                break;
            case R.id.layinsurence:
                Toast.makeText(ctx,"Comming Soon..",Toast.LENGTH_SHORT).show();
                break;
            case R.id.laylandlinerecharge:startActivity(new Intent(ctx,LandLine.class));
                break;
            case R.id.laypostpaid:
                // The chosen mode is saved under "prepost" in the "LoginPrefs" file before the
                // mobile screen starts. commit writes synchronously, so the value is stored before
                // startActivity runs. The prepaid case below uses the same key with "prepaid".
                SharedPreferences  settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings1.edit();
                editor.putString("prepost","postpaid");
                editor.commit();
                startActivity(new Intent(ctx,Mobile.class));
                break;
            case R.id.laypripaid:
                SharedPreferences  settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor11 = settings.edit();
                editor11.putString("prepost","prepaid");
                editor11.commit();
                startActivity(new Intent(ctx,Mobile.class));
                break;
            case R.id.money_transfer:
                startActivity(new Intent(getApplicationContext(),DmrLogin.class));
                break;
        }
    }
    /**
     * Reads the stored preferences and fills the profile fields and the balance, news and
     * last-login views. Parsing runs in the order login, news, last login, and the first
     * JSONException stops it. Later fields then keep their earlier values (null the first time),
     * and the error text is shown in a Toast. An empty "info" string already fails at the first
     * parse.
     */
    public void SetData()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
                String news=settings.getString("news","");
                String lastUpdate=settings.getString("lastseen","");
                String res=settings.getString("info","").toString();
                myBal=settings.getString("bal","").toString();
                myCon=settings.getString("mob","").toString();
                try {
                    jsonObject=new JSONObject(res);
                    // Only the first entry of the "login" array is read, and Email, Memberid,
                    // MemberName, MemberImage and Msrno must all be present in it.
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    jsonObject =jsonarray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    // The balance is shown as stored, even when the news parse below fails.
                    mybaltv.setText(myBal);

                    // news and lastseen are each JSON arrays, and only their first element is
                    // used: the news line reads "NewsName : NewsDesc", and LastLogindate fills the
                    // last-login view.
                    JSONArray jsonarray1 = new JSONArray(news);
                    JSONObject  nwobj=jsonarray1.getJSONObject(0);
                    newsName=nwobj.getString("NewsName");
                    newsDesc=nwobj.getString("NewsDesc");
                    Log.d("lastUpdate=",lastUpdate);
                    nwobj = new JSONArray(lastUpdate).getJSONObject(0);
                    tv_news.setText(newsName+" : "+newsDesc);
                    lastLogin.setText(nwobj.getString("LastLogindate"));
                    // Reached only after every parse above has succeeded.
                    Balance bl=new Balance(ctx);
                    bl.onRestart();

                }
                catch (JSONException E)
                {
                    Toast.makeText(ctx,"Error in Facting data-"+E.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // Back opens a confirmation instead of leaving at once; OK closes the app and Cancel only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // finishAffinity, available from API 16, also finishes the activities
                        // below this one in the task; on older versions only this activity is
                        // finished.
                        if (Build.VERSION.SDK_INT >= 16){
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
