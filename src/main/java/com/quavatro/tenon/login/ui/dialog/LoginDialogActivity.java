/*
 * Runs the login screen. A ViewFlipper shows either the cached account page (child 0) or the list
 * of all login methods (child 1). Button clicks pass through onClick to FastLoginController's
 * Weixin, QQ or one-tap phone flows, or to the phone login screen. Results return through the
 * LoginCallback methods: onLoginSuccess stores the type and result, verifyLoginSecret checks the
 * server secret against one derived locally, and requestUserInfo saves the user before
 * LoginDelegate.login continues. bindViews must run before any click or getCustomViews call,
 * because it sets the button fields and loginHelper.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.galleza.lovemeet.R;
import com.quavatro.tenon.login.account.entity.UserResultModel;
import com.quavatro.tenon.login.account.model.UserInfoCtrl;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;
import com.tencent.tauth.Tencent;

import lib.base.common.core.utils.AppContext;
import app.base.ui.view.click.util.ClickDebouncer;
import lib.common.core.ui.widget.toast.ToastUtil;
import com.quavatro.ingkee.logger.Logger;
import lib.app.base.net.request.RequestParams;
import network.client.ApiResponse;
import com.quavatro.ingkee.base.env.EnvUtils;
import app.launch.ActivityLauncher;
import app.registry.ServiceLocator;
import app.registry.callback.ContextActions;
import app.framework.module.event.ErrorReporter;
import app.core.common.account.user.UserManager;
import sdk.core.common.ui.screen.ScreenUtil;
import app.emulator.DialogUtil;
import support.view.input.keyboard.KeyboardUtil;
import app.emulator.SecretUtil;
import app.login2.LoginDelegate;
import app.login2.LoginNavigator;
import app.login.event.LoginEventBase;
import app.login.thirdparty.FastLoginController;
import app.login.track.report.LoginTracker;
import app.login.ui.callback.LoginCallback;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LoginDialogActivity extends IngKeeBaseActivity implements View.OnClickListener, LoginCallback {

	/**
	 * Root login layout. Only its window token is used, to hide the keyboard before a third-party
	 * login starts.
	 */
	public View loginContainer;
	/**
	 * Set in bindViews. clickLoginType drives these with performClick, so shortcut paths reuse
	 * onClick and its debounce.
	 */
	public View weixinButton, qqButton, phoneButton;

	/**
	 * Created in bindViews and registered on EventBus next to this activity, then released in
	 * onDestroy. It is null until the posted bindViews runs.
	 */
	public FastLoginController loginHelper;

	/**
	 * Static, so all instances share it. It holds the caller tag from the latest startLogin or
	 * startLoginTask, which is then passed to tracking and to PhoneLoginView.statSource.
	 */
	public static String fromSource;

	/**
	 * Child 0 is the cached account page and child 1 is the full method list.
	 */
	public ViewFlipper loginFlipper;
	/**
	 * Visible only with a usable cached login type, otherwise INVISIBLE. When it is not shown,
	 * onBackPressed and getCustomViews skip their back handling.
	 */
	public View loginBackView;

	/**
	 * Created lazily by showLoadingDialog and nulled by dismissLoadingDialog, so null means no
	 * dialog is held.
	 */
	public InkeLoadingDialog loadingDialog;

	// 校验登录结果中的签名
	public final void verifyLoginSecret(LoginResultModel loginResultModel, final String type) {
		// Formats the two salt strings, the current app key and the user id into KEY, encodes it
		// with SecretUtil and compares the result with the returned secret. On a match,
		// ErrorReporter gets event 1001 and requestUserInfo(true, type) runs; a missing phone only
		// adds a log line. A null result only hides the dialog.
		if (loginResultModel == null) {
			dismissLoadingDialog();
			return;
		}
		String phone = loginResultModel.phone;
		String loginSecret = loginResultModel.secret;
		// The fixed Locale keeps the %d user id in the same digits on every device, so the derived
		// KEY does not depend on the user's locale.
		final String KEY = String.format(Locale.CHINA, "IKLOGIN#%s#%s#%d#%s", "YOUR_SALT_PREFIX", UserManager.getInstance().getAppKey(), UserManager.getInstance().getUserId(), "YOUR_SALT_SUFFIX");
		String actualSecret = SecretUtil.encode(KEY);
		// An empty secret never matches, so a result without one takes the rejection path.
		if (!TextUtils.isEmpty(loginSecret) && loginSecret.equals(actualSecret)) {
			ErrorReporter.getInstance().report(1001, 0, 0, null);
			if (TextUtils.isEmpty(phone)) {
				Logger.info("login_bind_phone:" + loginResultModel.isOpenBindPhone());
				requestUserInfo(true, type);
			} else {
				requestUserInfo(true, type);
			}
		} else {
			// On rejection the stored login type is cleared and the user logged out. The dialog is
			// hidden here because no user-info request follows.
			UserManager.getInstance().setLoginType(null);
			UserManager.getInstance().logout();
			dismissLoadingDialog();
		}
	}

	/**
	 * Shows the loading dialog when a flow begins. It stays up until failure, rejection, an empty
	 * user-info response, onStop or onDestroy.
	 */
	@Override
	public void onLoginStart(String s) {
		showLoadingDialog();
	}

	/**
	 * Maps a login type string to a click on its button, so debounce and qqLoginPending handling
	 * still apply. Unknown strings do nothing.
	 */
	public void clickLoginType(String type) {
		if ("login_type_qq".equals(type)) {
			qqButton.performClick();
		} else if ("login_type_wx".equals(type)) {
			weixinButton.performClick();
		} else if ("login_type_phone".equals(type)) {
			phoneButton.performClick();
		}
	}

	/**
	 * Builds the views for the one-tap auth page. The top bar with a back action is added only
	 * when the back view is shown; the bottom panel with phone, QQ, Weixin and FAQ shortcuts is
	 * always added. Each shortcut first dismisses the JVerification auth activity and then clicks
	 * the matching button here.
	 */
	@Override
	public List<View> getCustomViews() {
		List<View> createdViews = new ArrayList<>();
		if (loginBackView.isShown()) {
			View topFastLoginView = View.inflate(this, R.layout.fast_login_fullscreen_dialog_top, null);
			topFastLoginView.findViewById(R.id.fast_login_back).setOnClickListener(v -> {
				JVerificationInterface.dismissLoginAuthActivity();
				// After the auth page closes, this returns to the cached account page.
				loginFlipper.setDisplayedChild(0);
			});
			createdViews.add(topFastLoginView);
		}
		// Bounds of the screen area below the top inset. The layout listener below captures them.
		final int top = ScreenUtil.getTopInset(this);
		final int left = 0;
		final int right = ScreenUtil.getScreenWidth(this);
		final int bottom = ScreenUtil.getScreenHeight(this);
		View bottomFastLoginView = View.inflate(this, R.layout.fast_login_fullscreen_bottom, null);

		final int loginTypeHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_415);
		final int stuffHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_184);
		// This holds the navigation bar height, which is reserved at the bottom together with an
		// 80dp gap.
		final int statusBarHeight = ScreenUtil.getNavigationBarHeight();

		// Height left for the panel after the 415dp login area, the bar and the 80dp gap, capped
		// at 184dp. Example at density 3 on a 2340px screen with an 80px inset and a 120px bar:
		// 2340-80-1245-120-240 = 655, capped to 552.
		int fixHeight = bottom - top - loginTypeHeight - statusBarHeight - getResources().getDimensionPixelOffset(R.dimen.dimens_dip_80);
		fixHeight = Math.min(fixHeight, stuffHeight);

		RelativeLayout.LayoutParams loginTypeParams = new RelativeLayout.LayoutParams(right - left, fixHeight);
		loginTypeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The same bar plus 80dp reserve becomes the bottom margin, so the panel sits just above
		// that strip.
		loginTypeParams.bottomMargin = statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.dimens_dip_80);
		bottomFastLoginView.setLayoutParams(loginTypeParams);
		bottomFastLoginView.findViewById(R.id.fast_phone_first).setOnClickListener(v -> {
			JVerificationInterface.dismissLoginAuthActivity();
			clickLoginType("login_type_phone");
		});
		bottomFastLoginView.findViewById(R.id.fast_qq_first).setOnClickListener(v -> {
			JVerificationInterface.dismissLoginAuthActivity();
			clickLoginType("login_type_qq");
		});
		bottomFastLoginView.findViewById(R.id.fast_weixin_first).setOnClickListener(v -> {
			JVerificationInterface.dismissLoginAuthActivity();
			clickLoginType("login_type_wx");
		});
		// Goes to onClick, which handles fast_login_faq like the other FAQ ids.
		bottomFastLoginView.findViewById(R.id.fast_login_faq).setOnClickListener(this);
		// 重新布局容器，并把底部对齐的子视图一起平移
		bottomFastLoginView.addOnLayoutChangeListener(
				(v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
					// On each layout pass of the panel, its RelativeLayout parent is forced to the
					// rect (0, top, screen width, screen height). verticalOffset is the old
					// container top minus the inset. With an old top of 0 and an inset of 80, the
					// offset is -80: the container moves down 80px while its bottom-aligned
					// children move up 80px inside it, so they stay put on screen.
					View view = (View) v.getParent();
					if (view != null && view instanceof RelativeLayout) {
						RelativeLayout container = (RelativeLayout) view;
						final int verticalOffset = container.getTop() - top;
						container.layout(left, top, right, bottom);
						for (int i = 0; i < container.getChildCount(); i++) {
							View child = container.getChildAt(i);
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
							// Only children with ALIGN_PARENT_BOTTOM are shifted; the rest keep
							// their position relative to the new container top.
							if (layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE) {
								child.layout(child.getLeft(), child.getTop() + verticalOffset, child.getRight(), child.getBottom() + verticalOffset);
							}
						}
					}
				}
		);
		// In debug builds only, a long press on the panel clears the account, flips the server
		// flag and restarts, as showServerSwitchDialog does.
		if (EnvUtils.isDebug) {
			bottomFastLoginView.setOnLongClickListener(v -> {
				if (EnvUtils.isDebug) {
					UserManager.getInstance().setLoginType(null);
					UserManager.getInstance().clear();
					EnvUtils.setTestServer(!EnvUtils.isTestServer());
					// After 2 seconds this starts the launcher activity in a cleared new task and
					// kills this process, so the app restarts with the new server setting.
					RxExecutors.Computation.delay((Runnable) () -> {
						Context c = getApplicationContext();
						Intent mStartActivity = new Intent();
						mStartActivity.setClassName(c, "com.galleza.lovemeet.LauncherActivity");
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(mStartActivity);
						android.os.Process.killProcess(android.os.Process.myPid());
					}, 2000, TimeUnit.MILLISECONDS);
				}
				return true;
			});
		}
		createdViews.add(bottomFastLoginView);
		return createdViews;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK reaches the default handling; every other key is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Nulling the field makes the next showLoadingDialog create a fresh dialog.
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			DialogUtil.dismiss(loadingDialog);
			loadingDialog = null;
		}
	}

	/**
	 * Reuses a held dialog by dismissing and reshowing it, so at most one dialog is held at a
	 * time.
	 */
	public final void showLoadingDialog() {
		if (loadingDialog != null) {
			DialogUtil.dismiss(loadingDialog);
		} else {
			loadingDialog = new InkeLoadingDialog(this);
		}
		DialogUtil.show(loadingDialog);
	}

	/**
	 * Result code 0 (RESULT_CANCELED) shows a failure toast and, for a pending QQ login, tracks
	 * the failure with the request code. RESULT_OK goes to the Tencent SDK only while
	 * qqLoginPending is set. Any other code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录失败
		if (resultCode == 0) {
			ToastUtil.show("授权失败");
			if (qqLoginPending) {
				LoginTracker.trackAuth("qq", -1, Integer.toString(requestCode), fromSource);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			if (qqLoginPending) {
				Tencent.onActivityResultData(requestCode, resultCode, data, null);
			}
		}
	}

	/**
	 * Debug-only dialog that toggles between the test and production servers. The right button
	 * clears the account, sets the opposite of the flag captured at build time, and restarts after
	 * 2 seconds.
	 */
	public final void showServerSwitchDialog() {
		if (!EnvUtils.isDebug) {
			return;
		}
		// Read once, so the title, the message and the switch all use the value from when the
		// dialog was built.
		final boolean testServer = EnvUtils.isTestServer();
		StringBuilder dialogTitleBuilder = new StringBuilder()
				.append("当前是").append((testServer ? "测试" : "正式")).append("服务器");
		final StringBuilder dialogMessageBuilder = new StringBuilder()
				.append("需要强行切换").append(testServer ? "正式" : "测试").append("服务器吗？")
				.append("\n").append("(注：确定后应用会在2s后重启)");
		InkeDialogTwoButton twoButton = new InkeDialogTwoButton(LoginDialogActivity.this);
		twoButton.setTitle(dialogTitleBuilder.toString());
		twoButton.setContent((CharSequence) dialogMessageBuilder.toString());
		twoButton.setOnBtnClickListener(new InkeDialogTwoButton.OnBtnClickListener() {
			@Override
			public void onLeftBtnClick(InkeDialogTwoButton kkDialogTwoButton) {
				DialogUtil.dismiss(kkDialogTwoButton);
			}

			@Override
			public void onRightBtnClick(InkeDialogTwoButton kkDialogTwoButton) {
				UserManager.getInstance().setLoginType(null);
				UserManager.getInstance().clear();
				EnvUtils.setTestServer(!testServer);
				DialogUtil.dismiss(kkDialogTwoButton);
				RxExecutors.Computation.delay((Runnable) () -> {
					Context c = getApplicationContext();
					Intent mStartActivity = new Intent();
					mStartActivity.setClassName(c, "com.galleza.lovemeet.LauncherActivity");
					mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(mStartActivity);
					android.os.Process.killProcess(android.os.Process.myPid());
				}, 2000, TimeUnit.MILLISECONDS);
			}
		});
		DialogUtil.show(twoButton);
	}

	/**
	 * With a cached account, pressing back on any page other than child 0 returns to the cached
	 * page through loginBackView's click. Otherwise the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		if (loginBackView.isShown() && loginFlipper.getDisplayedChild() != 0) {
			loginBackView.performClick();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Set only by the QQ branch of onClick. It is cleared at the start of every onClick and when
	 * startQqLogin throws, and onActivityResult reads it.
	 */
	public boolean qqLoginPending = false;

	/**
	 * Handles clicks from this screen and from the one-tap page. qqLoginPending is cleared before
	 * the debounce check, so even a dropped click resets it. Phone opens the phone screen tagged
	 * FROM_LOGIN_DIALOG with an empty number. Terms, privacy and FAQ open a web page through
	 * LoginDelegate, or through ContextActions.hideWithTitle when no delegate is set.
	 */
	@Override
	public void onClick(View v) {
		qqLoginPending = false;
		if (ClickDebouncer.isFastClick(v)) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_weixin_first) {
			KeyboardUtil.hideKeyboard(this, loginContainer.getWindowToken());
			UserManager.getInstance().clear();
			LoginTracker.trackClick("weixin");
			try {
				// An exception thrown while starting only shows a toast.
				loginHelper.startWeixinLogin(this);
			} catch (Exception e) {
				ToastUtil.show("微信登录失败");
			}
		} else if (id == R.id.btn_qq_first) {
			KeyboardUtil.hideKeyboard(this, loginContainer.getWindowToken());
			UserManager.getInstance().clear();
			LoginTracker.trackClick("qq");
			qqLoginPending = true;
			try {
				loginHelper.startQqLogin(this);
			} catch (Exception e) {
				ToastUtil.show("QQ登录失败");
				qqLoginPending = false;
			}
		} else if (id == R.id.btn_phone_first) {
			LoginTracker.trackClick("phone");
			// Copies the source tag into PhoneLoginView's static field before the phone screen
			// opens.
			PhoneLoginView.statSource = fromSource;
			ServiceLocator.get(ContextActions.class).showWithTitle(this, "FROM_LOGIN_DIALOG", "");
		} else if (id == R.id.txt_terms || id == R.id.user_txt_terms) {
			String url = AppContext.getString(R.string.url_inke_secret);
			String title = AppContext.getString(R.string.login_terms_suffix);
			LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
			if (loginDelegate != null) {
				loginDelegate.openWebPage(this, url, title);
			} else {
				ServiceLocator.get(ContextActions.class).hideWithTitle(this, url, title);
			}
		} else if (id == R.id.txt_secret || id == R.id.user_txt_secret) {
			String url = AppContext.getString(R.string.url_inke_privacy);
			String title = AppContext.getString(R.string.login_terms_secret);
			LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
			if (loginDelegate != null) {
				loginDelegate.openWebPage(this, url, title);
			} else {
				ServiceLocator.get(ContextActions.class).hideWithTitle(this, url, title);
			}
		} else if (id == R.id.login_back) {
			loginFlipper.setDisplayedChild(0);
		} else if (id == R.id.change_login_way) {
			// Switching to the method list also starts the one-tap phone flow when
			// FastLoginController reports it enabled.
			loginFlipper.setDisplayedChild(1);
			if (loginHelper.isFastLoginEnabled(this)) {
				loginHelper.fastPhoneLogin(this);
			}
		} else if (id == R.id.login_faq || id == R.id.user_login_faq || id == R.id.fast_login_faq) {
			String url = AppContext.getString(R.string.url_inke_kefu);
			String title = AppContext.getString(R.string.title_inke_kefu);
			LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
			if (loginDelegate != null) {
				loginDelegate.openWebPage(this, url, title);
			} else {
				ServiceLocator.get(ContextActions.class).hideWithTitle(this, url, title);
			}
		}
	}

	/**
	 * Chooses the flipper page before layout. With no cached type, or an invalidated one, it shows
	 * the method list and hides back; otherwise it shows the cached page with back active.
	 * bindViews and the debug logo long press are posted to the decor view, so the button fields
	 * and loginHelper stay null until that runnable runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog_activity);
		loginFlipper = (ViewFlipper) findViewById(R.id.login_flipper);
		loginBackView = findViewById(R.id.login_back);
		LoginTypeModel loginTypeModel = UserManager.getInstance().getLoginType();
		if (loginTypeModel == null || loginTypeModel.isInvalidated()) {
			loginFlipper.setDisplayedChild(1);
			loginBackView.setVisibility(View.INVISIBLE);
		} else {
			loginFlipper.setDisplayedChild(0);
			loginBackView.setVisibility(View.VISIBLE);
			loginBackView.setOnClickListener(this);
		}
		getWindow().getDecorView().post(() -> {
			bindViews(loginTypeModel);
			if (EnvUtils.isDebug) {
				findViewById(R.id.login_logo).setOnLongClickListener(v -> {
					showServerSwitchDialog();
					return true;
				});
			}
		});
		// Uses fromSource as set by the start method that launched this instance.
		LoginTracker.trackWithSource("resp", fromSource);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the keyboard each time the screen returns, for example from the phone screen.
		hideSoftInput(this);
	}

	/**
	 * Any LoginEventBase closes the screen. Delivery starts only after registerEventListener has
	 * registered this activity.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(LoginEventBase event) {
		finish();
	}

	/**
	 * Unregisters both EventBus subscribers, hides the dialog, drops pending mHandler work and
	 * releases loginHelper. loginHelper is null if the posted bindViews never ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		removeEventListener();
		dismissLoadingDialog();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (loginHelper != null) {
			loginHelper.release();
		}
	}

	/**
	 * Needs loginHelper to be set, as bindViews guarantees by calling this right after creating
	 * it.
	 */
	public final void registerEventListener() {
		// 避免重复注册
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (!EventBus.getDefault().isRegistered(loginHelper)) {
			EventBus.getDefault().register(loginHelper);
		}
	}

	public final void removeEventListener() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (loginHelper != null) {
			if (EventBus.getDefault().isRegistered(loginHelper)) {
				EventBus.getDefault().unregister(loginHelper);
			}
		}
	}

	/**
	 * Unless the caller is "launcher", the screen starts in a cleared new task. fromSource is
	 * written before launch so the new instance tracks this tag.
	 */
	public static void startLogin(Context context, String from) {
		Intent intent = new Intent(context, LoginDialogActivity.class);
		if (!"launcher".equals(from)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		fromSource = from;
		ActivityLauncher.start(context, intent);
	}

	/**
	 * Always starts a cleared new task and calls Context.startActivity directly instead of
	 * ActivityLauncher.
	 */
	public static void startLoginTask(Context context, String from) {
		Intent intent = new Intent(context, LoginDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		fromSource = from;
		context.startActivity(intent);
	}

	/**
	 * Resumes after phone binding. On success it fetches user info as a phone login, which leads
	 * on to the delegate; on failure it clears the stored account.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(LoginPhoneBindEvent event) {
		if (event == null) {
			return;
		}
		// 手机绑定成功
		if (event.loginStatus) {
			requestUserInfo(true, "login_type_phone");
		} else {
			// 绑定手机失败
			UserManager.getInstance().clear();
		}
	}

	/**
	 * Wires every view, underlines the terms and privacy links, creates loginHelper and registers
	 * for events. With no cached model it may start the one-tap phone flow at once. With one, it
	 * fills in the name, picks a default avatar (gender 0 gives the female one), rounds the
	 * portrait with a 20dp radius and a 3dp white border, and loads the stored portrait URL if
	 * present.
	 */
	public final void bindViews(LoginTypeModel cachedLoginTypeModel) {
		loginContainer = findViewById(R.id.login_container);
		weixinButton = findViewById(R.id.btn_weixin_first);
		weixinButton.setOnClickListener(this);
		qqButton = findViewById(R.id.btn_qq_first);
		qqButton.setOnClickListener(this);
		phoneButton = findViewById(R.id.btn_phone_first);
		phoneButton.setOnClickListener(this);
		TextView terms = (TextView) findViewById(R.id.txt_terms);
		terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		terms.getPaint().setAntiAlias(true);//抗锯齿
		terms.setOnClickListener(this);
		TextView secret = (TextView) findViewById(R.id.txt_secret);
		secret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		secret.getPaint().setAntiAlias(true);//抗锯齿
		secret.setOnClickListener(this);
		findViewById(R.id.login_faq).setOnClickListener(this);
		loginHelper = new FastLoginController(this);
		registerEventListener();
		if (cachedLoginTypeModel == null) {
			if (loginHelper.isFastLoginEnabled(this)) {
				loginHelper.fastPhoneLogin(this);
			}
		} else {
			TextView userTerms = (TextView) findViewById(R.id.user_txt_terms);
			userTerms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			userTerms.getPaint().setAntiAlias(true);//抗锯齿
			userTerms.setOnClickListener(this);
			TextView userSecret = (TextView) findViewById(R.id.user_txt_secret);
			userSecret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			userSecret.getPaint().setAntiAlias(true);//抗锯齿
			userSecret.setOnClickListener(this);
			findViewById(R.id.change_login_way).setOnClickListener(this);
			findViewById(R.id.user_login_faq).setOnClickListener(this);

			TextView userName = findViewById(R.id.user_name);
			userName.setText(cachedLoginTypeModel.loginName);

			SafetySimpleDraweeView userPortrait = findViewById(R.id.user_portrait);
			int backgroundId = R.drawable.ic_avatar_default_male;
			if (cachedLoginTypeModel.loginGender == 0) {
				backgroundId = R.drawable.ic_avatar_default_female;
			}
			RoundingParams rparams = RoundingParams.fromCornersRadius(getResources().getDimension(R.dimen.dimens_dip_20));
			rparams.setBorderWidth(getResources().getDimension(R.dimen.dimens_dip_3));
			rparams.setBorderColor(0xFFFFFFFF);
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
					.setPlaceholderImage(backgroundId)
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
					.setRoundingParams(rparams)
					.build();
			userPortrait.setHierarchy(hierarchy);
			if (!TextUtils.isEmpty(cachedLoginTypeModel.loginPortrait)) {
				userPortrait.setImageURI(cachedLoginTypeModel.loginPortrait);
			}
			// Tapping the portrait repeats the account's last method. A phone-validated account
			// opens the phone screen prefilled with the stored number; a third-party account
			// clicks that button through clickLoginType; otherwise nothing happens.
			userPortrait.setOnClickListener(v -> {
				if (ClickDebouncer.isFastClick(v)) {
					return;
				}
				if (cachedLoginTypeModel.isPhoneValidated()) {
					LoginTracker.trackClick("phone");
					PhoneLoginView.statSource = fromSource;
					ServiceLocator.get(ContextActions.class).showWithTitle(LoginDialogActivity.this, "FROM_LOGIN_DIALOG", cachedLoginTypeModel.loginPhone);
				} else if (cachedLoginTypeModel.is3rdValidated()) {
					clickLoginType(cachedLoginTypeModel.loginType);
				}
			});
		}
	}

	/**
	 * Saves the type and result first. verifyLoginSecret then builds its key from UserManager's
	 * current app key and user id.
	 */
	@Override
	public void onLoginSuccess(LoginResultModel loginResultModel, final String type) {
		UserManager.getInstance().setLoginType(new LoginTypeModel(type, loginResultModel.phone));
		UserManager.getInstance().saveLoginResult(loginResultModel);
		verifyLoginSecret(loginResultModel, type);
	}

	/**
	 * Always hides the dialog. Code 709 stops there with no toast, and 2006 also calls the
	 * delegate's onAccountBan when a delegate is set. The toast shows the server message unless it
	 * is empty or the code is -1, in which case login_fail is shown. requestUserInfo errors also
	 * arrive here, with a result object built from the error.
	 */
	@Override
	public void onLoginFailed(LoginResultModel loginResultModel, String type) {
		Logger.logFormat("login failed [code:%d][msg:%s][type:%s]", loginResultModel.dm_error, loginResultModel.error_msg, type);
		dismissLoadingDialog();
		if (loginResultModel.dm_error == 709) {
			return;
		}
		if (loginResultModel.dm_error == 2006 && LoginNavigator.loginDelegate != null) {
			LoginNavigator.loginDelegate.onAccountBan(this, loginResultModel.uid);
		}
		String msg = !TextUtils.isEmpty(loginResultModel.error_msg) && loginResultModel.dm_error != -1 ? loginResultModel.error_msg : AppContext.getString(R.string.login_fail);
		ToastUtil.show(msg);
	}

	/**
	 * Does nothing unless UserManager reports a logged-in user with a nonzero id. On success it
	 * saves the user and calls jumpToMainActivity when toMainActiviy is true; an empty response
	 * hides the dialog; errors go to onLoginFailed with the server code and message.
	 */
	public final void requestUserInfo(final boolean toMainActiviy, final String loginType) {
		if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUserId() != 0) {
			UserInfoCtrl.fetchUserInfo(new RequestParams<ApiResponse<UserResultModel>>() {
				@Override
				public void onSuccess(ApiResponse<UserResultModel> response) {
					if (response != null && response.getData() != null) {
						UserResultModel resultModel = response.getData();
						UserManager.getInstance().saveUser(resultModel.user);
						if (toMainActiviy) {
							jumpToMainActivity();
						}
					} else {
						dismissLoadingDialog();
					}
				}

				@Override
				public void onError(int dm_error, String error_msg) {
					LoginResultModel loginResultModel = new LoginResultModel();
					loginResultModel.dm_error = dm_error;
					loginResultModel.error_msg = error_msg;
					onLoginFailed(loginResultModel, loginType);
				}
			}, UserManager.getInstance().getUserId()).subscribe(new DefaultSubscriber("update user info error."));
		}
	}

	/**
	 * Passes the stored login type, or an empty string if none is stored, to LoginDelegate.login.
	 * Without a delegate nothing happens and the screen stays open.
	 */
	public final void jumpToMainActivity() {
		String login_type = UserManager.getInstance().getLoginType() != null ? UserManager.getInstance().getLoginType().loginType : "";
		if (LoginNavigator.loginDelegate != null) {
			Logger.infoWithTag("startMainActivity", "onLoginFinish");
			LoginNavigator.loginDelegate.login(this, login_type, true, "");
		}
	}

	/**
	 * Hides the loading dialog whenever the screen stops, for example when a third-party app or
	 * the phone screen comes to the front.
	 */
	@Override
	public void onStop() {
		super.onStop();
		dismissLoadingDialog();
	}

}
