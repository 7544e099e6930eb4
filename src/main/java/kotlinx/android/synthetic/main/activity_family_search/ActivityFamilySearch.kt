/*
 * Every property finds its view again by id on each read; back and titleGuideline repeat names
 * from activity_familly_entry with the same View type and the same R.id, so either package's
 * property reads the same view.
 */
package kotlinx.android.synthetic.main.activity_family_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// The views of activity_family_search in an activity, as the synthetic import names them.

val Activity.titleGuideline: View get() = findViewById(R.id.titleGuideline)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.searchAction: TextView get() = findViewById(R.id.searchAction)
val Activity.searchCleanKeyword: View get() = findViewById(R.id.searchCleanKeyword)
/**
 * The only EditText here; a cast error on read means the layout holds another class under this id.
 */
val Activity.searchKeyword: EditText get() = findViewById(R.id.searchKeyword)
val Activity.searchLayout: LinearLayout get() = findViewById(R.id.searchLayout)
val Activity.searchCleanHistory: View get() = findViewById(R.id.searchCleanHistory)
val Activity.searchHistoryList: RecyclerView get() = findViewById(R.id.searchHistoryList)
/**
 * Same SmartRefreshLayout class as cavalierRefreshLayout, but under its own id.
 */
val Activity.searchRefresh: SmartRefreshLayout get() = findViewById(R.id.searchRefresh)
val Activity.searchResultList: RecyclerView get() = findViewById(R.id.searchResultList)
val Activity.searchHistory: LinearLayout get() = findViewById(R.id.searchHistory)
val Activity.searchResultEmpty: View get() = findViewById(R.id.searchResultEmpty)
