/*
 * Shows a ranked list of cavalier entries for one user, whose id comes from the launching intent;
 * the activity closes at once if that id is not positive. Otherwise setup is deferred to a task
 * posted on the decor view. That task sets the title from the user's nickname and subscribes to
 * the cavalier list through the repository glue for the id. Each delivered list is sorted, capped
 * and given a footer entry before the adapter rebinds. The adapter chooses a row or footer holder
 * by target id, and row holders style the top three ranks apart from the rest.
 */
package com.galleza.lovemeet.user.cavalier

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.livedata.getCavaliers
import app.rx.livedata.getUserOnce
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.repository.entity.UserCavalierEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.getStatusBarHeight
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.main.activity_cavalier.*

class CavalierActivity : BaseActivity() {

  companion object {
    private const val ARG_USER_ID = "user_id"
  }

  // Lazy, so the id is read from the intent only on first use, which happens after onCreate has
  // rejected a non-positive id.
  val glue by lazy { UserModelRepositoryGlue.get(userId) }
  private val manager by lazy { SafeLinearLayoutManager(this) }
  private val adapter by lazy { CavalierListAdapter() }

  // Activity has a hidden getUserId() of its own, so this getter goes under another JVM name.
  @get:JvmName("getCavalierUserId")
  private val userId: Int
    get() = intent.getIntExtra(ARG_USER_ID, 0)

  // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the flags
  // are added only in that case.
  class Builder(private val context: Context, private val userId: Int) {

    fun start() {
      val intent = Intent(context, CavalierActivity::class.java).apply {
        putExtra(ARG_USER_ID, userId)
      }
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // getIntExtra falls back to 0 when the extra is absent, so a missing id also ends here.
    if (userId <= 0) {
      finish()
      return
    }
    setContentView(R.layout.activity_cavalier)
    // Queues onUiReady on the decor view so it runs after onCreate returns, with the content view
    // already set.
    window.decorView.post { onUiReady() }
  }

  @SuppressLint("SetTextI18n")
  private fun onUiReady() {
    statusBarSpace.layoutParams.height = getStatusBarHeight()
    titleBack.onClick {
      onBackPressed()
    }

    // A null wrapper leaves the title empty and does nothing else.
    glue.getUserOnce(this) { wrapper ->
      wrapper ?: return@getUserOnce
      titleName.text = wrapper.user.nick.ellipsizeWith(12) + "的守护者"
    }
    initRecyclerView()
  }

  private fun initRecyclerView() {
    cavalierRefreshLayout.setEnableRefresh(false)
    cavalierRefreshLayout.setEnableLoadMore(false)

    cavalierRecyclerView.layoutManager = manager
    cavalierRecyclerView.adapter = adapter
    // The callback may fire more than once; each non-null delivery replaces the whole list and
    // triggers a full rebind.
    glue.getCavaliers(this) {
      if (it != null) {
        if (cavalierRefreshLayout.isRefreshing) {
          cavalierRefreshLayout.finishRefresh(0)
        }
        // Highest point first, so position becomes rank: points 5, 9, 7 are shown as 9, 7, 5 with
        // ranks 1, 2, 3.
        adapter.setCavaliers(it.cavaliers.sortedByDescending { e -> e.point })
        adapter.notifyDataSetChanged()
      }
    }
  }

  override fun isStatusBarColorTransparent(): Boolean {
    return true
  }

  private inner class CavalierListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val cavaliers: MutableList<UserCavalierEntity> = ArrayList()

    /**
     * Keeps at most the first 20 entries, then appends one footer entry. For example, 25 inputs
     * give 21 items, and an empty input gives no items and no footer.
     */
    fun setCavaliers(cavaliers: List<UserCavalierEntity>) {
      this.cavaliers.clear()
      if (cavaliers.size <= 20) {
        this.cavaliers.addAll(cavaliers)
      } else {
        this.cavaliers.addAll(cavaliers.subList(0, 20))
      }
      // A trailing entry without a target id is shown as the footer
      if (!this.cavaliers.isEmpty()) {
        this.cavaliers.add(UserCavalierEntity().apply {
          // The footer entry carries the total of the first kept entry, and its target id keeps
          // whatever default UserCavalierEntity gives it.
          total = this@CavalierListAdapter.cavaliers[0].total
        })
      }
    }

