package com.galleza.lovemeet.view

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import com.galleza.lovemeet.R
import java.util.Calendar
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker as DateWheel

/**
 * The birthday picker: a date wheel that starts at [initial] (today without one) and goes no
 * later than today; confirming hands the date on, its month counted from 1.
 */
class BirthSelectDialog(context: Context, initial: Calendar?, listener: DateWheel.OnDateSetListener) : Dialog(context) {

    init {
        val start = initial ?: Calendar.getInstance()
        val wheel = DatePicker(context).apply {
            init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null)
            maxDate = System.currentTimeMillis()
        }
        val confirm = Button(context).apply {
            id = android.R.id.button1
            setText(R.string.string_ok)
            setOnClickListener {
                listener.onDateSet(wheel.year, wheel.month + 1, wheel.dayOfMonth)
                dismiss()
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(wheel)
            addView(confirm)
        })
    }
}
