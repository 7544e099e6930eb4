/*
 * A contract for discover pages; getFragment casts the implementor itself, so a non-Fragment
 * implementor throws ClassCastException.
 */
package app.discover

import androidx.fragment.app.Fragment

interface IDiscoverView {
    fun getFragment(): Fragment {
        return this as Fragment
    }
    fun getTitle(): String
    fun onPresent()
    fun onRefresh()
}
