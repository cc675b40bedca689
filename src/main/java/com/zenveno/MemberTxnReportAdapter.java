/*
 * Shows one MemberTxnBinder per list row, inflating member_txn_report for each row and filling
 * nine text views from the binder's getters. The list passed to the constructor is kept by
 * reference, so changes the caller makes to it show once the view is refreshed.
 */
package com.zenveno;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MemberTxnReportAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    Context ctx;
    ArrayList<MemberTxnBinder> data;
    SharedPreferences settings;
    private Dialog dialog;

    public MemberTxnReportAdapter(Context ctx, ArrayList<MemberTxnBinder> data) {
        this.ctx = ctx;
        this.data = data;
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the MemberTxnBinder at that position; code that needs
        // the row must index data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A new row view is inflated on every call; the view argument offered for reuse is not
        // used.
        View vi = LayoutInflater.from(ctx).inflate(R.layout.member_txn_report, null);
        TextView mem_id=(TextView)vi.findViewById(R.id.mem_id);
        TextView sender_mob=(TextView)vi.findViewById(R.id.sender_mob);
        TextView receiver_mob=(TextView)vi.findViewById(R.id.receiver_mob);
        TextView accntno=(TextView)vi.findViewById(R.id.accnt_nmbr);
        TextView amount=(TextView)vi.findViewById(R.id.amount);
        TextView status=(TextView)vi.findViewById(R.id.status);
        TextView refno=(TextView)vi.findViewById(R.id.ref_no);
        TextView txnid=(TextView)vi.findViewById(R.id.txnid);
        TextView date=(TextView)vi.findViewById(R.id.date);

        mem_id.setText(data.get(pos).getMemid());
        sender_mob.setText(data.get(pos).getSender_mob());
        // The view with id receiver_mob is filled with the receiver name from getReceiver_name.
        receiver_mob.setText(data.get(pos).getReceiver_name());
        accntno.setText(data.get(pos).getAccntno());
        amount.setText(data.get(pos).getAmount());
        status.setText(data.get(pos).getStatus());
        refno.setText(data.get(pos).getRefno());
        txnid.setText(data.get(pos).getTxnid());
        date.setText(data.get(pos).getDate());
        return vi;
    }
}
