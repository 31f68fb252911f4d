// Stand-in for an outside date-range picker: a dialog fragment with a from date and a to date
// that hands both to its listener on OK.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    OnDateSetListener listener;
    int year, month, day;
    public DatePicker from, to;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog d = new DatePickerDialog();
        d.listener = listener;
        d.year = year;
        d.month = monthOfYear;
        d.day = dayOfMonth;
        return d;
    }

    /** Whether a tap outside or back closes the picker. */
    public void a(boolean cancelable) { setCancelable(cancelable); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        from = new DatePicker(getActivity());
        to = new DatePicker(getActivity());
        from.updateDate(year, month, day);
        to.updateDate(year, month, day);
        pickers.addView(from);
        pickers.addView(to);
        // Unlike the library, whose picker lays out its own calendar views for the two dates, this
        // stub returns a plain AlertDialog holding two platform DatePickers.
        return new AlertDialog.Builder(getActivity()).setView(pickers).setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (dialog, which) -> listener.onDateSet(this, from.getYear(), from.getMonth(),
                        from.getDayOfMonth(), to.getYear(), to.getMonth(), to.getDayOfMonth())).create();
    }
}
