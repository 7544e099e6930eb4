/*
 * Refreshes the chat title's intimacy label and heart icon, and the video-link tip, whenever a new
 * intimacy value is observed. A null wrapper or intimacy leaves the screen untouched.
 */
package com.galleza.lovemeet

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.user.UserIntimacyWrapper
import com.galleza.lovemeet.view.VideoLinkTipView
import java.util.Locale

class TitleIntimacyObserver(private val activity: IMMessageListActivity) : Observer<UserIntimacyWrapper> {
    override fun onChanged(wrapper: UserIntimacyWrapper?) {
        val intimacy = wrapper?.intimacy ?: return
        activity.findViewById<TextView>(R.id.messageListIntimacy).text =
                intimacy.intimacy.toUpperCase(Locale.getDefault())
        // The value is stored on the activity before changeIntimacyLayout runs, and the tip view
        // reads it back from there below.
        activity.intimacyValue = intimacy.value
        activity.changeIntimacyLayout()
        // heart icon: one image for the "MAX" level, another for every other level
        if ("MAX".equals(intimacy.intimacy, true)) {
            activity.findViewById<ImageView>(R.id.messageListIntimacyHeart)
                .setImageResource(2131558485)
        } else {
            activity.findViewById<ImageView>(R.id.messageListIntimacyHeart)
                .setImageResource(2131558484)
        }
        activity.findViewById<VideoLinkTipView>(R.id.videoLinkTipView).updateIntimacy(activity.intimacyValue)
        // The tip's action is set again on every update and starts the video link through the
        // activity.
        activity.findViewById<VideoLinkTipView>(R.id.videoLinkTipView).setIntoVideoAction {
            activity.startVideoLink()
        }
    }
}
