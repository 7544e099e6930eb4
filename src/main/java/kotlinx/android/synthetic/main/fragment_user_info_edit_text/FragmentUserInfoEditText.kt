package kotlinx.android.synthetic.main.fragment_user_info_edit_text

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.TitleBar

// The views of fragment_user_info_edit_text in a fragment, as the synthetic import names them.

val Fragment.titleBar: TitleBar get() = requireView().findViewById(R.id.titleBar)
val Fragment.textEditText: EditText get() = requireView().findViewById(R.id.textEditText)
val Fragment.textCount: TextView get() = requireView().findViewById(R.id.textCount)
val Fragment.textDelete: View get() = requireView().findViewById(R.id.textDelete)
