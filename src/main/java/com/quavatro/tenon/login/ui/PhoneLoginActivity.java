/*
 * Hosts the phone login screen: onCreate reads the source and phone-number intent extras and hands
 * them to the PhoneLoginView before calling its initViews(). A slide-up animation runs on open and
 * a slide-down one on finish. When the source is "LOGIN_PHONE_BIND", back posts a
 * LoginPhoneBindEvent. If this activity is also the task root, back clears the login state and
 * triggers the "SESSION_EXPIRE" action. onDestroy passes the teardown on to the view.
 */
package com.quavatro.tenon.login.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.galleza.lovemeet.R;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;

import sdk.core.common.ui.screen.ScreenUtil;
import app.registry.ServiceLocator;
import app.registry.callback.ContextActions;
import app.core.common.account.user.UserManager;

import de.greenrobot.event.EventBus;

//手机登录页面
public class PhoneLoginActivity extends IngKeeBaseActivity {

    public PhoneLoginView phoneLoginView;

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish() so that it applies to this activity's
        // closing transition.
        applyExitTransition();
    }

    public final void applyEnterTransition() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    public final void applyExitTransition() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }

    public String fromPhoneLogin = "";
    public String setPhoneNumber = "";

    @Override
    public void onBackPressed() {
        // The constant goes first, so a missing extra (null) gives false instead of throwing; the
        // event is posted whether or not this is the task root.
        if ("LOGIN_PHONE_BIND".equals(fromPhoneLogin)) {
            EventBus.getDefault().post(new LoginPhoneBindEvent(true));
        }
        // The login is cleared and "SESSION_EXPIRE" shown only when nothing sits below this
        // activity in the task, before it closes.
        if (this.isTaskRoot() && "LOGIN_PHONE_BIND".equals(fromPhoneLogin)) {
            UserManager.getInstance().clearLoginState();
            ServiceLocator.get(ContextActions.class).show(this, "SESSION_EXPIRE");
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEnterTransition();

        setContentView(R.layout.activity_phone_login);

        // Sizes the spacer to the status bar height so content starts below it.
        findViewById(R.id.statusBarSpace).setLayoutParams(new LinearLayout.LayoutParams(0, ScreenUtil.getStatusBarHeight(this)));

        // getStringExtra returns null for a missing extra, replacing the empty-string defaults.
        fromPhoneLogin = getIntent().getStringExtra("FROM_PHONE_LOGIN");
        setPhoneNumber = getIntent().getStringExtra("SET_PHONE_NUMBER");
        //fromPhoneLogin 来自phonelogin   手机绑定SET_PHONE_NUMBER


        phoneLoginView = findViewById(R.id.layout_phone_view);
        // Both values are handed to the view before initViews() runs.
        phoneLoginView.fromSource = fromPhoneLogin;
        phoneLoginView.initialPhone = setPhoneNumber;
        phoneLoginView.initViews();

    }


    @Override
    public void onDestroy() {
        phoneLoginView.onDestroy();
        super.onDestroy();
    }
}
