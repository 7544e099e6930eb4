/*
 * Handles taps on the camera switch. It drops rapid repeat taps, then on the main thread flips the
 * model's cameraClosed flag. It updates the button, avatar, tips and beauty-setting views to
 * match, passes the new state to the mixer and restarts the delayed goneTask on the tapped view.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LinkingCameraToggleClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            // 忽略快速点击的事件
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Cancels the pending goneTask so that its countdown restarts from this tap instead of
            // firing on the old schedule.
            v.removeCallbacks(activity.goneTask)
            // After this flip, the avatar and tips show while the camera is closed, the beauty
            // button while it is on.
            activity.model.cameraClosed = !activity.model.cameraClosed
            activity.findViewById<TextView>(R.id.link_switch_media_linking).isSelected = activity.model.cameraClosed
            activity.findViewById<TextView>(R.id.link_switch_media_linking).text = if (activity.model.cameraClosed) "开启摄像头" else "关闭摄像头"
            activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility = if (activity.model.cameraClosed) View.VISIBLE else View.GONE
            activity.findViewById<TextView>(R.id.link_me_tips).visibility = if (activity.model.cameraClosed) View.VISIBLE else View.GONE
            activity.findViewById<TextView>(R.id.tvBeautySetting).visibility = if (!activity.model.cameraClosed) View.VISIBLE else View.GONE
            // Passes the new cameraClosed state together with the model's pictureToken, so the
            // mixer follows the flag; skipped when there is no mixer.
            activity.mixer?.setSendPicture(activity.model.cameraClosed, activity.model.pictureToken, null)
            // 15 * 1000 ms gives 15 seconds until goneTask runs on this view.
            v.postDelayed(activity.goneTask, 15 * 1000)
        } attachView v
    }
}
