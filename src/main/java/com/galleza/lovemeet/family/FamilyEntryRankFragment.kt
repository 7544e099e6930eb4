/*
 * Shows a paged ranking of families from FamilyService for the "type" argument, with
 * pull-to-refresh and load-more. onViewCreated sets up the list and pull-to-refresh layout, then
 * requestLoad(0) fetches the first page. Each response goes to onDataLoaded, which stops the
 * spinner, toggles the empty view, merges rows through refreshList, and sets load-more from the
 * reported total. Rows let the user apply to join a family or open its detail screen. A refresh
 * also asks the activity-scoped view model to reload the user's own family.
 */
package com.galleza.lovemeet.family

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.emulator.DialogUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.family.details.FamilyReqJoinInDialog
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.observeWithoutFirst
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.view.SoulMatchListEmptyView
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FamilyEntryRankFragment : BaseFragment() {

    val adapter: FamilyEntryRankAdapter by lazy {
        FamilyEntryRankAdapter()
    }
    /**
     * Shared with the host activity. The factory always throws, so the activity must have created
     * this view model before this property is first read.
     */
    val viewModel: FamilyEntryViewModel by activityViewModels {
        ParentlessViewModelFactory()
    }

    /**
     * Defaults to 0 when no arguments are set. It is passed to getRankList to choose which ranking
     * to fetch.
     */
    val type: Int
        get() = arguments?.getInt("type") ?: 0
    /**
     * Label put before each row's contribution number, with a fixed default when the argument is
     * absent.
     */
    val prefix: String
        get() = arguments?.getString("prefix") ?: "贡献值"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, avedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_family_entry_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView).layoutManager =
                SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView).adapter = adapter

        // Load-more starts off and is switched on only by onDataLoaded, once a response reports
        // its total.
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setOnRefreshListener {
            requestLoad(0)
            viewModel.requestMyFamily()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setOnLoadMoreListener {
            // Uses the number of rows already shown as the offset for the next page.
            requestLoad(adapter.itemCount)
        }

        requestLoad(0)
    }

    private fun onDataLoaded(total: Int, list: List<SimpleFamily>, clear: Boolean) {

        // Only the indicator that is running is finished, so one handler serves both refresh and
        // load-more results.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).finishRefresh()
        } else if (requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).finishLoadMore(0)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableRefresh(true)

        // An empty later page leaves the existing rows and hides the empty view. The empty view
        // shows only for an empty first page or when nothing is listed yet.
        if (list.isEmpty() && (clear || adapter.itemCount <= 0)) {
            requireView().findViewById<SoulMatchListEmptyView>(R.id.familyEntryRankEmptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SoulMatchListEmptyView>(R.id.familyEntryRankEmptyView).visibility = View.GONE
        }
        adapter.refreshList(list, clear)

        // For example, total 15 turns load-more off. Total 50 with 20 rows shown turns it on, and
        // total 50 with 50 rows shown turns it off again.
        if (total < 20) {
            requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableLoadMore(total > adapter.itemCount)
        }
    }

    private fun requestLoad(start: Int) {
        // Only a request from offset 0 replaces the current rows; later offsets append to them.
        val flag = start == 0
        reqSupervisorScope(
            FamilyService::class.java,
            { it.getRankList(type, start) },
            success = { response ->
                response?.data?.let {
                    // A null list counts as empty. A missing body or data counts as total 0, which
                    // also turns load-more off.
                    onDataLoaded(it.total, it.list ?: emptyList(), flag)
                } ?: onDataLoaded(0, emptyList(), flag)
            }
        )
    }

    inner class FamilyEntryRankItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(family: SimpleFamily) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar).setImageURI(family.portrait)
            itemView.findViewById<TextView>(R.id.name).text = family.name
            itemView.findViewById<TextView>(R.id.value).text = "$prefix：${family.contribution}"
            itemView.findViewById<TextView>(R.id.member).text = "${family.members}人"
            itemView.findViewById<TextView>(R.id.description).text = family.description.ellipsizeWith(20)
            // Status 1 and 2 each get their own label; any other value gets the join label.
            itemView.findViewById<TextView>(R.id.action).text = when (family.status) {
                1 -> "已加入"
                2 -> "已申请"
                else -> "加入"
            }
            itemView.findViewById<TextView>(R.id.action).onClick {
                if (family.status == 1) {
                    // An already-joined family takes the same path as tapping the row, which opens
                    // its detail screen.
                    itemView.performClick()
                } else {
                    FamilyReqJoinInDialog.show(it.context, family.fid) { result ->
                        if (result && family.status != 2) {
                            // Changes the SimpleFamily object held in the adapter's list, so
                            // rebinding this position shows the applied label. Later taps still
                            // open the dialog.
                            family.status = 2
                            adapter.notifyItemChanged(adapterPosition)
                        }
                    }
                }
            }
            itemView.onClick {
                val context = itemView.context
                // The dialog is built but not shown here. It is dismissed when the observed result
                // of gotoFamilyDetail is non-null.
                val loading = IkLoadingDialog.Builder(context).create()
                observeWithoutFirst(FamilyDetailActivity.gotoFamilyDetail(context, family.fid)) {
                    if (it != null) {
                        DialogUtil.dismiss(loading)
                    }
                }
            }
        }
    }

    inner class FamilyEntryRankAdapter : RecyclerView.Adapter<FamilyEntryRankItemView>() {
        private val items = mutableListOf<SimpleFamily>()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyEntryRankItemView {
            return FamilyEntryRankItemView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_family_entry_rank,
                    parent, false
                )
            )
        }

        /**
         * Binding happens on attach. The bounds check skips holders whose position is unknown (-1)
         * or past the current list.
         */
        override fun onViewAttachedToWindow(holder: FamilyEntryRankItemView) {
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                holder.bind(items[holder.adapterPosition])
            }
        }

        override fun onBindViewHolder(holder: FamilyEntryRankItemView, position: Int) {
            // Detached holders are bound later in onViewAttachedToWindow
            if (!holder.itemView.isAttachedToWindow) {
                return
            }

            onViewAttachedToWindow(holder)
        }

        fun refreshList(list: List<SimpleFamily>, clear: Boolean) {
            // Clearing first means the duplicate filter below compares against an empty list, so a
            // refresh adds every incoming item.
            if (clear && items.isNotEmpty()) {
                items.clear()
                notifyDataSetChanged()
            }
            val newList = list.toMutableList()
            // Drops incoming entries that are equal to rows already held. For example, rows [A, B]
            // plus page [B, C] appends only C at position 2.
            newList.removeAll(items)
            if (newList.isNotEmpty()) {
                val old = itemCount
                items.addAll(newList)
                notifyItemRangeInserted(old, newList.size)
            }
        }
    }

    companion object
}
