/*
 * Gives an activity typed views of the family group-chat screen, from the header and top candidate
 * to the input bar, emoji panel and gift views. Each read runs findViewById again and casts to the
 * declared class, so code that touches one view often can keep it in a local val.
 */
package kotlinx.android.synthetic.main.activity_family_group_chat

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.ActivityEntryView
import com.galleza.lovemeet.view.EmojiconView
import com.galleza.lovemeet.view.GroupChatGiftBubbleView
import com.galleza.lovemeet.view.GroupChatGiftWallView
import com.galleza.lovemeet.view.SpineControlView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of activity_family_group_chat in an activity, as the synthetic import names them.

val Activity.messageContainer: FrameLayout get() = findViewById(R.id.messageContainer)
/**
 * A View here but a Space in activity_cavalier; importing both packages makes statusBarSpace
 * ambiguous.
 */
val Activity.statusBarSpace: View get() = findViewById(R.id.statusBarSpace)
/**
 * An ImageView here and a plain View in the family entry and search layouts.
 */
val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.groupChatName: TextView get() = findViewById(R.id.groupChatName)
val Activity.groupChatTopCandidate: View get() = findViewById(R.id.groupChatTopCandidate)
val Activity.groupChatTopCandidateAvatar: SafetySimpleDraweeView get() = findViewById(R.id.groupChatTopCandidateAvatar)
val Activity.groupChatDetail: TextView get() = findViewById(R.id.groupChatDetail)
val Activity.groupChatApplyLayout: View get() = findViewById(R.id.groupChatApplyLayout)
val Activity.groupChatAudit: TextView get() = findViewById(R.id.groupChatAudit)
/**
 * R.id values are one per name across the app, so this and groupChatContent in activity_group_chat
 * read the same id in whichever layout is showing.
 */
val Activity.groupChatContent: RecyclerView get() = findViewById(R.id.groupChatContent)
val Activity.groupChatBottomLayout: FrameLayout get() = findViewById(R.id.groupChatBottomLayout)
val Activity.groupChatEmoji: ImageView get() = findViewById(R.id.groupChatEmoji)
val Activity.groupChatText: EditText get() = findViewById(R.id.groupChatText)
val Activity.groupChatRedPackage: ImageView get() = findViewById(R.id.groupChatRedPackage)
val Activity.groupChatGift: ImageView get() = findViewById(R.id.groupChatGift)
val Activity.groupChatAlbum: ImageView get() = findViewById(R.id.groupChatAlbum)
val Activity.groupChatSubmit: TextView get() = findViewById(R.id.groupChatSubmit)
val Activity.groupChatForbid: TextView get() = findViewById(R.id.groupChatForbid)
/**
 * The soft input panel's class comes from the kpswitch library; the same id and class appear in
 * activity_group_chat.
 */
val Activity.groupChatSoftInputLayout: KPSwitchPanelRelativeLayout get() = findViewById(R.id.groupChatSoftInputLayout)
val Activity.groupChatEmojiView: EmojiconView get() = findViewById(R.id.groupChatEmojiView)
val Activity.extraViewContainer: FrameLayout get() = findViewById(R.id.extraViewContainer)
/**
 * activityEntryView and messageSpineView appear only in this layout, not in activity_group_chat.
 */
val Activity.activityEntryView: ActivityEntryView get() = findViewById(R.id.activityEntryView)
val Activity.groupChatAtLayout: FrameLayout get() = findViewById(R.id.groupChatAtLayout)
val Activity.chatListUnread: TextView get() = findViewById(R.id.chatListUnread)
/**
 * Gift bubble and gift wall use the group-chat classes, unlike the link fragment's
 * LinkGiftBubbleView and IMGiftWallView.
 */
val Activity.chatListGiftBubble: GroupChatGiftBubbleView get() = findViewById(R.id.chatListGiftBubble)
val Activity.messageSpineView: SpineControlView get() = findViewById(R.id.messageSpineView)
val Activity.chatListGiftWallView: GroupChatGiftWallView get() = findViewById(R.id.chatListGiftWallView)
