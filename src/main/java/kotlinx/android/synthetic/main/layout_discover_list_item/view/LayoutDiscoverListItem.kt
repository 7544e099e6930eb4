/*
 * View extension properties that find the children of a discover list item by id. They are meant
 * to be read on the item's root view. Each read runs findViewById over the receiver and its
 * descendants again.
 */
package kotlinx.android.synthetic.main.layout_discover_list_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.lovemeet.MedalView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of layout_discover_list_item, as the synthetic view import names them.

val View.discoverListAvatar: SafetySimpleDraweeView get() = findViewById(R.id.discoverListAvatar)
/**
 * The type is non-null, so on a view without this id the getter throws NullPointerException.
 */
val View.discoverListName: TextView get() = findViewById(R.id.discoverListName)
val View.discoverListSignature: TextView get() = findViewById(R.id.discoverListSignature)
val View.discoverListAge: TextView get() = findViewById(R.id.discoverListAge)
val View.discoverListOnline: View get() = findViewById(R.id.discoverListOnline)
/**
 * The tease icon and text are found from the receiver, not from this container.
 */
val View.discoverListTease: LinearLayout get() = findViewById(R.id.discoverListTease)
val View.discoverListTeaseIcon: ImageView get() = findViewById(R.id.discoverListTeaseIcon)
val View.discoverListTeaseText: TextView get() = findViewById(R.id.discoverListTeaseText)
val View.discoverListMedal: MedalView get() = findViewById(R.id.discoverListMedal)
