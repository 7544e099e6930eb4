package com.galleza.common.ui.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The kit's dialogs: an AppCompat dialog on the given theme (0: the context's dialog theme). */
open class BaseDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId)
