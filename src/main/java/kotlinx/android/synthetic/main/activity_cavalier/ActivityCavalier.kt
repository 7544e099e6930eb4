/*
 * Each property searches the activity's current view tree by id on every read and keeps nothing,
 * so a read before the layout is set finds no view.
 */
package kotlinx.android.synthetic.main.activity_cavalier

import android.app.Activity
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// The views of activity_cavalier in an activity, as the synthetic import names them.

val Activity.statusBarSpace: Space get() = findViewById(R.id.statusBarSpace)
val Activity.titleBack: View get() = findViewById(R.id.titleBack)
val Activity.titleName: TextView get() = findViewById(R.id.titleName)
/**
 * A view of another class under this id fails the cast on read.
 */
val Activity.cavalierRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.cavalierRefreshLayout)
val Activity.cavalierRecyclerView: RecyclerView get() = findViewById(R.id.cavalierRecyclerView)
