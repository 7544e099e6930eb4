/*
 * View extension properties for the face settings panel, a horizontal RecyclerView and four seek
 * bars, found by id on every read. A property named horizontalRecyclerView also exists in the
 * selection filter package, so importing both makes the name ambiguous.
 */
package kotlinx.android.synthetic.main.view_settings_face.view

import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R

// The views of view_settings_face, as the synthetic view import names them.

val View.horizontalRecyclerView: RecyclerView get() = findViewById(R.id.horizontalRecyclerView)
val View.whiteSeekBar: AppCompatSeekBar get() = findViewById(R.id.whiteSeekBar)
val View.smoothSeekBar: AppCompatSeekBar get() = findViewById(R.id.smoothSeekBar)
val View.eyeEnlargeSeekBar: AppCompatSeekBar get() = findViewById(R.id.eyeEnlargeSeekBar)
val View.faceThinSeekBar: AppCompatSeekBar get() = findViewById(R.id.faceThinSeekBar)
