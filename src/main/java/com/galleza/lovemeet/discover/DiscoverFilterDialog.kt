/*
 * A dialog pinned to the top of the screen lets the user pick a gender filter or look up a user by
 * numeric id. The gender checkboxes start from the gender passed in; tapping one reports the new
 * value through genderCall and closes the dialog. The search button and the keyboard's search
 * action both run the button's click handler, which checks the input and calls searchUser.
 * isSearching is set until the observed result arrives, which then opens the user's profile or
 * shows an error.
 */
package com.galleza.lovemeet.discover

import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.common.util.attachView
import app.discover.apiSearchUserWith
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.view.BottomBaseDialog
import com.galleza.lovemeet.view.TimelineTitleBar
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import app.base.ui.view.click.util.ClickDebouncer
import support.view.input.keyboard.hideKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverFilterDialog(
        act: FragmentActivity,
        private val gender: Int,
        private val genderCall: ((Int) -> Unit)? = null
) : BottomBaseDialog(act), TextWatcher, TextView.OnEditorActionListener {

    /**
     * Set just before a lookup starts and cleared in its observer, so further searches are ignored
     * while one is pending.
     */
    private var isSearching = false

    private val titleBar by lazy {
        contentView().findViewById<TimelineTitleBar>(R.id.titleBar)
    }

    private val checkFemale by lazy {
        contentView().findViewById<CheckBox>(R.id.check_female)
    }

    private val checkMale by lazy {
        contentView().findViewById<CheckBox>(R.id.check_male)
    }

    private val searchUid by lazy {
        contentView().findViewById<EditText>(R.id.search_uid)
    }

    private val searchButton by lazy {
        contentView().findViewById<TextView>(R.id.btn_search)
    }

    private val searchError by lazy {
        contentView().findViewById<TextView>(R.id.tv_search_error)
    }

    override fun getDismissAnimation(): Animation? {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.slide_out_up)
    }

    override fun getShowAnimation(): Animation? {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.slide_in_up)
    }

    override fun configParam(dialog: Dialog?) {
        dialog?.let {
            val wmWindow = it.window
            wmWindow?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                // Together with clearing FLAG_DIM_BEHIND, this leaves the screen behind the dialog
                // undimmed.
                window.setDimAmount(0F)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val attr = window.attributes
                attr.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                attr.height = WindowManager.LayoutParams.MATCH_PARENT
                val w = ScreenUtil.getScreenWidth(window.context)
                val h = ScreenUtil.getScreenHeight(window.context)
                // The shorter screen side becomes the width and the longer one the height, so a
                // 2340x1080 landscape reading still gives a 1080-wide, 2340-tall window.
                attr.width = if (w < h) w else h
                attr.height = if (w < h) h else w
                window.attributes = attr
            }
        }
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_discover_filter, parent).apply {
            val space = findViewById<Space>(R.id.statusBarSpace)
            // The window sits at the top with zero padding, so this spacer, sized to the status
            // bar height, pushes the content below the status bar.
            space.layoutParams = ConstraintLayout.LayoutParams(0, ScreenUtil.getStatusBarHeight(requireContext()))
        }
        titleBar.setLeftClick { v -> if (!ClickDebouncer.isFastClick(v)) dismissDialog() }
        // A tap on the dialog's background only hides the keyboard for the id field.
        parent.setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                val coroutine = GlobalScope.launch(Dispatchers.Main) {
                    searchUid.hideKeyboard()
                }
                coroutine.attachView(it)
            }
        }
        checkGender(gender)
        // Clicking the already-checked box still calls genderCall and dismisses, so the callback
        // may receive the value it already has.
        checkFemale.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            val coroutine = GlobalScope.launch(Dispatchers.Main) {
                checkGender(0)
                genderCall?.invoke(0)
                dismissDialog()
            }
            coroutine.attachView(it)
        }
        checkMale.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            val coroutine = GlobalScope.launch(Dispatchers.Main) {
                checkGender(1)
                genderCall?.invoke(1)
                dismissDialog()
            }
            coroutine.attachView(it)
        }
        searchUid.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        searchUid.setOnEditorActionListener(this)
        searchUid.addTextChangedListener(this@DiscoverFilterDialog)

        // Starts dimmed because the field is empty; afterTextChanged keeps the alpha in step. Only
        // the look changes: the button still takes clicks.
        searchButton.alpha = 0.5F
        searchButton.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            val coroutine = GlobalScope.launch(Dispatchers.Main) {
                // Input such as "12345" goes on to searchUser, while "" or "12a" is dropped
                // silently, with no error shown.
                searchUid.text.toString().takeIf {
                    it.isNotBlank() && TextUtils.isDigitsOnly(it)
                }?.let {
                    searchUid.hideKeyboard()
                    searchUser(it)
                }
            }
            coroutine.attachView(it)
        }
    }

    // 0 = female, 1 = male
    private fun checkGender(gender: Int) {
        // Any value other than 0 or 1 leaves both checkboxes as they are.
        when (gender) {
            0 -> {
                checkFemale.isChecked = true
                checkMale.isChecked = false
            }
            1 -> {
                checkFemale.isChecked = false
                checkMale.isChecked = true
            }
        }
    }

    private fun searchUser(uid: String) {
        // The same digit check runs here again, so a caller that skips the button still cannot
        // send blank or non-digit input.
        if (!isSearching && uid.isNotBlank() && TextUtils.isDigitsOnly(uid)) {

            isSearching = true
            // The observer is tied to viewLifecycleOwner, so results are delivered only while the
            // dialog's view lifecycle is active.
            apiSearchUserWith(uid).observe(viewLifecycleOwner, Observer {
                isSearching = false
                Logger.log("searchUserResult():$it".makeLogMsg())
                it?.let {
                    // Clearing an earlier error sets empty text, and the view stays VISIBLE.
                    showError("")
                    UserInfoActivity.Builder(hostActivity, userId = it.id)
                            .start()
                } ?: showError("搜索用户不存在")
            })
        }

    }

    /**
     * Always makes the label visible, even when the text is empty.
     */
    private fun showError(error: String) {
        searchError.text = error
        searchError.visibility = View.VISIBLE
    }

    override fun isClickParentDismiss() = false

    override fun isWindowTransparent(): Boolean {
        return false
    }

    override fun afterTextChanged(text: Editable?) {
        // A null Editable makes the safe call yield null, and null != false is true, so it counts
        // as empty (0.5). A single space is not empty and gives 1.
        searchButton.alpha = if (text?.toString()?.isEmpty() != false) 0.5F else 1F
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Returns true for every action id, so the field consumes them all. Only the search action
     * clicks the button, which passes through the same debounce and digit checks.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        Logger.log("SearchUserDialog.OnEditorAction():$actionId, $event")
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchButton.performClick()
        }
        return true
    }
}
