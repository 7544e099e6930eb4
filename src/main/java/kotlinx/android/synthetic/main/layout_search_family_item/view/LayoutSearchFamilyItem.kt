/*
 * View extension properties for the children of a search family list item, looked up again on each
 * read.
 */
package kotlinx.android.synthetic.main.layout_search_family_item.view

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

// The views of layout_search_family_item, as the synthetic view import names them.

val View.avatar: SafetySimpleDraweeView get() = findViewById(R.id.avatar)
/**
 * These names are generic. A file that also imports another package's property of the same name
 * gets an ambiguity.
 */
val View.name: TextView get() = findViewById(R.id.name)
val View.value: TextView get() = findViewById(R.id.value)
val View.member: TextView get() = findViewById(R.id.member)
val View.description: TextView get() = findViewById(R.id.description)
val View.action: TextView get() = findViewById(R.id.action)
