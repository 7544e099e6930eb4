/*
 * Keeps an in-memory copy of the blocked-user list and sends block, unblock and list requests to
 * BlockService through reqViewModel. A successful block reloads the first page, while a successful
 * unblock edits the cached list locally. Each of these two calls returns a new LiveData that
 * receives the response whether it succeeds or fails. isBlock and takeBlockList read whatever the
 * last load or removal left.
 */
package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.http.ApiUserBlackParam
import app.api.v1.BlockService
import com.galleza.lovemeet.http.UserBlackListBean
import com.galleza.lovemeet.http.UserBlackListWrapperBean
import com.galleza.lovemeet.util.reqViewModel
import com.cynorex.network.BaseModel
import lib.common.core.ui.widget.toast.ToastUtil
import lib.base.common.core.utils.AppContext

class BlockUserViewModel : BaseViewModel() {

    /**
     * Receives BlockNetType ordinals from loadList, and 0 after a local removal in delBlockUser.
     */
    val notify = MutableLiveData<Int>()
    private var blockList = emptyList<UserBlackListBean>().toMutableList()
    /**
     * Set by loadList: true only when the last page held exactly 21 entries.
     */
    var hasMore = false

    fun blockUser(userId: Int): LiveData<BaseModel<*>> = MutableLiveData<BaseModel<*>>().also { data ->
        reqViewModel<BlockService, BaseModel<*>>(
            BlockService::class.java,
            request = {
                it.addBlack(ApiUserBlackParam(listOf(userId)))
            },
            success = {
                loadList()
                ToastUtil.show(AppContext.getString(R.string.string_block_success))
                data.value = it
            },
            fail = { result ->
                if (result.code == 100101) {
                    // Code 100101 shows the server's own message; any other failure gets the
                    // generic network error text.
                    ToastUtil.show(result.message)
                } else {
                    ToastUtil.show(AppContext.getString(R.string.net_work_err))
                }
                data.value = result
            }
        )
    }

    fun delBlockUser(userId: Int): LiveData<BaseModel<*>> = MutableLiveData<BaseModel<*>>().also { data ->
        reqViewModel<BlockService, BaseModel<*>>(
            BlockService::class.java,
            request = {
                it.delBlack(ApiUserBlackParam(listOf(userId)))
            },
            success = {
                var pos = -1
                blockList.forEachIndexed { index, bean ->
                    if (bean.id == userId) {
                        // pos keeps the last matching index, so with duplicate ids only the last
                        // is removed; with no match, the list and notify are left untouched.
                        pos = index
                    }
                }
                if (pos != -1) {
                    blockList.removeAt(pos)
                    notify.value = 0
                }
                ToastUtil.show(AppContext.getString(R.string.string_cancel_success))
                data.value = it
            },
            fail = {
                ToastUtil.show(AppContext.getString(R.string.string_cancel_fail))
                data.value = it
            }
        )
    }

    /**
     * Scans only the cached page, so a user blocked on a page that isn't loaded is reported as not
     * blocked.
     */
    fun isBlock(userId: Int): Boolean {
        blockList.forEach { userBlackListBean ->
            if (userBlackListBean.id == userId) {
                return true
            }
        }
        return false
    }

    fun loadList(start: Int = 0) {
        // Each success replaces the whole cache with this one page rather than appending to it.
        reqViewModel<BlockService, BaseModel<UserBlackListWrapperBean>>(
            BlockService::class.java,
            // the request asks for the page that begins at start
            request = {
                it.getBlacklist(start)
            },
            success = { result ->
                val list = result.data?.user ?: emptyList()
                blockList.clear()
                blockList.addAll(list)
                hasMore = if (list.size == 21) {
                    blockList.drop(1)
                    true
                } else {
                    false
                }
            },
            successStrategy = { result ->
                if (result.code == 0) {
                    // Code 0 posts the SUCCESS ordinal and returns true; any other code posts FAIL
                    // and returns false.
                    notify.value = BlockNetType.SUCCESS.ordinal
                    true
                } else {
                    notify.value = BlockNetType.FAIL.ordinal
                    false
                }
            }
        )
    }

    /**
     * Returns the mutable list itself, so later loads and removals show through to the caller.
     */
    fun takeBlockList(): List<UserBlackListBean> {
        return blockList
    }

}
