package com.galleza.lovemeet.family.red_package

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.util.avatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import lib.base.common.core.utils.AppContext

/** Touching the form's scroll area hides the keyboard. */
class ScrollViewTouchListener(private val layout: View, private val dialog: RedPackageCreateDialog) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            (dialog.requireContext().getSystemService(InputMethodManager::class.java))
                ?.hideSoftInputFromWindow(layout.windowToken, 0)
        }
        return false
    }
}

/** Shows the sender's avatar on the red packet. */
class UserModelObserver(private val layout: View) : Observer<UserModelWrapper?> {
    override fun onChanged(value: UserModelWrapper?) {
        val user = value?.user ?: return
        avatar(layout.findViewById<SafetySimpleDraweeView>(R.id.redPackageCreateAvatar), user.portrait, user.gender)
    }
}

/** Checks the gold against the limits on every edit. */
class GoldNumWatcher(private val layout: View, private val dialog: RedPackageCreateDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = dialog.checkRange(false)
}

/** Checks the count against the limits on every edit. */
class NumNumWatcher(private val layout: View, private val dialog: RedPackageCreateDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = dialog.checkRange(true)
}

/** Shows the greeting on the red packet as it is typed; a blank one shows the default greeting that is sent. */
class ContentWatcher(private val layout: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        layout.findViewById<TextView>(R.id.redPackageCreatePreview).text =
            if (s.isNullOrBlank()) AppContext.getString(2131820774) else s
    }
}
