/*
 * Runs a family search screen where typed keywords are sent to FamilyService after a pause, and
 * results are shown page by page in a list. Text changes post a delayed autoSearch runnable.
 * searchFamilyWithInput decides whether a call starts a new keyword or loads the next page, and
 * onSearchFamilyResult updates the adapter, the load-more switch and which panel is visible.
 * SearchHistoryAdapter keeps up to ten recent keywords in a per-user Pickles entry, stored as one
 * comma-joined string. Both adapters bind rows when a row is attached to the window rather than in
 * onBindViewHolder.
 */
package com.galleza.lovemeet.family.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.coroutine.workAsync
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.family.details.FamilyReqJoinInDialog
import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.getStatusBarHeight
import support.view.input.keyboard.hideKeyboard
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.mechanism.config.Pickles
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_family_search.*
import kotlinx.android.synthetic.main.layout_search_family_history_item.view.*
import kotlinx.android.synthetic.main.layout_search_family_item.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.common.account.user.UserManager
import lib.common.core.ui.widget.toast.ToastUtil

class FamilySearchActivity : BaseActivity() {

  @Suppress("DEPRECATION")
  private val autoSearch = Runnable {
    val searchKeyword = searchKeyword.text.toString().removeControlChars()
    searchFamilyWithInput(searchKeyword)
  }

  private val searchAdapter by lazy { SearchResultAdapter() }

  internal val historyAdapter by lazy { SearchHistoryAdapter() }

  /**
   * Built once, when the activity is constructed, from the uid at that moment, so each account
   * keeps its own history entry.
   */
  private val PICKLE_KEY_SEARCH_FAMILY = "search_family_history_" + UserManager.ins().uid

