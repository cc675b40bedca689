package com.lanlevel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner rows of plain names in the operator spinner's row layout, without an icon. Position 0
 * is the placeholder the callers treat as nothing selected.
 */
public class CustemAdepterSpinner extends ArrayAdapter<String> {

    public CustemAdepterSpinner(Context context, ArrayList<String> items) {
        super(context, R.layout.customspinnerlayout, R.id.tv_serName, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withoutIcon(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withoutIcon(super.getDropDownView(position, convertView, parent));
    }

    private View withoutIcon(View row) {
        row.findViewById(R.id.iv_serimg).setVisibility(View.GONE);
        return row;
    }
}
