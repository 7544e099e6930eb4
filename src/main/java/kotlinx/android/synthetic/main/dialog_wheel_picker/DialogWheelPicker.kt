package kotlinx.android.synthetic.main.dialog_wheel_picker

import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.BottomBaseDialog

// The views of dialog_wheel_picker in a bottom dialog, as the synthetic import names them.

val BottomBaseDialog.wheelPicker: WheelPicker get() = contentView().findViewById(R.id.wheelPicker)
