/*
 * On a debounced click, requests financial info for the fragment's user from MessageService
 * through reqLifecycleOwner, then shows a link dialog with the returned items.
 */
package com.galleza.lovemeet

import android.view.View
import com.common.base.ui.view.click.ClickDebouncer
import com.galleza.lovemeet.http.MessageService
import com.galleza.lovemeet.util.attachView
import com.galleza.lovemeet.util.reqLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FinancialClickListener(private val fragment: UserInfoFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isDebounced(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            fragment.reqLifecycleOwner(
                MessageService::class.java,
                {
                    // The first lambda issues the request on the service, and the second handles
                    // the response.
                    it.getFinancialInfo(fragment.userInfo.userId)
                },
                { item ->
                    item.data?.let {
                        // When data is null or the item list is empty, no dialog is shown.
                        if (it.items.isNotEmpty()) {
                            fragment.showLinkDialog(it.items)
                        }
                    }
                })
        }.attachView(v)
    }
}
