/*
 * Fills one inflated card per ReceiveItem, writing its seven text values into the TextViews whose
 * ids are in FIELDS.
 */
package com.fenrora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrora.R;
import com.norvalia.models.ReceiveItem;

import java.util.ArrayList;

/**
 * One card for each received top-up.
 */
public class ReportAdapter extends ArrayAdapter<ReceiveItem> {

    /**
     * The order must match the values array in getView field for field: the first id gets
     * orderDate and the last gets status.
     */
    static final int[] FIELDS = {R.id.orderDate, R.id.orderAmount, R.id.paymentMode, R.id.topupDate, R.id.topupAmount, R.id.topupBy, R.id.status};
    final int layout;

    public ReportAdapter(Context context, int layout, ArrayList<ReceiveItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is. Every field is overwritten, so no text from an
        // earlier row remains.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ReceiveItem item = getItem(position);
        String[] values = {item.orderDate, item.orderAmount, item.paymentMode, item.topupDate, item.topupAmount, item.topupBy, item.status};
        // Both arrays hold seven entries, so index i pairs an id with its value.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) view.findViewById(FIELDS[i])).setText(values[i]);
        }
        return view;
    }
}
