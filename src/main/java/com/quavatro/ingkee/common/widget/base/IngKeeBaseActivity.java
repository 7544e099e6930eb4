package com.quavatro.ingkee.common.widget.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import support.view.input.keyboard.KeyboardUtil;

/** Base of the login and web screens: a main-thread handler and keyboard hiding. */
public class IngKeeBaseActivity extends AppCompatActivity {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        KeyboardUtil.hideKeyboard(activity, focus == null ? null : focus.getWindowToken());
    }
}
