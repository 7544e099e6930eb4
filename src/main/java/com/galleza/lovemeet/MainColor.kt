package com.galleza.lovemeet

import lib.base.common.core.utils.AppContext

/** The app's accent colour, for the text spans of its dialogs. */
val mainColor: Int get() = AppContext.getContext().getColor(R.color.FFEA5504)
