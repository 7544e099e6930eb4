/*
 * Reads a StatusBarStyle annotation from the concrete activity class and applies it in two stages.
 * Right after onCreate it applies status bar translucency and dark mode. After each setContentView
 * overload it applies the fit-system-windows flag. The annotation is cached in statusBarConfig by
 * the onCreate step, so the content-view step does nothing if the subclass has no annotation or if
 * content is set before onCreate runs.
 */
package com.galleza.common.ui.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import lib.ui.common.core.app.annotation.StatusBarStyle;
import lib.ui.common.core.statusbar.StatusBarHelper;

public class IkCompatActivity extends AppCompatActivity {

    public StatusBarStyle statusBarConfig;

    public final void applyWindowInsets() {
        if (statusBarConfig != null) {
            StatusBarHelper.setFitSystemWindows(this, statusBarConfig.fitSystemWindows());
        }
    }

    public final void applyStatusBarStyle() {
        // getClass() resolves the runtime subclass, so the annotation has to sit on the concrete
        // activity; a null result skips every helper call here and in applyWindowInsets.
        statusBarConfig = getClass().getAnnotation(StatusBarStyle.class);
        if (statusBarConfig != null) {
            // translucentSystemBars takes precedence; translucentStatus is only consulted when it
            // is false, while the dark status bar setting is applied in either case.
            if (statusBarConfig.translucentSystemBars()) {
                StatusBarHelper.setTranslucentSystemBars(this);
            } else if (statusBarConfig.translucentStatus()) {
                StatusBarHelper.setTranslucentStatus(this);
            }
            StatusBarHelper.setDarkStatusBar(this, statusBarConfig.darkStatusBar());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowInsets();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowInsets();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowInsets();
    }

}
