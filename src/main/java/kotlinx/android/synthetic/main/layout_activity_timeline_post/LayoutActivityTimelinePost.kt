/*
 * Activity extension properties that find the views of the timeline post layout by id: the title_
 * views of the header, a refresh layout with the post list, and the comment_, like_ and post_tease
 * views of the bottom bar. Every read runs findViewById on the activity again, and nothing is
 * cached.
 */
package kotlinx.android.synthetic.main.layout_activity_timeline_post

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.MedalView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// The views of layout_activity_timeline_post in an activity, as the synthetic import names them.

val Activity.statusbar_space: Space get() = findViewById(R.id.statusbar_space)
/**
 * The type is non-null, but the lookup's result is not. On an activity whose content lacks this
 * id, the read throws NullPointerException instead of returning null. The same holds for each
 * property here.
 */
val Activity.title_back: ImageView get() = findViewById(R.id.title_back)
val Activity.title_user_avatar: SafetySimpleDraweeView get() = findViewById(R.id.title_user_avatar)
val Activity.title_user_name: TextView get() = findViewById(R.id.title_user_name)
val Activity.title_user_medal: MedalView get() = findViewById(R.id.title_user_medal)
val Activity.title_user_combine: TextView get() = findViewById(R.id.title_user_combine)
val Activity.title_user_follow: TextView get() = findViewById(R.id.title_user_follow)
val Activity.title_user_more: View get() = findViewById(R.id.title_user_more)
val Activity.smart_refresh: SmartRefreshLayout get() = findViewById(R.id.smart_refresh)
val Activity.post_list: RecyclerView get() = findViewById(R.id.post_list)
val Activity.comment_input_text: EditText get() = findViewById(R.id.comment_input_text)
val Activity.comment_icon: ImageView get() = findViewById(R.id.comment_icon)
val Activity.comment_count: TextView get() = findViewById(R.id.comment_count)
val Activity.like_icon: ImageView get() = findViewById(R.id.like_icon)
val Activity.like_count: TextView get() = findViewById(R.id.like_count)
/**
 * post_tease_icon and post_tease_text are searched from the whole activity, not from inside this
 * container. If an id appears twice in the content, the first match found is returned.
 */
val Activity.post_tease: LinearLayout get() = findViewById(R.id.post_tease)
val Activity.post_tease_icon: ImageView get() = findViewById(R.id.post_tease_icon)
val Activity.post_tease_text: TextView get() = findViewById(R.id.post_tease_text)