  /**
   * Set while a request is in flight and cleared only in the completion callback, so repeated page
   * loads for the same keyword are dropped.
   */
  private var requesting: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_family_search)
    titleGuideline.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
    back.onClick {
      onBackPressed()
    }
    // Defers the remaining setup to a later main-thread message instead of running it inside
    // onCreate.
    window.decorView.post { onUiReady() }
  }

  @Suppress("DEPRECATION")
  private fun onUiReady() {
    searchAction.onClick {
      val searchKeyword = searchKeyword.text.toString().removeControlChars()
      if (searchKeyword.isNotBlank()) {
        searchFamilyWithHistory(searchKeyword)
        // Only explicit searches hide the keyboard and record history; the debounced search does
        // neither.
        this@FamilySearchActivity.searchKeyword.hideKeyboard()
      }
    }
    // 清除键值
    searchCleanKeyword.onClick { searchKeyword.setText("") }
    searchKeyword.requestFocus()
    searchKeyword.setImeActionLabel("", EditorInfo.IME_ACTION_SEARCH)
    searchKeyword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
          EditorInfo.IME_ACTION_SEARCH -> {
            searchAction.performClick()
          }
        }
        // Returns true for every action, so the IME never handles them itself; only the search
        // action triggers a search.
        return true
      }
    })
    searchKeyword.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        s?.length?.also { kwLength ->
          searchCleanKeyword.visibility = if (kwLength > 0) View.VISIBLE else View.GONE
          when (kwLength) {
            0 -> {
              searchLayout.removeCallbacks(autoSearch)
            }
            else -> {
              // Every edit cancels the pending search and restarts the 750 ms timer, so typing
              // "abc" quickly fires one search for "abc" 750 ms after the last key.
              searchLayout.removeCallbacks(autoSearch)
              searchLayout.postDelayed(autoSearch, 750L)
            }
          }
        }
      }
    })
    searchCleanHistory.setOnClickListener(HistoryCloseClickListener(this))
    searchHistoryList.layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    searchHistoryList.adapter = historyAdapter
    historyAdapter.loadHistoryList()
    searchRefresh.setEnableRefresh(false)
    searchRefresh.setEnableLoadMore(false)
    // Load-more stays disabled until onSearchFamilyResult enables it; when enabled, it requests
    // the next page for the current box text.
    searchRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
      override fun onLoadMore(refreshLayout: RefreshLayout) {
        val searchKeyword = searchKeyword.text.toString().removeControlChars()
        if (searchKeyword.isNotBlank()) searchFamilyWithInput(searchKeyword)
      }
    })
    searchRefresh.setOnTouchListener { view, _ ->
      view.hideKeyboard()
      // Returning false lets the list still receive the touch and scroll after the keyboard is
      // hidden.
      false
    }
    searchResultList.setOnTouchListener { view, _ ->
      view.hideKeyboard()
      false
    }
    searchResultList.layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    searchResultList.adapter = searchAdapter
  }

  @Synchronized
  internal fun searchFamilyWithInput(word: String) {
    if (word.isBlank()) return
    // Cancels any queued debounce so the same word is not searched twice.
    searchLayout.removeCallbacks(autoSearch)
    val isKeywordChanging = searchAdapter.keyword != word
    if (isKeywordChanging) searchAdapter.keyword = word
    // A new keyword always goes through even while a request is pending; its older reply is
    // discarded by the keyword check in the success callback.
    if (requesting && !isKeywordChanging) return
    requesting = true
    reqLifecycleOwner(
      FamilyService::class.java,
      {
        when {
          // A new keyword starts at offset 0; otherwise the offset is the number of rows already
          // shown, e.g. 20 rows ask for the page starting at 20.
          isKeywordChanging -> it.searchFamily(kw = word, offset = 0)
          else -> it.searchFamily(kw = word, offset = searchAdapter.itemCount)
        }
      },
      {
        if (searchAdapter.keyword != word) return@reqLifecycleOwner
        it.data
          .let { data ->
            val list = data?.list ?: emptyList()
            // Falls back to the page size when the reply has no total.
            list to (data?.total ?: list.size)
          }
          .also { pair ->
            onSearchFamilyResult(clear = isKeywordChanging, list = pair.first, total = pair.second)
          }
      },
      onComplete = { model ->
        if ((model == null || model.code != 0) && searchAdapter.keyword == word) {
          // A huge total keeps load-more enabled after a failure (itemCount < total), so the user
          // can pull again to retry.
          onSearchFamilyResult(clear = isKeywordChanging, list = emptyList(), total = Int.MAX_VALUE / 2)
          ToastUtil.showToast("未能找到对应家族")
        }
        requesting = false
      }
    )
  }

  @Suppress("DEPRECATION")
  internal fun onSearchFamilyResult(clear: Boolean, list: List<SimpleFamily>, total: Int) {
    if (searchRefresh.isLoading) searchRefresh.finishLoadMore()
    searchAdapter.updateResults(clear, list)
    when {
      // Fewer than 20 in total disables paging; otherwise paging stays on while rows are missing,
      // e.g. total 45 with 20 shown enables it, and 45 shown disables it.
      total < 20 -> searchRefresh.setEnableLoadMore(false)
      else -> searchRefresh.setEnableLoadMore(searchAdapter.itemCount < total)
    }
    when {
      searchAdapter.itemCount > 0 -> {
        searchHistory.visibility = View.GONE
        searchResultEmpty.visibility = View.GONE
      }
      else -> when {
        searchKeyword.text.toString().removeControlChars().isNotBlank() -> {
          searchHistory.visibility = View.GONE
          searchResultEmpty.visibility = View.VISIBLE
        }
        historyAdapter.itemCount > 0 -> {
          searchHistory.visibility = View.VISIBLE
          searchResultEmpty.visibility = View.GONE
        }
        else -> {
          searchHistory.visibility = View.GONE
          searchResultEmpty.visibility = View.GONE
        }
      }
    }
  }

  override fun isStatusBarColorTransparent(): Boolean {
    return true
  }

  @Suppress("DEPRECATION")
  private fun searchFamilyWithHistory(word: String) {
    if (word.isBlank()) return
    // setText triggers afterTextChanged, which queues autoSearch; searchFamilyWithInput then
    // cancels it, so this order avoids a second search.
    this@FamilySearchActivity.searchKeyword.setText(word)
    this@FamilySearchActivity.searchKeyword.setSelection(word.length)
    searchFamilyWithInput(word)
    historyAdapter.appendHistoryList(word)
  }

  private inner class SearchResultAdapter : RecyclerView.Adapter<SearchResultViewHolder>() {
    var keyword = ""
    val results = mutableListOf<SimpleFamily>()

    /**
     * refresh empties the list first; the new rows are then appended, minus any equal to one
     * already present, e.g. [A,B] plus [B,C] appends only C at position 2.
     */
    fun updateResults(refresh: Boolean, result: List<SimpleFamily>) {
      if (refresh && results.isNotEmpty()) {
        results.clear()
        notifyDataSetChanged()
      }
      val distinctResults = result.toMutableList().apply { removeAll(results) }
      if (distinctResults.isNotEmpty()) {
        val insertPoint = itemCount
        results.addAll(distinctResults)
        notifyItemRangeInserted(insertPoint, distinctResults.size)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
      return SearchResultViewHolder(
        LayoutInflater.from(parent.context)
          .inflate(R.layout.layout_search_family_item, parent, false))
    }

    override fun onViewAttachedToWindow(holder: SearchResultViewHolder) {
      // Binds here using the holder's current position, guarded so a stale position after a list
      // change does not index out of range.
      if (holder.adapterPosition in 0 until itemCount) {
        holder.bind(results[holder.adapterPosition])
      }
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
      // Rows not yet attached are skipped here and bound later by onViewAttachedToWindow.
      if (!holder.itemView.isAttachedToWindow) return
      onViewAttachedToWindow(holder)
    }

    override fun getItemCount(): Int {
      return results.size
    }

  }

  private inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("")
    fun bind(family: SimpleFamily) {
      itemView.run {
        avatar.setImageURI(family.portrait)
        name.text = family.name
        value.text = "${family.fid}"
        member.text = "${family.members}"
        description.text = family.description.ellipsizeWith(20)
        action.text = when (family.status) {
          0 -> ""
          1 -> ""
          2 -> ""
          else -> ""
        }
      }
      // Status 0 opens the join dialog, 1 and 2 show a toast, and any other status does nothing.
      itemView.action.onClick {
        when (family.status) {
          1, 2 -> {
            ToastUtil.showCenterToast(it.context, "当前状态无法申请家族")
          }
          0 -> {
            FamilyReqJoinInDialog.show(this@FamilySearchActivity, family.fid)
          }
        }
      }
      // A row tap opens the details screen only for status 1; status 0 offers the join dialog and
      // status 2 shows a toast.
      itemView.onClick {
        when (family.status) {
          1 -> {
            FamilyDetailActivity.Builder(this@FamilySearchActivity).build(family.fid)
          }
          2 -> {
            ToastUtil.showCenterToast(it.context, "当前状态无法查看家族")
          }
          0 -> {
            FamilyReqJoinInDialog.show(this@FamilySearchActivity, family.fid)
          }
        }
      }

    }
  }

  class Builder(val context: Context) {
    fun build() {
      val intent = Intent(context, FamilySearchActivity::class.java)
      // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context;
      // CLEAR_TOP is added with it.
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }
      context.startActivity(intent)
    }
  }

  internal inner class SearchHistoryAdapter : RecyclerView.Adapter<SearchHistoryViewHolder>() {
    private val list = mutableListOf<String>()

    /**
     * Reads the stored string off the main thread and keeps at most the first ten words, appending
     * them on the main thread; an empty stored value gives no history.
     */
    internal fun loadHistoryList() {
      this@FamilySearchActivity
        .workAsync {
          val historyContent = Pickles.getDefaultPickle().getString(PICKLE_KEY_SEARCH_FAMILY, "")
          val words = historyContent
            .takeIf { it.isNotEmpty() }
            ?.split(",")
            ?.take(10) ?: emptyList<String>()
          withContext(Dispatchers.Main) {
            list.addAll(words)
            notifyDataSetChanged()
          }
        }
    }

    internal fun appendHistoryList(word: String) {
      if (word.isBlank()) return
      // Index 0 means the word is already first, so nothing changes and nothing is saved.
      val indexOfKeyword = list.indexOf(word)
      when {
        // Moves an existing word to the front, e.g. [a,b,c] with b becomes [b,a,c]; in that case
        // the list does not grow, so no tail entry is dropped.
        indexOfKeyword > 0 -> {
          // 该键值存在于搜索记录中, 移除原有记录
          list.removeAt(indexOfKeyword)
          notifyItemRemoved(indexOfKeyword)
        }
        // A new word with ten stored drops the oldest first, keeping the list at ten.
        list.size >= 10 -> {
          // 移除末尾多余的记录
          val lastIndex = list.size - 1
          list.removeAt(lastIndex)
          notifyItemRemoved(lastIndex)
        }
      }
      if (indexOfKeyword != 0) {
          list.add(0, word)
          notifyItemInserted(0)
        this@FamilySearchActivity
          .workAsync {
            // Saves the first ten words, most recent first, joined by commas, in the format
            // loadHistoryList splits.
            Pickles.getDefaultPickle().putString(PICKLE_KEY_SEARCH_FAMILY, list.take(10).joinToString(","))
          }
      }
    }

    /**
     * Empties both the visible list and the stored entry for this user.
     */
    internal fun cleanHistoryList() {
      list.clear()
      notifyDataSetChanged()
      this@FamilySearchActivity
        .workAsync {
          Pickles.getDefaultPickle().putString(PICKLE_KEY_SEARCH_FAMILY, "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
      return SearchHistoryViewHolder(
        LayoutInflater.from(parent.context)
          .inflate(R.layout.layout_search_family_history_item, parent, false))
    }

    override fun onViewAttachedToWindow(holder: SearchHistoryViewHolder) {
      if (holder.adapterPosition in 0 until itemCount) {
        holder.bind(list[holder.adapterPosition])
      }
    }

    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
      if (!holder.itemView.isAttachedToWindow) return
      onViewAttachedToWindow(holder)
    }

    override fun getItemCount(): Int {
      return list.size
    }
  }

  internal inner class SearchHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal fun bind(word: String) {
      itemView.searchFamilyHistoryItem.text = word
      // Tapping a history word fills the box and searches it, which also moves it to the top of
      // the history.
      itemView.onClick {
        searchFamilyWithHistory(word)
      }
    }
  }
}
