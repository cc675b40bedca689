/*
 * Adapts a list of MemberTxnBinder records to a ListView, one row per record. getCount follows the
 * list passed to the constructor, which is held by reference. Each getView call inflates a fresh
 * member_txn_report layout and copies nine fields of the record at that position into its text
 * views.
 */
package com.obverio;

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
    ArrayList<MemberTxnBinder> data;

    private Dialog dialog;
    private LayoutInflater inflater = null;
    SharedPreferences settings;


    public MemberTxnReportAdapter(Context ctx, ArrayList<MemberTxnBinder> data) {
        this.ctx=ctx;
        this.data=data;

        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the record; code that needs the record must index data
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int pos, View view, final ViewGroup viewGroup) {
        // The recycled view argument is ignored, so every call inflates a new row.
        View vi = LayoutInflater.from(ctx).inflate(R.layout.member_txn_report, null);
        TextView mem_id = (TextView) vi.findViewById(R.id.mem_id);
        TextView sender_mob = (TextView) vi.findViewById(R.id.sender_mob);
        TextView receiver_mob = (TextView) vi.findViewById(R.id.receiver_mob);
        TextView accntno = (TextView) vi.findViewById(R.id.accnt_nmbr);
        TextView amount = (TextView) vi.findViewById(R.id.amount);
        TextView status = (TextView) vi.findViewById(R.id.status);
        TextView refno = (TextView) vi.findViewById(R.id.ref_no);
        TextView txnid = (TextView) vi.findViewById(R.id.txnid);
        TextView date = (TextView) vi.findViewById(R.id.date);

        mem_id.setText(data.get(pos).getMemid());
        sender_mob.setText(data.get(pos).getSender_mob());
        // The receiver_mob view shows the receiver's name, not a mobile number.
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
