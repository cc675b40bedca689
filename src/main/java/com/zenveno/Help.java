/*
 * Lets a logged-in user get help by topic. The help layout is placed inside the inherited
 * navigation drawer, and each topic tile leads either to a separate support screen or to a query
 * dialog on this screen. For the Add Money, Offers and Other topics, the dialog's OK button builds
 * a key list and a matching value list from stored login data and the typed text. A background
 * thread then sends them through GetResponce to the help operation and reports back via showToast.
 * One shared, non-cancellable spinner covers each request.
 */
package com.zenveno;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Help extends MainActivity implements View.OnClickListener
{
    /**
     * The five topic tiles. Each one sends its taps to onClick, which tells them apart by view id.
     */
    LinearLayout recharge, addmoney, offers, other,fundtransfer;

    /**
     * Login preferences from the file named by the sharedlogin string. They are read again before
     * each send, so the latest stored device and member values are used.
     */
    SharedPreferences settings;
    Context ctx = this;

    /**
     * Spinner shared by all three query paths. It is shown just before a worker thread starts and
     * is dismissed on each outcome the thread handles.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_help, null, false);
        // The help content is inserted at child index 0 of the drawer inherited from MainActivity,
        // so it is drawn beneath the drawer's other children.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // drawer is looked up again by the drawer_layout id, and the toggle below is bound to that
        // view.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to opening and closing the drawer.
        // syncState sets the icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Help");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancellable, so a back press does not hide the spinner during a request.
        dialog.setCancelable(false);

        recharge = (LinearLayout) findViewById(R.id.layhelprecharge);
        addmoney = (LinearLayout) findViewById(R.id.layhelpaddmoney);
        offers = (LinearLayout) findViewById(R.id.layhelpoffers);
        other = (LinearLayout) findViewById(R.id.layhelpother);
        fundtransfer=(LinearLayout)findViewById(R.id.layhelptransfermoney);

        // Read here once; each send handler below reads it again before building its request.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        recharge.setOnClickListener(this);
        addmoney.setOnClickListener(this);
        offers.setOnClickListener(this);
        other.setOnClickListener(this);
        fundtransfer.setOnClickListener(this);


    }

    /**
     * Builds a new query dialog on each tap, before knowing which tile was tapped, then branches
     * on the tile's id. Recharge and money transfer open Helpsupport with a val extra and never
     * show the dialog. Add money, offers and other set the category label, wire OK and Cancel, and
     * show it. Because each tap makes a new dialog, the OK handlers from earlier taps stay with
     * their own dialogs.
     */
    public void onClick(View v)
    {

        // Theme_Dialog2 styles the query dialog apart from the spinner, which uses Theme_Dialog.
        final Dialog dialogHelp = new Dialog(this, R.style.Theme_Dialog2);
        dialogHelp.setContentView(R.layout.customdialoghelp);
        final EditText query;
        final TextView cat;
        Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
        Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
        query = (EditText) dialogHelp.findViewById(R.id.query);
        cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);

        switch (v.getId())
        {
            case R.id.layhelprecharge:
                // val tells Helpsupport which topic to show; here the value is recharge.
                startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "recharge"));

                break;

            case R.id.layhelpaddmoney:
                // This text is both the label shown in the dialog and the category value sent to
                // the server.
                final String addmoney = "Add Money";
                cat.setText(addmoney);

                dialogButtonok.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        final String myquery = query.getText().toString();
                        // An empty query only shows a toast and keeps the dialog open. A query of
                        // spaces alone is not empty, so it is sent.
                        if (myquery.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Any of these three values becomes an empty string when no login has
                            // stored it.
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();

                            // Nine keys and nine values are added in matching order, so index n of
                            // key names index n of data. For example, index 5 pairs category with
                            // Add Money and index 7 pairs detail with the typed query.
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(addmoney);
                            // The topic text goes under the category key, and this empty value
                            // goes under subcategory.
                            String category = "";
                            data.add(category);
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");
                            // This text does not start with Toast and a space, so showToast only
                            // writes the two lists to the debug log.
                            showToast("key=" + key + "data=" + data);
                            dialog.show();
                            // The send runs off the UI thread because get() waits for the
                            // GetResponce result. Every message shown from here goes through
                            // showToast.
                            new Thread()
                            {
                                public void run()
                                {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try
                                    {
                                        String res = as.execute().get().toString();
                                        // The raw reply is logged, not toasted, unless it begins
                                        // with Toast and a space.
                                        showToast(res);

                                        // Expects a JSON object whose help array carries the
                                        // result in its first entry. Any ResponseCode containing
                                        // the digit 1, such as 1 or 10, counts as success, which
                                        // closes both dialogs.
                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);
                                        if (jObj.getString("ResponseCode").contains("1"))
                                        {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }
                                        else
                                        {
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // Only this topic checks a failure status for an
                                            // inactive account. On that text the user is told
                                            // another device is logged in and is sent to Login.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active"))
                                            {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(), Login.class));
                                            }
                                            else
                                            {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                            }
                                        }
                                    }
                                    catch (InterruptedException e)
                                    {
                                        // On an exception only the spinner closes. The query
                                        // dialog stays open with the typed text, so OK can be
                                        // pressed again.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    }
                                    catch (ExecutionException e)
                                    {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    }
                                    catch (JSONException e)
                                    {
                                        // A malformed response shows a toast and the stack
                                        // trace is printed.
                                        showToast("Toast JSONException");
                                        e.printStackTrace();
                                        dialog.dismiss();

                                    }
                                }
                            }.start();
                        }
                    }
                });
                // The dialog is shown before the Cancel listener is set. Both happen in this same
                // UI callback, so Cancel is wired before any tap can reach it.
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancel closes only the query dialog and leaves the spinner alone, since
                        // nothing starts a request here.
                        dialogHelp.dismiss();

                    }
                });
                break;
            case R.id.layhelptransfermoney:
                // Money transfer help, like recharge, opens Helpsupport, here with val set to
                // transfermoney.
                startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "transfermoney"));
                break;
            case R.id.layhelpoffers:
                // Offers follows the same send flow as Add Money, with Offers as the category. Any
                // failure status is simply toasted, with no inactive-account check.
                final String offer = "Offers";
                cat.setText(offer);
                dialogButtonok.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        final String myquery = query.getText().toString();
                        if (myquery.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();

                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            // The first value is the server address under the url key, and the
                            // second names the operation, help.
                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(offer);
                            String category = "";
                            data.add(category);
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");
                            // As in the Add Money path, this goes only to the debug log.
                            showToast("key=" + key + "data=" + data);
                            dialog.show();

                            new Thread()
                            {
                                public void run()
                                {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try
                                    {
                                        String res = as.execute().get().toString();
                                        showToast(res);

                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);
                                        // Success and failure both close the two dialogs. Only the
                                        // toast text, taken from ResponseStatus, differs between
                                        // them.
                                        if (jObj.getString("ResponseCode").contains("1"))
                                        {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }
                                        else
                                        {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }
                                    }
                                    catch (InterruptedException e)
                                    {
                                        // Exceptions close only the spinner, which leaves the
                                        // query dialog open for another try.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    }
                                    catch (ExecutionException e)
                                    {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        showToast("Toast JSONException");
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogHelp.dismiss();
                    }
                });
                break;
            case R.id.layhelpother:
                // The label shows Others, while the category sent to the server is Other Issue.
                final String oth = "Other Issue";
                cat.setText("Others");
                dialogButtonok.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        final String myquery = query.getText().toString();
                        if (myquery.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();

                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(oth);
                            String category = "";
                            data.add(category);
                            data.add(myquery);
                            data.add(getResources().getString(R.string.long_code));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            key.add("LongCode");
                            showToast("key=" + key + "data=" + data);
                            dialog.show();

                            // Same worker flow as Offers, with Other Issue as the category value.
                            new Thread()
                            {
                                public void run()
                                {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try
                                    {
                                        String res = as.execute().get().toString();
                                        showToast(res);

                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);
                                        // Handled as in Offers: any ResponseCode containing the
                                        // digit 1 is success. Both outcomes toast ResponseStatus
                                        // and close both dialogs.
                                        if (jObj.getString("ResponseCode").contains("1"))
                                        {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }
                                        else
                                        {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }
                                    }
                                    catch (InterruptedException e)
                                    {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    }
                                    catch (ExecutionException e)
                                    {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        showToast("Toast JSONException");
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogHelp.dismiss();
                    }
                });
                break;
            // Taps from any other view id do nothing, and the query dialog built above is never
            // shown.
            default:
                break;
        }

    }

    /**
     * Posts to the UI thread, so worker threads may call it. Only text starting with Toast and a
     * space becomes a toast, shown from that space onward, so Toast Offers becomes " Offers" with
     * a leading space. Everything else, such as raw replies and key lists, goes to the debug log
     * under the result tag.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (toast.startsWith("Toast "))
                {
                    String msg = toast.substring(toast.indexOf(" "), toast.length());
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Only defers to the parent; nothing is reloaded when the screen restarts.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * Keeps the default back behaviour, with no extra navigation.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
