/*
 * Edits one text field of the current user's profile, chosen by the "key" argument. It reads that
 * field from the shared view model's raw JSON user info and shows it in an edit box. The box is
 * capped at maxLength characters and shows a live count. A right title-bar click sends the text as
 * a one-entry map through UserService. onViewCreated must assign key before initInfo and
 * initWidget run, because initInfo reads it.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.repository.utils.toEntity
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.galleza.lovemeet.http.UserService
import com.gyf.immersionbar.ImmersionBar as StatusBar
import lib.common.core.ui.widget.toast.ToastUtil
import support.view.input.keyboard.KeyboardUtil
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import kotlinx.android.synthetic.main.fragment_user_info_edit_text.*

class UserInfoEditTextFragment : BaseFragment() {
    // Assigned in onViewCreated; reading it earlier throws.
    private lateinit var key: String

    // Falls back to 16 when there are no arguments or no "maxLength" entry.
    private val maxLength: Int
        get() = arguments?.getInt("maxLength", 16) ?: 16

    private val title: String
        get() = arguments?.getString("title") ?: ""

    // Activity-scoped, and ParentViewModelFactory always throws, so the activity must already hold
    // this view model before the fragment first reads it.
    val viewModel: UserInfoViewModel by activityViewModels {
        ParentViewModelFactory()
    }

    @SuppressLint("SetTextI18n")
    private fun initInfo() {
        val info = viewModel.userInfo.value?.rawString ?: ""
        // A parse failure leaves map null, so the edit box starts empty; the exception is logged
        // only in debug builds.
        val map: LinkedTreeMap<*, *>? = try {
            getGson().fromJson(info, LinkedTreeMap::class.java)
        } catch (e: Exception) {
            if (EnvUtils.isDebug) {
                Logger.log(e.toString())
            }
            null
        }
        val value: String? = map?.get(key) as String?
        textEditText.setText(value)
        // Set directly because the watcher is attached later in initWidget and does not see this
        // setText; for example, "Tom" with the default limit gives "3/16".
        textCount.text = "${textEditText.text.length}/$maxLength"
        textEditText.requestFocus()
    }

    private fun initWidget() {
        // Hides the keyboard first so it does not stay up after saving or navigating away.
        titleBar.setRightClick {
            KeyboardUtil.hide(textEditText, context)
            saveInfo()
        }
        titleBar.setLeftClick {
            KeyboardUtil.hide(textEditText, context)
            findNavController().navigateUp()
        }
        titleBar.setStatusHeight()
        titleBar.setTitle("修改${title}")
        textDelete.onClick {
            textEditText.setText("")
        }
        textEditText.addTextChangedListener(EditTextWatcher())
        // Caps typed or pasted input at maxLength characters.
        textEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        textEditText.requestFocus()
        KeyboardUtil.show(textEditText, context)
    }

    private fun saveInfo() {
        val et = textEditText.text.toString()
        // Whitespace-only text is rejected with a toast, and no request is sent.
        if (et.isBlank()) {
            ToastUtil.show("${title}不能为空")
            return
        }
        val userService = UserService::class.java
        // Created here; reqBack is the one place it is dismissed.
        val dialog = IkLoadingDialog.Builder(requireContext()).create()
        // Passes the request, a success handler, reqBack, a fail handler, and a successStrategy
        // that treats errorCode 0 as success.
        reqSupervisorScope(userService, {
            it.updateUserInfo(mapOf(key to et))
        }, {
            // Navigates up before parsing the response. viewModel.glue.user() is called only when
            // the data parses into a UserModel.
            findNavController().navigateUp()
            it.data?.let {
                val userModel = try {
                    getGson().fromJson(it, UserModel::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) {
                        Logger.log(e.toString())
                    }
                    null
                }
                val entity = userModel?.toEntity()?.apply {
                    uid = UserManager.ins().uid
                    rawString = it
                }
                if (entity != null) {
                    viewModel.glue.user()
                }
            }
        }, reqBack = {
            dialog.dismiss()
        }, fail = {
            ToastUtil.show(it.errorMsg?.takeIf { it.isNotBlank() }
                    ?: resources.getString(R.string.toast_email_modify_fail))
        }, successStrategy = {
            it.errorCode == 0
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_info_edit_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            StatusBar.with(it).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // Defaults to an empty key when the argument is missing.
        key = arguments?.getString("key") ?: ""
        initInfo()
        initWidget()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class EditTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            val length = s?.length ?: 0
            // For example, 5 characters with a limit of 16 shows "5/16".
            textCount.text = "${length}/$maxLength"
        }

    }
}
