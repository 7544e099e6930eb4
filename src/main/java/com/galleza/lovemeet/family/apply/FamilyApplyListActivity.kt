/*
 * Shows a family's pending join requests in a paged list with pull-to-refresh and load-more. The
 * first page may arrive in the intent; if it does not, a refresh fetches it. Each page carries
 * nextVersionId, the cursor for the next request, and hasMore, which switches load-more on or off.
 * The adapter owns the rows and shows or hides the empty view whenever its count changes. Handled
 * requests set a flag that refreshes the family repository in onDestroy.
 */
package com.galleza.lovemeet.family.apply

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.lovemeet.family.http.ApplyMemberBean
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The requests to join a family, for its heads to approve one by one, or approve or reject all. */
class FamilyApplyListActivity : BaseActivity() {

    /**
     * Stays -1 when the intent has no family id, and is sent as-is in every list request and in
     * the repository refresh.
     */
    var familyId = -1
    val adapter = ApplyAdapter()
    /** Set once a request is handled, so the family is fetched again when the screen closes. */
    var needRefreshFamilyRepository = false
    /**
     * Paging cursor: 0 asks for the first page, and each page shown replaces it with that page's
     * nextVersionId.
     */
    private var nextVersionId = 0L

    /**
     * Looked up again on each access rather than cached, so it is usable only after
     * setContentView.
     */
    private val refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.familyApplyRefresh)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_apply_list)
        familyId = intent.getIntExtra(FAMILY_ID, -1)
        findViewById<View>(R.id.familyApplyBack).setOnClickListener(BackClickListener(this))
        findViewById<View>(R.id.familyApplyBatch).setOnClickListener(BatchHandleClickListener(this, refreshLayout))
        findViewById<View>(R.id.familyApplyEmpty).setOnClickListener(RefreshClickListener(this))
        findViewById<RecyclerView>(R.id.familyApplyList).run {
            layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@FamilyApplyListActivity.adapter
        }
        // A refresh resets the cursor and replaces the rows; load-more appends rows using the
        // stored cursor.
        refreshLayout.setOnRefreshListener { invokeRefresh() }
        refreshLayout.setOnLoadMoreListener { load(false) }
        val first = intent.getParcelableExtra<ApiChatGroupFamilyApplyListBean>(APPLY_LIST)
        // A page passed in the intent is shown as a fresh list without making a request.
        if (first != null) show(first, true) else invokeRefresh()
    }

    fun invokeRefresh() {
        // Resetting the cursor before load makes the request start again from the first page.
        nextVersionId = 0
        load(true)
    }

    private fun load(clear: Boolean) {
        // When the result has data, the page is shown; onComplete stops whichever spinner, refresh
        // or load-more, is running.
        reqLifecycleOwner(FamilyService::class.java, { it.getFamilyApplyList(familyId, nextVersionId) }, { result ->
            result.data?.let { show(it, clear) }
        }, onComplete = {
            if (refreshLayout.isRefreshing) refreshLayout.finishRefresh()
            if (refreshLayout.isLoading) refreshLayout.finishLoadMore()
        })
    }

    private fun show(page: ApiChatGroupFamilyApplyListBean, clear: Boolean) {
        // Example: a page with nextVersionId 120 makes the next load-more request ask from 120.
        nextVersionId = page.nextVersionId
        adapter.setData(page.list, clear)
        // Load-more stays enabled only while the page reports that more remain.
        refreshLayout.setEnableLoadMore(page.hasMore())
    }

    override fun onDestroy() {
        // The family is fetched again only when some request was handled on this screen.
        if (needRefreshFamilyRepository) {
            FamilyModelRepositoryGlue.of(familyId).refresh()
        }
        super.onDestroy()
    }

    inner class ApplyAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        private val items = mutableListOf<ApplyMemberBean>()

        fun setData(list: List<ApplyMemberBean>, clear: Boolean) {
            // clear is true for refreshes and for the first page, and false for load-more appends.
            if (clear) items.clear()
            items.addAll(list)
            notifyDataSetChanged()
            onCountChanged()
        }

        fun removeItem(position: Int) {
            // Positions outside the current list are ignored and leave the rows and the empty view
            // unchanged.
            if (position in items.indices) {
                items.removeAt(position)
                notifyItemRemoved(position)
                onCountChanged()
            }
        }

        fun clearData() = setData(emptyList(), true)

        /**
         * Keeps the empty view, which also triggers a refresh when tapped, in step with the row
         * count after every change.
         */
        private fun onCountChanged() {
            findViewById<View>(R.id.familyApplyEmpty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MemberViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_family_apply, parent, false))

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) = holder.bind(items[position])
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val activity get() = this@FamilyApplyListActivity

        /**
         * Listeners are created again on each bind, so they always carry the bean this row now
         * shows.
         */
        fun bind(bean: ApplyMemberBean) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.familyApplyAvatar).setImageURI(bean.user.portrait)
            itemView.findViewById<TextView>(R.id.familyApplyNick).text = bean.user.nick
            itemView.findViewById<View>(R.id.familyApplyPass).setOnClickListener(MemberClickListener(this, bean))
            itemView.findViewById<View>(R.id.familyApplyReject).setOnClickListener(MemberRejectClickListener(this, bean))
        }
    }

    class Builder(private val context: Context) {
        fun build(familyId: Int, data: ApiChatGroupFamilyApplyListBean? = null) {
            val intent = Intent(context, FamilyApplyListActivity::class.java)
                .putExtra(FAMILY_ID, familyId)
                .putExtra(APPLY_LIST, data)
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val FAMILY_ID = "family_id"
        private const val APPLY_LIST = "apply_list"

        fun getAdapter(activity: FamilyApplyListActivity) = activity.adapter
    }
}
