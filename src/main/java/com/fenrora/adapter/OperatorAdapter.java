/*
 * Shows OperatorItem rows in the given layout, using each item's toString, which is the operator
 * name.
 */
package com.fenrora.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvalia.beans.OperatorItem;

import java.util.ArrayList;

public class OperatorAdapter extends ArrayAdapter<OperatorItem> {

    public OperatorAdapter(Context context, int layout, ArrayList<OperatorItem> operators, String type) {
        super(context, layout, operators);
    }

    public OperatorItem getOperator(int position) {
        // Returns the item at the position. With a list from getOperatorList, position 0 is the
        // placeholder with an empty id.
        return getItem(position);
    }
}
