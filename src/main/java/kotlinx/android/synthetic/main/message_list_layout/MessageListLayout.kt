/*
 * Activity extension properties that find the message list layout's views by id. These are a
 * header with a back button, a name and two avatars, the message RecyclerView, and a bottom bar
 * with a text field and input buttons. There are also a soft-input panel with the emoji view, and
 * containers for extra views. Each read runs findViewById on the activity again, and nothing is
 * cached. The types are non-null, so a missing id throws NullPointerException at the read.
 */
package kotlinx.android.synthetic.main.message_list_layout

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.ActivityEntryView
import com.galleza.lovemeet.view.EmojiconView
import com.galleza.lovemeet.view.IMGiftWallView
import com.galleza.lovemeet.view.SpineControlView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of message_list_layout in an activity, as the synthetic import names them.

val Activity.messageContainer: FrameLayout get() = findViewById(R.id.messageContainer)
/**
 * Typed as a plain View, so only View members are reachable without a cast.
 */
val Activity.statusBarSpace: View get() = findViewById(R.id.statusBarSpace)
val Activity.messageListBack: ImageView get() = findViewById(R.id.messageListBack)
val Activity.messageListName: TextView get() = findViewById(R.id.messageListName)
val Activity.messageListIntimacyLayout: LinearLayout get() = findViewById(R.id.messageListIntimacyLayout)
val Activity.messageListMyAvatar: SafetySimpleDraweeView get() = findViewById(R.id.messageListMyAvatar)
/**
 * Typed as SimpleDraweeView, while both avatars use SafetySimpleDraweeView. If the layout puts a
 * view of another class under an id, the read throws ClassCastException; this holds for every
 * property here.
 */
val Activity.messageListHeartBeat: SimpleDraweeView get() = findViewById(R.id.messageListHeartBeat)
val Activity.messageListOtherAvatar: SafetySimpleDraweeView get() = findViewById(R.id.messageListOtherAvatar)
/**
 * Named in snake_case after its id, unlike the camelCase properties around it, so callers must use
 * this exact spelling.
 */
val Activity.message_list_more: ImageView get() = findViewById(R.id.message_list_more)
val Activity.messageListContent: RecyclerView get() = findViewById(R.id.messageListContent)
val Activity.messageListBottomLayout: LinearLayout get() = findViewById(R.id.messageListBottomLayout)
val Activity.messageListText: EditText get() = findViewById(R.id.messageListText)
val Activity.messageListSubmit: TextView get() = findViewById(R.id.messageListSubmit)
val Activity.messageListVoice: ImageView get() = findViewById(R.id.messageListVoice)
val Activity.messageListEmoji: ImageView get() = findViewById(R.id.messageListEmoji)
val Activity.messageListAlbum: ImageView get() = findViewById(R.id.messageListAlbum)
val Activity.messageListLink: ImageView get() = findViewById(R.id.messageListLink)
val Activity.messageListCamera: ImageView get() = findViewById(R.id.messageListCamera)
val Activity.messageListGift: ImageView get() = findViewById(R.id.messageListGift)
val Activity.messageListSoftInputLayout: KPSwitchPanelRelativeLayout get() = findViewById(R.id.messageListSoftInputLayout)
val Activity.messageListEmojiView: EmojiconView get() = findViewById(R.id.messageListEmojiView)
val Activity.extraViewContainer: FrameLayout get() = findViewById(R.id.extraViewContainer)
val Activity.activityEntryView: ActivityEntryView get() = findViewById(R.id.activityEntryView)
val Activity.messageSpineView: SpineControlView get() = findViewById(R.id.messageSpineView)
val Activity.messageListGiftWallView: IMGiftWallView get() = findViewById(R.id.messageListGiftWallView)
