package com.galleza.lovemeet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.http.UserBlackListBean
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.viewmodel.BlockNetType
import com.galleza.lovemeet.viewmodel.BlockUserViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The signed-in user's block list: each row opens the user's profile or unblocks them. The view
 * model is the process-wide one the profile menus block through, so both see the same list.
 */
class BlockListActivity : BaseActivity() {

    class Builder(private val context: Context) {
        fun launch() {
            val intent = Intent(context, BlockListActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val viewModel by lazy { ViewModelHelper.of(application).get(BlockUserViewModel::class.java) }
    private val adapter = BlockListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_list)
        findViewById<View>(R.id.blockListBack).onClick { finish() }
        findViewById<RecyclerView>(R.id.blockListRecyclerView).apply {
            layoutManager = SafeLinearLayoutManager(this@BlockListActivity)
            adapter = this@BlockListActivity.adapter
        }
        val refresh = findViewById<SmartRefreshLayout>(R.id.blockListRefreshLayout)
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener { viewModel.loadList() }
        val list = findViewById<RecyclerView>(R.id.blockListRecyclerView)
        // The adapter reads the view model's own list, which a load fills just after it tells the
        // outcome: the rows and the empty or error state are read on the next layout.
        viewModel.notify.observe(this, Observer { type ->
            if (refresh.isRefreshing) {
                refresh.finishRefresh()
            }
            adapter.notifyDataSetChanged()
            list.post {
                val empty = adapter.itemCount == 0
                findViewById<View>(R.id.blockListEmpty).visibility =
                    if (empty && type != BlockNetType.FAIL.ordinal) View.VISIBLE else View.GONE
                findViewById<View>(R.id.blockListError).visibility =
                    if (empty && type == BlockNetType.FAIL.ordinal) View.VISIBLE else View.GONE
            }
        })
        viewModel.loadList()
    }

    private inner class BlockListAdapter : RecyclerView.Adapter<BlockViewHolder>() {
        private val items: List<UserBlackListBean> get() = viewModel.takeBlockList()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder =
            BlockViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_block_user, parent, false))

        override fun onBindViewHolder(holder: BlockViewHolder, position: Int) = holder.bind(items[position])
    }

    private inner class BlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.blockUserAvatar)
        private val nick: TextView = itemView.findViewById(R.id.blockUserNick)
        private val remove: TextView = itemView.findViewById(R.id.blockUserRemove)

        fun bind(bean: UserBlackListBean) {
            avatar.setImageURI(bean.portrait)
            nick.text = bean.nick
            itemView.onClick { UserInfoActivity.Builder(it.context, bean.id).start() }
            remove.onClick { viewModel.delBlockUser(bean.id) }
        }
    }
}