    override fun getItemCount(): Int = cavaliers.size

    /**
     * Any entry with a non-positive target id is drawn as a footer, including one that came from
     * the repository.
     */
    override fun getItemViewType(position: Int): Int {
      return if (cavaliers[position].targetId <= 0) {
        -1
      } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is CavalierItemHolder) {
        holder.bind(position, cavaliers[position])
      } else if (holder is CavalierFooterHolder) {
        holder.bind(cavaliers[position].total)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return if (viewType == -1) {
        CavalierFooterHolder.create(parent)
      } else {
        CavalierItemHolder.create(parent)
      }
    }
  }

  private class CavalierItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rankCrown: ImageView = itemView.findViewById(R.id.cavalierRankCrown)
    private val crown: ImageView = itemView.findViewById(R.id.cavalierCrown)
    private val rank: TextView = itemView.findViewById(R.id.cavalierRank)
    private val ring: View = itemView.findViewById(R.id.cavalierRing)
    private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.cavalierAvatar) // 头像
    private val nick: TextView = itemView.findViewById(R.id.cavalierNick) // 昵称
    private val value: TextView = itemView.findViewById(R.id.cavalierValue)

    @SuppressLint("SetTextI18n")
    fun bind(index: Int, cavalier: UserCavalierEntity) {
      avatar.avatar(cavalier.portrait, cavalier.gender, true)
      (avatar.hierarchy as GenericDraweeHierarchy).run {
        roundingParams?.setBorder(Color.parseColor("#66999999"), 0.5f.dpToPx)
      }

      // Holders are recycled, so ranks past the third must clear the crown and ring a previous
      // binding may have set.
      when (index) {
        0 -> {
          crown.setImageResource(R.drawable.cavalier_gold)
          ring.setBackgroundResource(R.drawable.cavalier_gold_ring)
        }
        1 -> {
          crown.setImageResource(R.drawable.cavalier_silver)
          ring.setBackgroundResource(R.drawable.cavalier_silver_ring)
        }
        2 -> {
          crown.setImageResource(R.drawable.cavalier_bronze)
          ring.setBackgroundResource(R.drawable.cavalier_bronze_ring)
        }
        else -> {
          crown.setImageDrawable(null)
          ring.setBackgroundDrawable(null)
        }
      }

      // The top three get small white text with a crown image behind it; the rest get large bold
      // dark text. Both branches set every property so that recycled views are reset.
      if (index < 3) {
        rank.setTextColor(Color.WHITE)
        rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        rank.typeface = Typeface.DEFAULT
        rankCrown.setImageResource(if (index == 0) R.drawable.cavalier_rank_crown1 else R.drawable.cavalier_rank_crown_others)
      } else {
        rank.setTextColor(Color.parseColor("#ff333333"))
        rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        rank.typeface = Typeface.DEFAULT_BOLD
        rankCrown.setImageDrawable(null)
      }
      rank.text = (index + 1).toString()
      nick.text = cavalier.nick.ellipsizeWith(12)
      value.text = "守护值 ${cavalier.value}"

      // The listener is replaced on each bind so that a click opens the profile of the entry
      // currently bound.
      itemView.onClick {
        UserInfoActivity.Builder(it.context, cavalier.targetId).start()
      }
    }

    companion object {
      fun create(parent: ViewGroup): CavalierItemHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_cavalier_regular, parent, false)
        return CavalierItemHolder(root)
      }
    }
  }

  private class CavalierFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val text: TextView = itemView.findViewById(R.id.cavalierText)

    fun bind(count: Int) {
      // The fixed text matches the cap of 20 applied in setCavaliers.
      text.text = "最多展示前20名守护"
    }

    companion object {
      fun create(parent: ViewGroup): CavalierFooterHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_cavalier_bottom, parent, false)
        return CavalierFooterHolder(root)
      }
    }
  }
}
