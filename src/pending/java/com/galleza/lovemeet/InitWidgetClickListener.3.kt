/*
 * Handles a click, unless it is debounced, by launching a request on the main dispatcher that
 * calls initWidget on UserInfoService with no retries. Success opens the fragment's avatar picker,
 * and failure shows the response message through NetworkErrorToast.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.core.ui.view.click.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.http.UserInfoService
import com.galleza.lovemeet.util.reqSupervisorScope
import com.cynorex.network.BaseModel
import network.client.NoRetryPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitWidgetClickListener(
    private val fragment: UserInfoEditFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        // GlobalScope is not bound to the fragment's lifecycle, so the job is handed to attachView
        // with the clicked view below.
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.reqSupervisorScope<BaseModel<*>, BaseModel<*>, UserInfoService>(
                serviceClass = UserInfoService::class.java,
                apiRequest = { service: UserInfoService ->
                    service.initWidget()
                },
                successProgress = { it: BaseModel<*> ->
                    fragment.showAvatarPicker()
                },
                errorProgress = NetworkErrorToast,
                retryPolicy = NoRetryPolicy::class.java
            )
        }
        // Ties the launched job to the clicked view
        attachView(job, view)
    }
}
