/*
 * Sends a wallet-to-member transfer for the mobile number and amount typed on the page, on a
 * worker thread behind a spinner dialog that cannot be cancelled. The button handler checks the
 * fields before transfer builds the request. The server's ResponseStatus is shown for any reply
 * that parses, and only a success code clears the form and calls Balance's onRestart for the host
 * activity. Messages go through the host Wallet, and a detached fragment drops them.
 */
package com.lanlevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transfer page of Wallet: moves wallet balance to another member, found by mobile number, then
 * refreshes the balance shown by Wallet.
 */
public class WalletTabFundTransfer extends Fragment {

    EditText mobile, amount;
    Button transfer;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallet_transfer, container, false);
        mobile = (EditText) rootView.findViewById(R.id.transfer_mobile);
        amount = (EditText) rootView.findViewById(R.id.transfer_amount);
        transfer = (Button) rootView.findViewById(R.id.transfer_btn);

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. The mobile check counts
                // characters only, so any ten characters pass, and "9876" fails with the mobile
                // message before the amount is looked at.
                if (mobile.getText().length() != 10) {
                    showToast("Enter 10 Digit Mobile Number..");
                } else if (amount.getText().length() == 0) {
                    showToast("Please Enter Amount");
                } else {
                    transfer();
                }
            }
        });
        return rootView;
    }

    private void transfer() {
        // Captured before the thread starts because getActivity returns null once the fragment is
        // detached, and the worker and its UI runnable use this reference later.
        final Activity activity = getActivity();
        SharedPreferences settings = activity.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // key[i] names data[i]. The typed mobile is sent as "mobile" and the typed amount as
        // "amount", both read when the button is pressed.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("fundtransfer");
        data.add(settings.getString("mcode", ""));
        data.add(settings.getString("devid", ""));
        data.add(settings.getString("devip", ""));
        data.add(mobile.getText().toString());
        data.add(amount.getText().toString());
        data.add(getString(R.string.long_code));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("amount");
        key.add("LongCode");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(activity, key, data);
                try {
                    // The reply must hold a "fundtransfer" array whose first object carries the
                    // outcome. A missing or empty array ends in the generic error toast.
                    JSONObject jObj = new JSONObject(as.execute().get().toString()).getJSONArray("fundtransfer").getJSONObject(0);
                    showToast(jObj.getString("ResponseStatus"));
                    // Any code containing a 1 counts as success. The fields are cleared on the UI
                    // thread because they are views.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                mobile.setText("");
                                amount.setText("");
                                new Balance(activity).onRestart();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    showToast("ExecutionException");
                } catch (JSONException e) {
                    showToast("Error In Getting Data From Server");
                }
                // Runs after success, refusal or any caught exception, so the spinner closes for
                // each of these outcomes.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Also called from the worker thread. The host must be a Wallet, and with no host the message
     * is dropped.
     */
    public void showToast(String toast) {
        Activity activity = getActivity();
        if (activity != null) {
            ((Wallet) activity).showToast(toast);
        }
    }
}
