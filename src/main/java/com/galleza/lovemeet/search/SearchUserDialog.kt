/*
 * A full-width search dialog drops from the top of the screen and finds users by keyword, showing
 * past searches before any results arrive. Typing restarts a 750 ms timer, and the keyboard search
 * action searches at once; both go through searchUserWith, which calls apiSearchUserWith and
 * passes any result to onSearchResult. That method fills SearchUserResultAdapter and switches
 * between the result list, the empty view and the history list. isSearching and keyWorkNow are
 * shared by every search call, so a duplicate request is skipped and a late reply for an older
 * keyword is dropped. SearchUserHistoryAdapter keeps up to 20 recent keywords, with the newest
 * first.
 */
package com.galleza.lovemeet.search

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.view.BottomBaseDialog
import app.ui.loading.IDialogStateListener
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.search.apiSearchUserWith
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.common.core.ui.widget.toast.ToastUtil
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import support.view.input.keyboard.KeyboardUtil
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.regex.Pattern

class SearchUserDialog @JvmOverloads constructor(
        activity: BaseActivity,
        listener: IDialogStateListener? = null
) : BottomBaseDialog(activity, listener), TextWatcher, TextView.OnEditorActionListener {

    companion object {

        /**
         * Debounce delay in milliseconds between the last text change and the automatic search.
         */
        private const val DELAY = 750L

    }

    /**
     * Matches the same characters the input filter also checks one by one; a match rejects the
     * whole inserted chunk.
     */
    private val pattern: Pattern by lazy {

        // 不允许输入的字符
        val regEx = "\n|\r|\t|-|—"
        Pattern.compile(regEx)
    }

    private val keyword: EditText by lazy {

        findViewById<EditText>(R.id.keyword)
    }

    private val clean: ImageView by lazy {

        findViewById<ImageView>(R.id.clean)
    }

    private val cancel: TextView by lazy {

        findViewById<TextView>(R.id.cancel)
    }

    private val refresh: SmartRefreshLayout by lazy {

        findViewById<SmartRefreshLayout>(R.id.refresh)
    }

    private val adapter: SearchUserResultAdapter by lazy {
        // Tapping a result row only logs that user's id.
        SearchUserResultAdapter(click = { uid -> Logger.log("SearchUserDialog.click():$uid") })
    }

    private val empty: View by lazy {

        findViewById<View>(R.id.empty)
    }

    private val hints: SearchUserHistoryAdapter by lazy {

        // setText fires afterTextChanged, which posts autoSearch; searchUserWith then removes that
        // pending runnable, so a tapped hint searches once and is not added to history a second
        // time.
        SearchUserHistoryAdapter(click = { text ->

            this.keyword.setText(text)
            this.searchUserWith(text)
        })
    }

    private val historys: RecyclerView by lazy {

        findViewById<RecyclerView>(R.id.historys)
    }

    private val delete: View by lazy {

        findViewById<View>(R.id.delete)
    }

    private val history: View by lazy {

        findViewById<View>(R.id.history)
    }

    private val list: RecyclerView by lazy {

        findViewById<RecyclerView>(R.id.list)
    }

    /**
     * Posted by afterTextChanged and reposted on each edit, so typing "abc" quickly runs only one
     * search, 750 ms after the last key. Blank text never searches or adds to history.
     */
    private val autoSearch: Runnable = Runnable {
        // 防止搜索很频繁

        val word = keyword.text.toString()
        if (!word.isBlank()) {

            this.searchUserWith(word)

            addHistory(word)
        }
    }

    /**
     * True from the time a request is sent until its reply arrives; with keyWorkNow it skips a
     * repeat request for the same word.
     */
    private var isSearching: Boolean = false

    /**
     * The keyword of the latest request; a reply for any other word is ignored.
     */
    private var keyWorkNow: String = ""

    private fun getStatusBarHeight(): Int {

        return ScreenUtils.getStatusBarHeight(activity)
    }

    private fun initSearchUserHeader() {

        cancel.setOnClickListener {

            this.dismiss()
        }

        clean.setOnClickListener {

            keyword.setText("")
        }

        // 搜索键
        keyword.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        keyword.setOnEditorActionListener(this)
        keyword.addTextChangedListener(this)

        // 过滤空格和换行
        val filter = InputFilter { sequence, _, _, _, _, _ ->

            if (sequence.isNullOrBlank()) {
                // Returning "" discards the whole inserted text and returning null keeps it. A
                // deletion passes an empty source, so it still deletes, while a space or a pasted
                // "a-b" inserts nothing.
                return@InputFilter ""
            }
            if (sequence.contains(("\n"))) {
                return@InputFilter ""
            }
            if (sequence.contains(("\r"))) {
                return@InputFilter ""
            }
            if (sequence.contains(("\t"))) {
                return@InputFilter ""
            }
            if (sequence.contains("-")) {
                return@InputFilter ""
            }
            if (sequence.contains("—")) {
                return@InputFilter ""
            }

            if (pattern.matcher(sequence).find()) {
                return@InputFilter ""
            }

            // Null keeps the input unchanged.
            return@InputFilter null
        }

        // Replaces any filters already on the field, such as a length limit from the layout.
        keyword.filters = arrayOf(filter)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSearchUserHistory() {

        delete.setOnClickListener {

            this.cleanHistory()
        }

        historys.layoutManager = SafeLinearLayoutManager(this.context)
        historys.adapter = hints

        // Returning false lets the list still scroll and take clicks; only ACTION_DOWN is used
        // here, to close the keyboard.
        historys.setOnTouchListener { _, event ->

            if (MotionEvent.ACTION_DOWN == event.action) {

                KeyboardUtil.hide(keyword)
            }
            return@setOnTouchListener false
        }

        loadHistory()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSearchUserResult() {

        // Both gestures start disabled; onSearchResult turns load-more on only while the server
        // reports more results.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(false)

        // The next page starts at the current item count. No footer is present while load-more is
        // enabled, so that count equals the number of users already loaded.
        refresh.setOnLoadMoreListener {

            this.searchUserWith(adapter.keyword, adapter.itemCount)
        }

        refresh.setOnTouchListener { _, event ->

            if (MotionEvent.ACTION_DOWN == event.action) {

                KeyboardUtil.hide(keyword)
            }
            return@setOnTouchListener false
        }

        list.layoutManager = SafeLinearLayoutManager(this.context)
        list.adapter = adapter

        list.setOnTouchListener { _, event ->

            if (MotionEvent.ACTION_DOWN == event.action) {

                KeyboardUtil.hide(keyword)
            }
            return@setOnTouchListener false
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // override of BottomBaseDialog
    ///////////////////////////////////////////////////////////////////////////

    @SuppressLint("ClickableViewAccessibility")
    override fun buildContentLayout(parent: FrameLayout) {
        Logger.log("SelectScriptDialog.buildContentLayout():$tag")
        View.inflate(parent.context, R.layout.dialog_search_user_content, parent)

        parent.setOnClickListener {

            this.dismiss()
        }

        // This closes the keyboard on any touch on the background while leaving the click listener
        // above in place.
        parent.setOnTouchListener { _, event ->

            if (MotionEvent.ACTION_DOWN == event.action) {

                KeyboardUtil.hide(keyword)
            }
            return@setOnTouchListener false
        }

        // Places the header below the status bar by moving the guideline down by the status bar's
        // height.
        val guideline = parent.findViewById<Guideline>(R.id.header_sex)
        guideline.setGuidelineBegin(getStatusBarHeight())

        initSearchUserHeader()
        initSearchUserHistory()
        initSearchUserResult()
    }

    override fun configParam(dialog: Dialog?) {

        // The window has no padding and no dim, and it is pinned to the top centre.
        dialog?.window?.apply {

            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            val layoutParams = attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                val screenWidth = ScreenUtil.getWidth(context)
                val screenHeight = ScreenUtil.getHeight(context)
                this.height = WindowManager.LayoutParams.MATCH_PARENT
                // The shorter screen side becomes the width and the longer becomes the height. For
                // example, 2340×1080 in landscape gives width 1080 and height 2340, so the dialog
                // always keeps portrait size.
                val smallWidth = screenWidth < screenHeight
                this.width = if (smallWidth) screenWidth else screenHeight
                this.height = if (smallWidth) screenHeight else screenWidth
            }

            attributes = layoutParams
        }
    }

    override fun isClickParentDismiss(): Boolean {
        return false
    }

    override fun isWindowTransparent(): Boolean {
        return false
    }

    override fun onStartReal() {
        super.onStartReal()

        // Opens the keyboard on the keyword field so the user can type straight away; onStopReal
        // closes it again.
        KeyboardUtil.show(this.keyword)
    }

    override fun onStopReal() {
        super.onStopReal()

        KeyboardUtil.hide(this.keyword)
    }

    override fun getShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(activity, R.anim.show_from_top)
    }

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(activity, R.anim.dismiss_to_top)
    }

    ///////////////////////////////////////////////////////////////////////////
    // above override of BottomBaseDialog
    ///////////////////////////////////////////////////////////////////////////

    @Synchronized
    private fun searchUserWith(word: String, start: Int = 0) {

        Logger.log("SearchUserDialog.searchUserWith():$word, $start")

        // Blank words come from load-more before any search has run, or from whitespace only; both
        // are ignored.
        if (word.isBlank()) return

        // A repeat of the word already in flight is dropped. A different word is still sent, and
        // only the newest one's reply is shown.
        if (isSearching && keyWorkNow == word) return

        isSearching = true
        keyWorkNow = word

        // Clears a pending debounced search so that an immediate search, from a hint or the search
        // key, does not run twice.
        handler.removeCallbacks(autoSearch)

        // The reply is observed with the host activity as lifecycle owner, so it is handled on the
        // main thread.
        apiSearchUserWith(word, start).observe(hostActivity, Observer { result ->

            isSearching = false

            Logger.log("SearchUserDialog.searchUserResult():$result")

            // A null result is treated as a network failure: for a first page the empty view shows
            // and history is hidden.
            if (result == null) {

                // Ends the load-more spinner even for a later page, so the footer does not stay
                // stuck loading.
                refresh.finishLoadMore()
                if (start == 0) {
                    this.empty.visibility = View.VISIBLE
                    this.history.visibility = View.GONE
                }

                ToastUtil.show("网络不给力")

            } else if (keyWorkNow == word) {

                onSearchResult(result) // 同一个key才显示
            }
        })
    }

    @Synchronized
    private fun onSearchResult(result: SearchResult) {

        Logger.log("SearchUserDialog.onSearchResult():" +
                "word=${result.word}, first=${result.first}, more=${result.more}, size=${result.list.size}")


        // Read before setResult so that the insert notification starts at the first new row.
        val start = adapter.itemCount
        var count = result.list.size

        // If first is set or the word changed, the adapter clears old rows before it appends.
        adapter.setResult(result.word, result.list, result.first)

        refresh.finishLoadMore()
        refresh.setEnableLoadMore(result.more)
        // The footer is added only when the list is not empty, so an empty result shows the empty
        // view instead. It also counts as one inserted row: with 20 rows loaded and 10 more
        // arriving with more=false, rows 20 to 30 (11 items) are inserted.
        if (!result.more && adapter.itemCount > 0) {
            adapter.setFooter()
            count++
        }

        // A first page replaces everything, so a full refresh is used; later pages only add rows
        // at the end.
        if (result.first) {

            adapter.notifyDataSetChanged()

        } else {

            adapter.notifyItemRangeInserted(start, count)
        }

        // With no rows, a real keyword means nothing was found; a blank keyword falls back to the
        // history list, shown only if it has entries.
        if (adapter.itemCount <= 0) {

            if (!result.word.isBlank()) {

                this.empty.visibility = View.VISIBLE
                this.history.visibility = View.GONE

            } else {

                this.empty.visibility = View.GONE
                if (this.hints.itemCount <= 0) {
                    this.history.visibility = View.GONE
                } else {
                    this.history.visibility = View.VISIBLE
                }
            }

        } else {

            this.empty.visibility = View.GONE
            this.history.visibility = View.GONE

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // history of search
    ///////////////////////////////////////////////////////////////////////////

    private fun addHistory(word: String) {

        if (word.isBlank()) return

        // Hops to the main thread because insertHistory changes adapter data and sends
        // RecyclerView notifications.
        Observable.just(word)
                .observeOn(AndroidSchedulers.mainThread())
                .map { hint -> hints.insertHistory(hint) }
                .doOnNext {

                    // The new or moved keyword is always at index 0.
                    historys.smoothScrollToPosition(0) // 滚到第一个
                }
                .observeOn(Schedulers.io())
                .doOnNext { }
                .subscribe(DefaultSubscriber("add history error."))
    }

    private fun loadHistory() {

        // The storage key includes the current user's uid, so each account has its own history.
        Observable.just("search_user_history_${UserManager.ins().uid}")
                .observeOn(Schedulers.io())
                .map { _ -> "" }
                .doOnNext { }
                .map { text -> text.split(",").filter { it.isNotBlank() } }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { list ->

                    hints.setHistory(list)

                    // The history section is hidden when there are no entries, so no empty header
                    // shows.
                    if (hints.itemCount <= 0) {
                        history.visibility = View.GONE
                    } else {
                        history.visibility = View.VISIBLE
                    }

                }
                .subscribe(DefaultSubscriber("load history error."))
    }

    private fun cleanHistory() {

        Observable.just("search_user_history_${UserManager.ins().uid}")
                .observeOn(Schedulers.io())
                .doOnNext { }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {

                    // Clears every entry in the list and then updates visibility the same way as
                    // loadHistory.
                    hints.setHistory(listOf())

                    if (hints.itemCount <= 0) {
                        history.visibility = View.GONE
                    } else {
                        history.visibility = View.VISIBLE
                    }

                }
                .subscribe(DefaultSubscriber("clean history error."))
    }

    ///////////////////////////////////////////////////////////////////////////
    // override of TextWatcher
    ///////////////////////////////////////////////////////////////////////////

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(text: Editable?) {

        // Whitespace-only text counts as empty: the clear button hides and any pending search is
        // cancelled without a new one.
        val notEmpty = !text.isNullOrBlank()
        clean.visibility = if (notEmpty) View.VISIBLE else View.GONE

        handler.removeCallbacks(autoSearch)
        if (notEmpty) {
            handler.postDelayed(autoSearch, DELAY)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // override of TextView.OnEditorActionListener
    ///////////////////////////////////////////////////////////////////////////

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        Logger.log("SearchUserDialog.onEditorAction():$actionId, $event")
        // Only the search action starts a query; for other actions nothing happens, but they are
        // still consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            val word = keyword.text.toString()
            if (!word.isBlank()) {

                this.searchUserWith(word)

                addHistory(word)

                KeyboardUtil.hide(keyword)
            }
        }
        // Returning true always claims the action, so the IME does not also run its default
        // behaviour.
        return true
    }

    /**
     * Holds user rows plus an optional "no more" footer, each wrapped with its view type so that
     * one list can carry both.
     */
    class SearchUserResultAdapter(val click: (Int) -> Unit) : RecyclerView.Adapter<SearchUserResultAdapter.SearchViewHolder>() {

        companion object {

            private const val USER = 0

            private const val NO_MORE = 1

        }

        /**
         * The keyword the rows belong to; load-more reads it to request the next page for the same
         * word.
         */
        internal var keyword: String = ""

        private val data = mutableListOf<ItemWrapper<*>>()

        override fun getItemViewType(position: Int): Int {

            return data[position].type
        }

        fun setResult(word: String, list: List<UserModel>, first: Boolean) {

            // A new keyword, or a first page, drops the old rows. Otherwise the users are appended
            // as the next page.
            if (word != keyword || first) {

                data.clear() // 这里是搜索了新的关键字

                keyword = word
            }

            val collection = list.map {
                ItemWrapper(USER, it)
            }
            data.addAll(collection)
        }

        /**
         * Adds the trailing row whose text tells the user there are no more results.
         */
        fun setFooter() {

            data.add(ItemWrapper(NO_MORE, "没有更多搜索结果了"))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {

            // Any type other than USER gets a footer holder.
            if (viewType == USER) {

                return ItemViewHolder.create(parent).apply {

                    this.click = this@SearchUserResultAdapter.click
                }

            } else {

                return FooterViewHolder.create(parent)
            }
        }

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {

            val item = data[position]
            // Binds only when the row's type matches the holder type; a mismatch is logged and the
            // view is left unbound.
            if (item.type == holder.itemViewType) {
                holder.bind(item.data)

            } else {

                Logger.log("SearchUserDialog.onBindViewHolder():" +
                        "${item.type} != ${holder.itemViewType}")
            }
        }

        /**
         * Pairs a view type with the object bound for that row, a UserModel or a footer String.
         */
        data class ItemWrapper<out T>(val type: Int, val data: T)

        abstract class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Each holder checks the runtime type of the data and ignores data it does not handle.
             */
            abstract fun <T> bind(data: T)

        }

        /**
         * The click handler is set after create, through apply, in the adapter.
         */
        class ItemViewHolder(itemView: View,
                             var click: ((Int) -> Unit)? = null) : SearchViewHolder(itemView) {

            companion object {
                fun create(parent: ViewGroup): ItemViewHolder {

                    val layoutInflater = LayoutInflater.from(parent.context)

                    val itemView = layoutInflater.inflate(R.layout.dialog_search_user_item, parent, false)

                    return ItemViewHolder(itemView)
                }
            }

            private val avatar: SafetySimpleDraweeView by lazy {

                itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar)
            }

            private val name: TextView by lazy {

                itemView.findViewById<TextView>(R.id.name)
            }

            private val uid: TextView by lazy {

                itemView.findViewById<TextView>(R.id.uid)
            }

            @SuppressLint("SetTextI18n")
            override fun <T> bind(data: T) {

                if (data is UserModel) {

                    // The avatar helper gets the portrait and gender; the nickname is shown with
                    // control characters removed.
                    avatar(avatar, data.portrait, data.gender)
                    name.text = data.nick.removeControlChars()

                    val text = "ID：${data.id}"
                    uid.text = text

                    // The listener is set again on each bind so that a recycled row reports the id
                    // of the user it now shows.
                    itemView.setOnClickListener {

                        this.click?.invoke(data.id)
                    }
                }
            }
        }

        class FooterViewHolder(itemView: View) : SearchViewHolder(itemView) {

            companion object {
                fun create(parent: ViewGroup): FooterViewHolder {

                    val layoutInflater = LayoutInflater.from(parent.context)

                    val itemView = layoutInflater.inflate(R.layout.dialog_search_user_footer, parent, false)

                    return FooterViewHolder(itemView)
                }
            }

            private val text: TextView by lazy {

                itemView.findViewById<TextView>(R.id.text)
            }

            override fun <T> bind(data: T) {

                if (data is String) {

                    text.text = data
                }

            }
        }
    }

    /**
     * Recent search keywords, shown newest first; tapping one passes its text to click.
     */
    class SearchUserHistoryAdapter(val click: (String) -> Unit) : RecyclerView.Adapter<SearchUserHistoryAdapter.HistoryViewHolder>() {

        private val data = mutableListOf<String>()

        /**
         * Replaces the whole list and redraws every row.
         */
        fun setHistory(list: List<String>) {

            if (data.isNotEmpty()) {
                data.clear()
            }

            if (list.isNotEmpty()) {
                data.addAll(list)
            }

            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {

            return HistoryViewHolder.create(parent).apply {

                this.click = this@SearchUserHistoryAdapter.click
            }
        }

        /**
         * Moves a known keyword to the top, or adds a new one and drops the oldest when 20 are
         * already stored. If "x" is at index 5 it is removed and reinserted at 0, so the size does
         * not change; a new word with 20 stored removes index 19 before the insert, so the count
         * stays at 20.
         */
        fun insertHistory(history: String): List<String> {

            val index = data.indexOf(history)
            if (index >= 0) {
                data.removeAt(index)
                notifyItemRemoved(index)
            } else if (data.size >= 20) {
                // 超过20条时去掉最后一条
                val last = data.size - 1
                data.removeAt(last)
                notifyItemRemoved(last)
            }

            data.add(0, history)
            notifyItemInserted(0)

            // Returns the adapter's own list, so the caller sees the updated order.
            return data
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {

            holder.bind(data[position])
        }

        class HistoryViewHolder(itemView: View,
                                var click: ((String) -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {

            companion object {
                fun create(parent: ViewGroup): HistoryViewHolder {

                    val layoutInflater = LayoutInflater.from(parent.context)

                    val itemView = layoutInflater.inflate(R.layout.dialog_search_user_history_item, parent, false)

                    return HistoryViewHolder(itemView)
                }
            }

            private val text: TextView by lazy {

                itemView.findViewById<TextView>(R.id.text)
            }

            fun bind(word: String) {
                text.text = word

                // The listener is set on each bind so a recycled row reports its current word.
                itemView.setOnClickListener {

                    this.click?.invoke(word)
                }
            }
        }
    }
}
