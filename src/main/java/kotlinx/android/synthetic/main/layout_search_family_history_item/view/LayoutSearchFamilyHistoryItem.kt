package kotlinx.android.synthetic.main.layout_search_family_history_item.view

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R

// The views of layout_search_family_history_item, as the synthetic view import names them.

val View.searchFamilyHistoryItem: TextView get() = findViewById(R.id.searchFamilyHistoryItem)
