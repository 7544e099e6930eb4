/*
 * Lists the family group's members of one gender as a single page. A refresh turns load-more off,
 * fetches the members rank of liveId, keeps only users whose gender equals gender and replaces the
 * list. Load-more only closes its footer.
 */
package com.galleza.lovemeet.fragment

import android.view.View
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.common.plugin.model.UserModel

/** The family's members of one [gender] (its group [liveId]) to pick a gift's receivers from, in one page. */
class FamilySelectGiftReceiverFragment : SelectGiftReceiverBaseFragment<UserModel>() {

    override fun getItemLayoutId(): Int = R.layout.item_select_gift_receiver

    override fun onRefresh() {
        refreshView.setEnableLoadMore(false)
        // A missing data or rank shows an empty list. The gender filter runs here, on the fetched
        // rank.
        viewLifecycleOwner.reqLifecycleOwner(FamilyService::class.java, { it.getMembersRank(liveId) }, success = { answer ->
            adapter.setItems(answer.data?.rank.orEmpty().filter { it.gender == gender })
        }, onComplete = { refreshView.finishRefresh(0) })
    }

    override fun onLoadMore() {
        // Nothing more is fetched, since every member came in the one refresh.
        refreshView.finishLoadMore()
    }

    override fun bindItemData(itemView: View, user: UserModel) = bindReceiver(itemView, user, callBack)
}
