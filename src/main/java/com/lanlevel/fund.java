/*
 * Builds the fund request form, filling the receiving-bank spinner from the "fbank" JSON stored at
 * login, and submits it on a worker thread behind a spinner dialog that cannot be cancelled. The
 * submit handler picks the operation: Online sends "pgorder" after checking only the amount, and
 * any other mode sends "fundrequest" after checking every field. send gives both operations one
 * shared request layout, adds each operation's own fields, and clears the form on a success code.
 * For "pgorder" it first starts PaymentClass with the returned history id.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fund Request page of Wallet: asks the company to credit the wallet for money deposited in one of
 * its banks (the "fbank" list Login stored). The request then shows in ListFundRequest. The
 * "Online" mode pays the amount into the wallet through the payment gateway instead.
 */
public class fund extends Fragment {

    /**
     * Used both as the spinner's last entry and in the submit check, so the two always match.
     */
    static final String ONLINE = "Online";

    EditText amount, bankname, refno;
    Spinner paymode, recbank;
    Button submit;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fund_request, container, false);
        amount = (EditText) rootView.findViewById(R.id.fund_amount);
        bankname = (EditText) rootView.findViewById(R.id.fund_bankname);
        refno = (EditText) rootView.findViewById(R.id.fund_refno);
        paymode = (Spinner) rootView.findViewById(R.id.fund_paymode);
        recbank = (Spinner) rootView.findViewById(R.id.fund_recbank);
        submit = (Button) rootView.findViewById(R.id.fund_submit);

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // Index 4 is ONLINE. The other four modes are sent as the paymode text of a fund request.
        String[] modes = {"Cash", "Cheque", "DD", "NEFT/IMPS", ONLINE};
        paymode.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, modes));

        ArrayList<String> banks = new ArrayList<String>();
        try {
            // A missing preference reads as "[]" and gives an empty spinner. Malformed JSON or an
            // entry without BankName stops the loop, and the banks read before it are kept.
            JSONArray fbank = new JSONArray(getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("fbank", "[]"));
            for (int i = 0; i < fbank.length(); i++) {
                banks.add(fbank.getJSONObject(i).getString("BankName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recbank.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, banks));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure. Online skips the bank, reference and
                // receiving-bank checks. recbank has no selection when the bank list is empty.
                if (amount.getText().length() == 0) {
                    showToast("Please Enter Amount");
                } else if (paymode.getSelectedItem().equals(ONLINE)) {
                    send("pgorder");
                } else if (bankname.getText().length() == 0) {
                    showToast("Please Enter Bank Name");
                } else if (refno.getText().length() == 0) {
                    showToast("Please Enter Reference Number");
                } else if (recbank.getSelectedItem() == null) {
                    showToast("Please Select Bank");
                } else {
                    send("fundrequest");
                }
            }
        });
        return rootView;
    }

    /**
     * "fundrequest" files the request; "pgorder" opens an online payment into the wallet, whose
     * result FinalWalletUpdate shows.
     */
    private void send(final String operation) {
        final Activity activity = getActivity();
        SharedPreferences settings = activity.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Read here on the UI thread and held in finals so the worker's runnable can pass them to
        // PaymentClass.
        final String userid = settings.getString("userid", "");
        final String amt = amount.getText().toString();

        // key[i] names data[i]. The first seven pairs are shared, then each operation appends its
        // own pairs in matching order.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add(operation);
        data.add(settings.getString("mcode", ""));
        data.add(settings.getString("devid", ""));
        data.add(settings.getString("devip", ""));
        data.add(amt);
        data.add(getString(R.string.long_code));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");
        key.add("LongCode");
        // An online order sends the logged-in userid as "number" and "wallet" as "servicetype". A
        // fund request sends the bank name, the pay mode such as "Cash", the reference as
        // "chequeorddno" and the chosen receiving bank.
        if (operation.equals("pgorder")) {
            data.add(userid);
            data.add("wallet");
            key.add("number");
            key.add("servicetype");
        } else {
            data.add(bankname.getText().toString());
            data.add(paymode.getSelectedItem().toString());
            data.add(refno.getText().toString());
            data.add(recbank.getSelectedItem().toString());
            key.add("bankname");
            key.add("paymode");
            key.add("chequeorddno");
            key.add("recbank");
        }

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(activity, key, data);
                try {
                    // The reply's array is named after the operation, so a "pgorder" request is
                    // read from {"pgorder":[...]}, and only its first object is used.
                    JSONObject jObj = new JSONObject(as.execute().get().toString()).getJSONArray(operation).getJSONObject(0);
                    showToast(jObj.getString("ResponseStatus"));
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // optString does not throw when history_id is absent, unlike getString.
                        final String historyId = jObj.optString("history_id");
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (operation.equals("pgorder")) {
                                    // PaymentClass opens the gateway page and then finishes Wallet.
                                    new PaymentClass(activity, userid, userid, "Wallet", "wallet", amt, "0", "0", "0", "wallet", amt, historyId).SendAtom();
                                }
                                // The form is cleared after a success in both modes.
                                amount.setText("");
                                bankname.setText("");
                                refno.setText("");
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
                // Closes the spinner after success, refusal or any caught exception.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * The host must be a Wallet. This is called from the worker thread as well as the click
     * handler.
     */
    public void showToast(String toast) {
        ((Wallet) getActivity()).showToast(toast);
    }
}
