/*
 * Gives a fragment its discovery list views through requireView(), so reads throw while the
 * fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_discovery_list

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// The views of fragment_discovery_list in a fragment, as the synthetic import names them.

val Fragment.discoverRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout)
/**
 * The class comes from the explicit findViewById type argument, and the property's type is
 * inferred from it.
 */
val Fragment.discoverRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.discoverRecyclerView)
val Fragment.discoverError get() = requireView().findViewById<ErrorView>(R.id.discoverError)
val Fragment.discoverLoadingView get() = requireView().findViewById<ImageView>(R.id.discoverLoadingView)
