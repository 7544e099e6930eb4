/*
 * Edits the birthday on a DatePicker. onViewCreated wires the title bar, caps the picker at the
 * current time, then fills it from the shared user info or, when that birth is blank, from a
 * server request. saveInfo formats the picked date, sends it as a one-entry map under the argument
 * key and, on success, refreshes the user through the view model before navigating up. A loading
 * dialog covers the request until the reqBack callback dismisses it.
 */
package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.common.util.BirthdayUtils
import app.date.BirthFormatter
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.view.TitleBar
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import lib.common.core.ui.widget.toast.ToastUtil
import java.util.Calendar

/**
 * The birthday editor of the profile editor: a date that starts at the saved birthday (the
 * default adult birthday when there is none) and goes no later than today; done saves it under
 * the field's key and goes back.
 */
class UserInfoEditBirthFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this editor reads and refreshes the same user info as the
     * screen's other destinations.
     */
    val viewModel: UserInfoViewModel by activityViewModels {
        ParentViewModelFactory()
    }

    private val key: String
        get() = arguments?.getString("key") ?: ""

    /**
     * Looked up on each access through requireView, so it is only usable while the fragment has a
     * view.
     */
    private val picker: DatePicker
        get() = requireView().findViewById(R.id.birthPicker)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_info_edit_birth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TitleBar>(R.id.titleBar).apply {
            setStatusHeight()
            setTitle(getString(R.string.user_info_edit_birth))
            setLeftClick { findNavController().navigateUp() }
            setRightClick { saveInfo() }
        }
        // Lets the user pick today at the latest, measured from the moment the view was created.
        picker.maxDate = System.currentTimeMillis()
        initInfo()
    }

    private fun initInfo() {
        val birth = viewModel.userInfo.value?.birth ?: ""
        if (birth.isNotBlank()) {
            show(birth)
        } else {
            // The default is applied only when the answer carries a non-blank adultBirth;
            // otherwise the picker keeps its initial date.
            reqSupervisorScope(UserService::class.java, { it.loadDefaultAdultBirth() }, { result ->
                result.data?.adultBirth?.takeIf { it.isNotBlank() }?.let { show(it) }
            })
        }
    }

    private fun show(birth: String) {
        // An unparseable birth leaves the picker as it is. Calendar.MONTH and
        // DatePicker.updateDate are both zero-based, so no shift is needed: 3 March is passed as
        // month 2.
        val calendar = BirthdayUtils.parseBirthday(birth) ?: return
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun saveInfo() {
        val birth = BirthFormatter.format(picker.year, picker.month, picker.dayOfMonth)
        val loading = IkLoadingDialog.Builder(requireContext()).create().also { it.show() }
        reqSupervisorScope(UserService::class.java, { it.updateUserInfo(mapOf(key to birth)) }, {
            // Runs after the save has been answered, so the page returned to can show the new
            // birth.
            viewModel.glue.user()
            findNavController().navigateUp()
        }, fail = {
            ToastUtil.show(it.errorMsg?.takeIf { msg -> msg.isNotBlank() }
                ?: resources.getString(R.string.toast_email_modify_fail))
        }, reqBack = UserInfoEditBirthFragmentSaveDismiss(loading),
            successStrategy = UserInfoEditBirthFragmentSaveSuccessCheck)
    }
}
