/*
 * Shows a bottom dialog with a close button, a button that opens UserChargeDialog and a button
 * that opens a web page whose address comes from a string resource. Building the content sends
 * FirstChargePostTrack with the caller's from value. Each forward button dismisses the dialog and
 * sends FirstChargeClickTrack with the same from, tagged "1" for the charge button and "0" for the
 * task button. Every click first passes ClickDebouncer, then runs its action in a main-dispatcher
 * coroutine linked to the clicked view by attachView.
 */
package com.galleza.lovemeet.user.charge

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.track.FirstChargeClickTrack
import com.galleza.lovemeet.track.FirstChargePostTrack
import com.galleza.lovemeet.view.BottomBaseDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserFirstChargeDialog(
    activity: FragmentActivity,
    val from: String
) : BottomBaseDialog(activity) {

    override fun buildContentLayout(parent: FrameLayout) {
        // The layout is inflated into parent first, because the findViewById lookups below need
        // its children to exist.
        View.inflate(parent.context, R.layout.dialog_first_charge, parent)
        parent.findViewById<ImageView>(R.id.first_charge_close).setOnClickListener {
            // Repeated fast taps are dropped, so one quick double tap cannot run the action twice.
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismissAllowingStateLoss()
            }.attachView(it)
        }
        parent.findViewById<View>(R.id.first_charge_go).setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The charge dialog is shown from hostActivity before this dialog is dismissed.
                UserChargeDialog(hostActivity, "9").show()
                dismissAllowingStateLoss()
                FirstChargeClickTrack("1",from).send()
            }.attachView(it)

        }
        parent.findViewById<View>(R.id.first_charge_task).setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                InKeWebActivity.openLink(
                    it.context, WebKitParam(AppContext.getString(R.string.url_task), true)
                )
                dismissAllowingStateLoss()
                FirstChargeClickTrack("0",from).send()
            }.attachView(it)
        }

        // Sent on every content build, whatever the user then taps.
        FirstChargePostTrack(from).send()
    }

    override fun getShowAnimation(): Animation {
        // Show and dismiss load the same animation resource.
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return false
    }

    override fun cancelable(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return 1
    }

    override fun isClickParentDismiss(): Boolean {
        return false
    }

    companion object {
        fun show(activity:FragmentActivity,from: String){
            // Each call builds and shows a new dialog, and nothing here stops two from showing at
            // once.
            val first = UserFirstChargeDialog(activity,from)
            first.show()
        }
    }
}
