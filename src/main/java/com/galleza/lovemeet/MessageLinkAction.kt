/*
 * Shows a bottom sheet offering audio and video call options, labels each from its entry in list,
 * and reports the choice through action (1 for video, 0 for audio). buildItems inflates the layout
 * into the given frame, wires each tab row to its main item, then sets the labels.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.http.ApiLinkFinancialItemBean
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.view.BottomSheetDialog

class MessageLinkAction(
        activity: FragmentActivity,
        val list: List<ApiLinkFinancialItemBean>,
        val action: (Int) -> Unit
) : BottomSheetDialog(activity) {

    private lateinit var video: TextView
    private lateinit var audio: TextView

    @SuppressLint("SetTextI18n")
    override fun buildItems(content: FrameLayout) {
        View.inflate(dialogContext(), R.layout.layout_message_link_action, content)

        video = content.findViewById<TextView>(R.id.action_item_video)
        video.onClick {
            dismiss()
            // dismiss runs before the callback, so the sheet is already closing when the caller
            // handles the choice.
            action(1)
        }

        content.findViewById<TextView>(R.id.action_item_video_tab).onClick {
            // Forwarding through performClick runs the item's handler, so the tab dismisses and
            // reports exactly as the item does.
            video.performClick()
        }

        audio = content.findViewById<TextView>(R.id.action_item_audio)
        audio.onClick {
            dismiss()
            action(0)
        }

        content.findViewById<TextView>(R.id.action_item_audio_tab).onClick {
            audio.performClick()
        }

        // type 0 is the audio link, type 1 the video link
        list.forEach {
            // With enable 1 and cost 5 the label is the name plus "（5金币/分钟）", and a cost of 0 or
            // less gets the free label. Any enable value other than 0 or 1 leaves the text
            // unchanged. A later entry of the same type overwrites an earlier one.
            when (it.type) {
                0 -> {
                    if (it.enable == 0) {
                        audio.text = it.name + "（对方已关闭接听）"
                    } else if (it.enable == 1 && it.cost > 0) {
                        audio.text = it.name + "（" + it.cost + "金币/分钟）"
                    } else if (it.enable == 1 && it.cost <= 0) {
                        audio.text = it.name + "（免费）"
                    }
                }
                1 -> {
                    if (it.enable == 0) {
                        video.text = it.name + "（对方已关闭接听）"
                    } else if (it.enable == 1 && it.cost > 0) {
                        video.text = it.name + "（" + it.cost + "金币/分钟）"
                    } else if (it.enable == 1 && it.cost <= 0) {
                        video.text = it.name + "（免费）"
                    }
                }
            }
        }

        doAfterBuild {
            it.setTextColor(resources.getColor(R.color.inke_color_100))
        }
    }

}
