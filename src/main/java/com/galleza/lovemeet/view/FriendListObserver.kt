/*
 * Reacts to each UserFriendWrapper by showing the network-error view, the empty state or the list,
 * then hands a copy of the friends to the fragment's adapter and scrolls the RecyclerView to the
 * top. A null result only ends loading.
 */
package com.galleza.lovemeet.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.user.UserFriendWrapper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendListObserver(private val fragment: FriendListFragment) : Observer<UserFriendWrapper> {

    override fun onChanged(result: UserFriendWrapper?) {
        if (result == null) {
            fragment.finishLoading()
            return
        }
        val friendList = result.friends
        val emptyList = friendList.isEmpty()
        val hasError = result.isError
        val refreshLayout: SmartRefreshLayout =
            fragment.requireView().findViewById(R.id.friendListSmartRefreshLayout)
        // Load-more stays on while more friends exist than were received: numFriends 40 with 20
        // loaded enables it, while 20 with 20 disables it.
        refreshLayout.setEnableLoadMore(result.numFriends != friendList.size)
        // An error only shows the error view when the list is empty; an error with friends falls
        // to the last branch and shows them.
        if (hasError && emptyList) {
            fragment.requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility =
                View.VISIBLE
        } else if (emptyList) {
            fragment.showEmptyState()
        } else {
            fragment.hideEmptyState()
            fragment.requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility =
                View.INVISIBLE
        }
        val finalList = ArrayList(friendList)
        fragment.finishLoading()
        fragment.adapter.setData(finalList)
        // Scroll back to the top after a short delay
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // The scroll waits 150 ms after setData, and view?. skips it if the fragment's view is
            // gone by then.
            delay(150)
            fragment.view?.findViewById<RecyclerView>(R.id.friendListRecyclerView)
                ?.scrollToPosition(0)
        }
    }
}
