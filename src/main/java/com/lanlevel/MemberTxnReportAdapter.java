/*
 * Adapts a list of MemberTxnBinder rows for a ListView, filling one member_txn_report row per
 * entry with its nine text values.
 */
package com.lanlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MemberTxnReportAdapter extends BaseAdapter
{
    Context ctx;
    /**
     * Held by reference, so the row count follows the caller's list each time getCount is read.
     */
    ArrayList<MemberTxnBinder> data;
    SharedPreferences settings;
    private LayoutInflater inflater = null;
    private Dialog dialog;

    public MemberTxnReportAdapter(final Context ctx, final ArrayList<MemberTxnBinder> data)
    {
        this.ctx=ctx;
        this.data=data;

        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        // The ListView asks for exactly this many rows; positions run from 0 to size minus 1.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the MemberTxnBinder at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        // Each call inflates a new row, and the view argument offered for reuse is ignored.
        View vi = LayoutInflater.from(ctx).inflate(R.layout.member_txn_report, null);

        final TextView mem_id = (TextView)vi.findViewById(R.id.mem_id);
        final TextView sender_mob = (TextView)vi.findViewById(R.id.sender_mob);
        final TextView receiver_mob = (TextView)vi.findViewById(R.id.receiver_mob);
        final TextView accntno = (TextView)vi.findViewById(R.id.accnt_nmbr);
        final TextView amount  = (TextView)vi.findViewById(R.id.amount);
        final TextView status = (TextView)vi.findViewById(R.id.status);
        final TextView refno = (TextView)vi.findViewById(R.id.ref_no);
        final TextView txnid = (TextView)vi.findViewById(R.id.txnid);
        final TextView date = (TextView)vi.findViewById(R.id.date);

        mem_id.setText(data.get(pos).getMemid());
        sender_mob.setText(data.get(pos).getSender_mob());
        // The receiver_mob view displays the receiver's name, not a mobile number.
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
