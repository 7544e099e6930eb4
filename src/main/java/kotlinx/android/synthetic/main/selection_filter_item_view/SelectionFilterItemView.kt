package kotlinx.android.synthetic.main.selection_filter_item_view

import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R

// The views of selection_filter_item_view in the view that holds it, as the synthetic import names them.

val View.horizontalRecyclerView: RecyclerView get() = findViewById(R.id.horizontalRecyclerView)
val View.levelSeekBar: AppCompatSeekBar get() = findViewById(R.id.levelSeekBar)
val View.seeBarGroup: View get() = findViewById(R.id.seeBarGroup)
