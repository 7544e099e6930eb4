/*
 * Runs a real-person verification flow. Builder.build checks the cached user and then the server
 * status, and opens this activity only when the user is not yet verified. It passes the server
 * status, a login flag and an optional callback wrapped as a ResultReceiver in the intent extras.
 * The activity turns the status into a stage number on its view model, and an observer swaps
 * fragments or opens the camera for each stage. When the activity finishes, onStop reports
 * RESULT_OK or RESULT_CANCELED to the callback.
 */
package com.galleza.lovemeet.user.verify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.Observer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.getStatusBarHeight
import app.viewmodel.ViewModelHelper
import app.photo.ImagePicker
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import image.capture.ImageUriFactory
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver
import com.quavatro.ingkee.logger.Logger
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.core.common.account.user.UserManager
import lib.common.core.ui.widget.toast.ToastUtil

class UserVerifyActivity : BaseActivity() {
    companion object
    class Builder(private val context: Context, private val fromLogin: Boolean = false) {
        /**
         * The callback gets code 0, the value of Activity.RESULT_CANCELED, on a missing user or a
         * failed request, and RESULT_OK with an empty bundle when the cached user is already
         * authenticated, so no request is made in that case.
         */
        fun build(result: ((Int, Bundle) -> Unit)? = null) {
            val userInfo = UserModelRepositoryGlue.forCurrentUser().getUser()
            if (userInfo == null) {
                ToastUtil.show("网络异常，请稍后再试")
                result?.invoke(0, Bundle.EMPTY)
                return
            }
            if (userInfo.authentication) {
                ToastUtil.show("你已经通过真人认证啦！")
                result?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                return
            }
            // The server status is checked even when the cached flag is false, because the server
            // may already report status 1, which is treated as verified.
            RetrofitManager.request(UserService::class.java, {
                it.getAuthenticationStatus(UserManager.ins().getUid())
            }, {
                when {
                    it.data == null -> {
                        ToastUtil.show("网络异常，请稍后再试")
                        result?.invoke(0, Bundle.EMPTY)
                    }
                    it.data?.status == 1 -> {
                        ToastUtil.show("你已经通过真人认证啦！")
                        result?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                    }
                    // The screen opens only when LinkAlertManager allows an alert, and an unknown
                    // status falls back to 0.
                    LinkAlertManager.canShowAlert() -> {
                        buildInternal(context, result, it.data?.status ?: 0, fromLogin)
                    }
                    else -> {}//do nothing
                }
            }, {
                // A blank or missing error message is replaced by the same network-error text the
                // other failure branches use.
                ToastUtil.show(it.message?.takeIf { it.isNotBlank() } ?: "网络异常，请稍后再试")
                result?.invoke(0, Bundle.EMPTY)
            })
        }

        /**
         * The callback is wrapped in a parcelable ResultReceiver so it can travel in the intent
         * and be read back through the result getter.
         */
        private fun buildInternal(context: Context, result: ((Int, Bundle) -> Unit)?, status: Int, fromLogin: Boolean) {
            val intent = Intent(context, UserVerifyActivity::class.java)
            if (result != null) {
                intent.putExtra("result", SoulmatchResultReceiver(result))
            }
            intent.putExtra("status", status)
            intent.putExtra("fromLogin", fromLogin)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    private val model by lazy {
        ViewModelHelper.of(this).get(UserVerifyModel::class.java)
    }
    private val fromLogin by lazy { intent.getBooleanExtra("fromLogin", false) }
    /**
     * Both getters read the intent again on every access instead of caching the value.
     */
    private val result get() = intent.getParcelableExtra<ResultReceiver>("result")
    private val status get() = intent.getIntExtra("status", 0)
    /**
     * Holds the fragment currently shown, so back presses can go to it and the transaction can
     * pick an exit animation.
     */
    var fragment: BaseFragment? = null

    private fun alreadyLoadContentView() {
        model.stage.observe(this, Observer {
            if (it == null) return@Observer
            // When the flow was opened from login, reaching stage 3 sends the user home instead of
            // showing the pending-review fragment.
            if (fromLogin && it == 3) {
                RouterComponent.navigateHome(this)
                return@Observer
            }
            val fragment = when (it) {
                1 -> {
                    PreUserVerifyFragment {
                        if (fromLogin) {
                            loginOut()
                        }
                    }
                }
                2 -> UserVerifyInputFragment()
                3 -> UserVerifyOngoingFragment()
                // The camera stage commits no transaction and leaves the fragment field unchanged,
                // so the input fragment stays on screen.
                UserVerifyStage.Camera -> {
                    // The photo taken becomes the verification photo of the input stage, which stays.
                    ImagePicker.takePhoto(this, ImageUriFactory.createImageUri(), false, 1f, object : ImagePicker.PhotoPickListener {
                        override fun onPicked(lists: List<PhotoInfo>) {
                            model.verify.value = lists.firstOrNull()?.path
                        }
                    })
                    return@Observer
                }
                else -> return@Observer
            }
            supportFragmentManager.beginTransaction().apply {
                // The fade and slide animation is used only when the fragment being replaced is
                // the input fragment.
                if (this@UserVerifyActivity.fragment is UserVerifyInputFragment) setCustomAnimations(R.anim.fade_out, R.anim.slide_down)
                replace(R.id.fragContainer, fragment, fragment::class.java.simpleName).commit()
            }
            this@UserVerifyActivity.fragment = fragment
        })
        // Server status maps to a stage: status 0 gives stage 1 and status 2 gives stage 3. Status
        // 3 sets stage 1 only when the flow came from login. Any other value sets no stage, so no
        // fragment is shown.
        when (status) {
            0 -> {
                model.stage.value = 1
            }
            1 -> {
                ToastUtil.show("你已经通过真人认证啦！")
                finish()
            }
            2 -> {
                model.stage.value = 3
            }
            3 -> {
                if (fromLogin)
                    model.stage.value = 1
            }
        }
    }

    /**
     * The current fragment may handle the back press first. If it does not, a login-originated
     * flow logs out and then still runs the default back handling.
     */
    override fun onBackPressed() {
        if (fragment?.onBackPressed() == true) {
            return
        } else if (fromLogin) {
            loginOut()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_verify_activity)
        val space = findViewById<Space>(R.id.statusBarSpace)
        space.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // set up the stage observer once the decor view has been laid out
        window.decorView.post(::alreadyLoadContentView)
    }

    override fun onStop() {
        super.onStop()
        // The result is sent only when the activity is really finishing, not when it is merely
        // hidden.
        if (!isFinishing) return
        // Verified means either the launch status was 1 or the cached user is now authenticated.
        val verified = status == 1 || UserModelRepositoryGlue.forCurrentUser().getUser()?.authentication == true
        result?.send(if (verified) Activity.RESULT_OK else Activity.RESULT_CANCELED, Bundle.EMPTY)
    }

    /**
     * Logs the user out, writes a log entry and asks the registered ContextActions to show the
     * session-expired action.
     */
    private fun loginOut() {
        UserManager.ins().logout()
        Logger.log(makeLogMsg(""))
        ServiceLocator.get(ContextActions::class.java).show(this, "SESSION_EXPIRE")
    }
}
