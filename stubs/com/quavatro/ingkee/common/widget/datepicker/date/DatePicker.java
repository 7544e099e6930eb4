// Stand-in for the date wheel of the maker's widget library (not served): only the listener its callers implement.
package com.quavatro.ingkee.common.widget.datepicker.date;

public class DatePicker {

    /** A date was picked; months count from 1. */
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }
}
