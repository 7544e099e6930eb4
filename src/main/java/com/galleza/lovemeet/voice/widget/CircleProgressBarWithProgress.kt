package com.galleza.lovemeet.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The upload dialog's progress ring (0 to max). */
class CircleProgressBarWithProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
