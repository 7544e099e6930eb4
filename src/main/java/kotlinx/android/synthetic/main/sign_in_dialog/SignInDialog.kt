package kotlinx.android.synthetic.main.sign_in_dialog

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galleza.lovemeet.R

// The views of sign_in_dialog in a fragment, as the synthetic import names them.

val Fragment.signInConfirm: TextView get() = requireView().findViewById(R.id.signInConfirm)
