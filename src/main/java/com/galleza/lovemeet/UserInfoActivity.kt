/*
 * Shows one user's info screen, opened through Builder, which packs a user id, an action id and an
 * optional result receiver into the intent extras. onCreate reads those extras back, closes at
 * once if the user id is not positive, and builds a UserInfoViewModel from both ids, exposed
 * through getUserInfoViewModel. Action id 1 jumps straight to the user actions destination and
 * makes Back close the activity. The receiver gets RESULT_OK each time the activity stops.
 */
package com.galleza.lovemeet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.impl.UserInfoViewModelProvider
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver

import com.quavatro.ingkee.logger.Logger

class UserInfoActivity : BaseActivity(), UserInfoViewModelProvider {

    class Builder(private val context: Context, private val userId: Int = 0, private val actionId: Int = 0) {

        fun start(resultCallback: ((Int, Bundle) -> Unit)? = null) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra(EXTRA_KEY_USER_ID, userId)
            intent.putExtra(EXTRA_KEY_ACTION_ID, actionId)
            if (resultCallback != null) {
                intent.putExtra(EXTRA_KEY_RESULT, SoulmatchResultReceiver(resultCallback))
            }
            // A non-Activity context, such as the application context, has no task to start into,
            // so FLAG_ACTIVITY_NEW_TASK is needed there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_KEY_USER_ID = "user_id"
        private const val EXTRA_KEY_ACTION_ID = "action_id"
        private const val EXTRA_KEY_RESULT = "result"
    }

    /**
     * A missing extra yields 0, which onCreate treats as invalid.
     */
    private fun getTargetUserId(): Int = intent.getIntExtra(EXTRA_KEY_USER_ID, 0)

    private fun getActionId(): Int = intent.getIntExtra(EXTRA_KEY_ACTION_ID, 0)

    private fun getResult() = intent.getParcelableExtra<ResultReceiver>(EXTRA_KEY_RESULT)

    /**
     * Assigned only in onCreate after the user id check, so it is never set when the activity
     * finishes early.
     */
    lateinit var viewModel: UserInfoViewModel

    override fun getUserInfoViewModel(): UserInfoViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For example, Builder's default userId of 0 ends here, before the layout or view model
        // exist.
        if (getTargetUserId() <= 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_soulmatch_user_info)
        // The factory passes the intent ids into the constructor; the store keeps the instance
        // across configuration changes, so create runs only when none is stored.
        viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return UserInfoViewModel(getTargetUserId(), getActionId()) as T
            }
        }).get(UserInfoViewModel::class.java)
        if (getActionId() == 1) {
            Navigation.findNavController(this, R.id.navUserInfo).navigate(UserInfoFragmentDirections.actionGlobalUserActions())
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onBackPressed() {
        Logger.log(makeLogMsg("onBackPressed()"))
        // With action 1 the screen opened on user actions, so Back ends the activity instead of
        // using the default back handling.
        if (viewModel.getActionId() == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        Logger.log(makeLogMsg("finish()"))
        super.finish()
    }

    override fun onStop() {
        super.onStop()
        // Bundle.EMPTY carries no data, so the caller only learns the result code.
        getResult()?.send(Activity.RESULT_OK, Bundle.EMPTY)
    }
}
