/*
 * Runs the account-unregister screen. Tapping the agreement toggles its selected state, and the
 * cancellation button's enabled state follows it. Tapping cancellation opens a confirmation
 * dialog, and confirming sends the unregister request behind a loading dialog. On success the
 * ViewSwitcher moves to its next child and the local user is logged out. Any failure only shows a
 * toast.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ViewSwitcher

import com.galleza.lovemeet.base.BaseActivity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.emulator.DialogUtil
import app.common.util.attachView
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.ClickDebouncer
import network.client.ApiResponse
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Account cancellation screen
 *
 */
class UserCancellationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_cancellation_layout)
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // The spacer's height is set to the status bar height so the content starts below the
        // status bar. This matters because isStatusBarColorTransparent returns true.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, ScreenUtils.getStatusBarHeight(this))
        findViewById<UserSettingBar>(R.id.titleBar).setLeftClick {
            finish()
        }
        val agreement = findViewById<TextView>(R.id.agreement)
        agreement.setOnClickListener { view ->
            if (ClickDebouncer.isFastClick(view)) return@setOnClickListener
            // The view updates run on the main dispatcher. The cancellation button is enabled
            // exactly when the agreement is selected, so each tap flips both views together.
            val job = GlobalScope.launch(Dispatchers.Main) {
                agreement.isSelected = !agreement.isSelected
                findViewById<TextView>(R.id.cancellation).isEnabled = agreement.isSelected
            }
            // bind the job to the clicked view
            job.attachView(view)
        }
        findViewById<TextView>(R.id.cancellation).setOnClickListener { view ->
            if (ClickDebouncer.isFastClick(view)) return@setOnClickListener
            // The confirmation dialog is built on the main dispatcher, and this tap is throttled
            // the same way as the agreement tap.
            val job = GlobalScope.launch(Dispatchers.Main) {
                cancelDialog()
            }
            job.attachView(view)
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * The left button only dismisses the dialog. The right button dismisses it first and then
     * starts the request, so the confirmation is gone before the loading dialog appears.
     */
    private fun cancelDialog() {
        val dialog = InkeDialogTwoButton(this)
        dialog.setTwoButtonTitle("注销账号后将清空账号信息且无法恢复，将不可再重新登录或注册星语。")
        dialog.setRightButtonColor(Color.parseColor("#FFF34F64"))
        dialog.setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
            override fun onLeftBtnClick(button: InkeDialogTwoButton?) {
                DialogUtil.dismiss(button)
            }

            override fun onRightBtnClick(button: InkeDialogTwoButton?) {
                DialogUtil.dismiss(button)
                cancelRequest()
            }

        })
        DialogUtil.show(dialog)
    }

    /**
     * The loading dialog is dismissed in both doOnNext and doOnError, so it closes whether the
     * request returns a result or errors.
     */
    private fun cancelRequest() {
        val loadingDialog = InkeLoadingDialog(this)
        DialogUtil.show(loadingDialog)
        HttpRequestManager.request(CancelUserParams(), ApiResponse(BaseModel::class.java), null, 0)
            .doOnNext {
                DialogUtil.dismiss(loadingDialog)
                // A response with isSuccess false gets the same toast as a transport error, and
                // the screen stays as it is.
                if (it.isSuccess) {
                    // The switcher moves to its next child before logout runs, so the screen
                    // changes only after the server reports success.
                    findViewById<ViewSwitcher>(R.id.switcher).showNext()
                    logout()
                } else {
                    ToastUtil.show("注销账号失败")
                }
            }.doOnError {
                DialogUtil.dismiss(loadingDialog)
                ToastUtil.show("注销账号失败")
            }.subscribe(DefaultSubscriber("cancellation error."))
    }

    /**
     * The stored user is cleared first. ContextActions from the ServiceLocator is then called with
     * this activity and the CLICK_LOGOUT key.
     */
    private fun logout() {
        UserManager.getInstance().clearUser()
        Logger.d(makeLogMsg("new LogOutEvent(true)"))
        ServiceLocator.get(ContextActions::class.java).show(this, "CLICK_LOGOUT")

    }

    /**
     * The annotation supplies the unregister path and the URL builder. The class declares no
     * fields of its own.
     */
    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/user/account/unregister")
    class CancelUserParams : ParamEntity()

    /**
     * [UserCancellationActivity]创建辅助对象
     *
     * @param context [Context]
     */
    class Builder(private val context: Context) {
        /**
         * 启动[UserCancellationActivity]
         *
         */
        fun launch() {
            // Starts the screen with a plain intent carrying no extras.
            val intent = Intent(context, UserCancellationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
