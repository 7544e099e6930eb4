/*
 * Builds the invite entry for the family member list: a member item layout whose name shows the
 * invite string, and which opens the share dialog for the activity's family when tapped.
 */
package com.galleza.lovemeet.family.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.util.attachView
import com.galleza.lovemeet.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer

class InviteViewFactory(
    private val activity: FamilyDetailActivity
) : () -> View {

    override fun invoke(): View {
        // Inflated with a null root, so the returned view has no parent here.
        val view = ViewGroup.inflate(activity, R.layout.family_member_item, null)
        view.findViewById<TextView>(R.id.memberName).also {
            it.text = activity.getString(R.string.family_member_invite)
        }
        view.setOnClickListener {
            // Taps that ClickDebouncer reports as too fast are ignored.
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            // The dialog is shown from a main-dispatcher coroutine whose job is passed to
            // attachView with the tapped view.
            GlobalScope.launch(
                context = Dispatchers.Main,
                start = CoroutineStart.DEFAULT,
                block = {
                    ShareFamilyDialog(activity, activity.familyId).show()
                }
            ).attachView(it)
        }
        return view
    }
}
