/*
 * Bottom-sheet dialog that inflates the birth-date layout in its constructor and looks up its
 * DatePicker, so a date-selected listener can be attached right after construction.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.dialog.datepicker.date.DatePicker;

/**
 * 底部弹窗 选择生日
 */

public class BirthSelectDialog extends CustomBottomSheetDialog {

    public DatePicker dateWheel;

    public BirthSelectDialog(Context context) {
        super(context, R.style.BottomShowDialog);

        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);

        initDateWheel();
    }

    public final int getLayoutId() {
        return R.layout.dialog_birth_select_login;
    }

    public final void initDateWheel() {
        // This lookup must come after setContentView; it yields null if the layout lacks the id.
        dateWheel = (DatePicker) findViewById(R.id.date_wheel);
    }

    public void setDateWheelCallback(DatePicker.OnDateSelectedListener listener) {
        // A null wheel is skipped, so the listener is then silently dropped.
        if (null != dateWheel) {
            dateWheel.setOnDateSelectedListener(listener);
        }
    }

}
