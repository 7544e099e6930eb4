package com.galleza.lovemeet.base

import androidx.fragment.app.Fragment

/** The base of the app's fragments, as the home tabs are built and cached by their type. */
open class BaseFragment : Fragment() {
    /** The host's back press, offered first to the shown fragment: true when it took it. */
    open fun onBackPressed(): Boolean = false
}
