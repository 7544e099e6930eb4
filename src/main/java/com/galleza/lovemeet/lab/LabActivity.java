/*
 * Builds a debug lab screen with switches for the DoraemonKit tool and beauty support, and a
 * button that opens a WebP player dialog. The DoraemonKit switch keeps DoraemonSettings in line
 * with whether DoraemonComponent is enabled. The beauty switch saves its state through
 * BeautySettingKt.
 */
package com.galleza.lovemeet.lab;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;

import com.galleza.lovemeet.R;
import com.galleza.lovemeet.UserSettingBar;
import com.galleza.lovemeet.base.BaseActivity;

import app.base.ui.view.click.util.ClickDebouncer;
import sdk.core.common.ui.screen.ScreenUtil;
import lib.common.core.ui.widget.toast.ToastUtil;
import beauty.setting.BeautySettingKt;
import doraemon.component.DoraemonComponent;
import doraemon.component.DoraemonSettings;

import kotlin.Unit;

public class LabActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab_activity);

        Space space = findViewById(R.id.title_space);
        // Sizes the spacer to the status bar height so the title bar sits below it.
        space.setLayoutParams(new LinearLayout.LayoutParams(0, ScreenUtil.getStatusBarHeight(this)));
        UserSettingBar titleBar = findViewById(R.id.lab_title_bar);

        titleBar.setLeftClick(view -> {
            finish();
            return Unit.INSTANCE;
        });

        Switch dokitSwitch = findViewById(R.id.dokit_switch);
        // Turns the saved setting off while the component is disabled, so the switch never starts
        // checked for a disabled tool.
        if (!DoraemonComponent.isEnabled()) {
            DoraemonSettings.setDokitEnabled(false);
        }
        dokitSwitch.setChecked(DoraemonSettings.isDokitEnabled());
        dokitSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the switch while the component is disabled first resets it so it can be
            // enabled again. If it is still disabled afterwards, or forceState returns false, a
            // toast says the tool failed to start.
            if (isChecked && !DoraemonComponent.isEnabled()) {
                DoraemonComponent.resetState();
            }
            if (DoraemonComponent.isEnabled()) {
                DoraemonSettings.setDokitEnabled(isChecked);
                if (!DoraemonComponent.forceState(isChecked)) {
                    ToastUtil.show("初始化DoraemonKit工具失败");
                }
            } else {
                ToastUtil.show("初始化DoraemonKit工具失败");
            }
        });

        findViewById(R.id.webp_player_lab).setOnClickListener(v -> {
            // Ignores rapid repeat taps so one click opens one dialog.
            if (ClickDebouncer.isDebounced(v)) {
                return;
            }

            new WebpPlayerDialog(this).show();
        });

        Switch beautySwitch = findViewById(R.id.beauty_switch);
        beautySwitch.setChecked(BeautySettingKt.isBeautySupported());
        beautySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> BeautySettingKt.saveBeautySetting(isChecked));
    }
}
