/*
 * Shows a bottom dialog where the user picks a script from tabbed pages, all backed by one
 * activity-scoped ScriptViewModel. On a real start the dialog either asks the view model for tabs
 * or rebuilds its pages from tabs it already holds. The view model's notifier emits ints: the
 * dialog handles zero or below as "tabs ready", and each page fragment handles its own tab id as
 * "scripts for this tab ready". Each tab gets an action that remembers the tapped script and
 * dismisses. On a real stop that choice is pushed into the view model, or the current data is
 * re-emitted.
 */
package com.galleza.lovemeet.voice.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quavatro.ingkee.logger.Logger
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.BottomBaseDialog
import app.ui.loading.IDialogStateListener
import com.galleza.lovemeet.voice.http.ScriptModel.SimpleScript
import com.galleza.lovemeet.voice.model.ScriptViewModel
import com.galleza.lovemeet.voice.model.Tab
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.ViewPagerTabs

/**
 * The dialog is its own notifier observer, so onChanged here only sees values delivered while it
 * is started.
 */
@SuppressLint("ValidFragment")
class SelectScriptDialog(activity: FragmentActivity, listener: IDialogStateListener? = null) : BottomBaseDialog(activity, listener), Observer<Int?> {
    /**
     * Scoped to the activity, so the dialog shares this instance with anything else in that
     * activity that asks for ScriptViewModel.
     */
    private val script: ScriptViewModel by lazy { ViewModelProvider(activity).get(ScriptViewModel::class.java) }

    /**
     * Set by a tab action when a row is tapped, and read and cleared in onStopReal, so the view
     * model is updated only after the dialog has closed.
     */
    private var select: SimpleScript? = null

    override fun onStart() {
        Logger.log("SelectScriptDialog.onStart():$isShowing")
        super.onStart()
        script.notifier.observe(this, this)
    }

    override fun onStop() {
        Logger.log("SelectScriptDialog.onStop():$isShowing")
        script.notifier.removeObserver(this)
        // Clearing tabs on every stop makes the next onStartReal find an empty list and fetch tabs
        // again, unless something refills them in between.
        script.tabs.clear()
        super.onStop()
    }

    override fun onStartReal() {
        super.onStartReal()
        // With no tabs, a fetch is started and its result arrives later through the notifier; with
        // cached tabs, onChanged(0) builds the pages at once.
        if (script.tabs.isEmpty()) {
            script.scriptsTab()
        } else {
            this.onChanged(0)
        }
    }

    override fun onStopReal() {
        super.onStopReal()
        val selected = select
        if (selected != null) {
            // The background is applied before the script id is sent.
            script.select(selected.background)
            script.script(selected.id)
            select = null
        } else {
            // re-emit the current value so observers refresh
            script.data.value = script.data.value
        }
    }

    private lateinit var mTab: ViewPagerTabs
    private lateinit var mPager: ViewPager
    private lateinit var mEmpty: View

    /**
     * Each read builds a new adapter, so onChanged reads it once into a local and configures that
     * single instance.
     */
    private val mAdapter: ScriptsAdapter
        get() {
            Logger.log("SelectScriptDialog.createAdapter()")
            return ScriptsAdapter(this.script, childFragmentManager)
        }

    override fun buildContentLayout(parent: FrameLayout) {
        Logger.log("SelectScriptDialog.buildContentLayout():$isShowing")
        View.inflate(context, R.layout.dialog_fragment_select_script_compact, parent)
        // consume clicks on the content area
        parent.setOnClickListener { }
        val pager = parent.findViewById<ViewPager>(R.id.viewpager)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Switching page requests that tab's scripts; the range check ignores a position that
            // no longer matches the current tab list.
            override fun onPageSelected(position: Int) {
                val tabs = script.tabs
                if (position in 0 until tabs.size) {
                    script.scriptsBy(tabs[position].id)
                }
            }
        })
        mPager = pager
        mTab = parent.findViewById(R.id.script_tab)
        parent.findViewById<View>(R.id.btn_close)?.setOnClickListener { dismiss() }
        mEmpty = parent.findViewById(R.id.script_empty)
        // Tapping the empty view retries the tab request.
        mEmpty.setOnClickListener { script.scriptsTab() }
    }

    /**
     * Null and positive values are ignored because page fragments handle per-tab ids. The early
     * return on a non-empty adapter means pages are built once per pager. Example: three tabs give
     * a three-page adapter, page 0 selected and scripts requested for tabs[0].id.
     */
    override fun onChanged(t: Int?) {
        Logger.log("SelectScriptDialog.onChanged():$isShowing")
        if (t == null || t > 0)
            return
        val adapter = mPager.adapter
        // Elvis binds tighter than the comparison, so a missing adapter counts as zero pages.
        if (adapter?.count ?: 0 > 0)
            return
        val tabs = script.tabs
        if (tabs.isEmpty()) {
            mEmpty.visibility = View.VISIBLE
            return
        }
        mEmpty.visibility = View.GONE
        val newAdapter = mAdapter
        newAdapter.pageTabs.clear()
        // map returns the same Tab objects with their action set in place, so the view model's
        // tabs carry the action too.
        newAdapter.pageTabs.addAll(tabs.map { tab ->
            tab.action = { script ->
                select = script
                dismiss()
            }
            tab
        })
        mPager.adapter = newAdapter
        mTab.setViewPager(mPager)
        if (isShowing) {
            newAdapter.notifyDataSetChanged()
        }
        // The first tab's scripts are requested directly below instead of through onPageSelected.
        mPager.setCurrentItem(0, false)
        val tab = tabs[0]
        script.scriptsBy(tab.id)
    }

    /**
     * Only the current page's fragment reaches the resumed state. getItem makes a new fragment for
     * a position that has none cached in the fragment manager.
     */
    class ScriptsAdapter(private val script: ScriptViewModel,
                         fm: FragmentManager)
        : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val tabs: MutableList<Tab> = ArrayList()

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(i: Int): Fragment {
            val tab = tabs[i]
            return ScriptsListFragment(tab, script)
        }

        /**
         * Exposes the backing list itself, so callers fill it before the adapter is set on the
         * pager, where getCount reads it.
         */
        val pageTabs: MutableList<Tab>
            get() = tabs

        override fun getPageTitle(position: Int): CharSequence {
            // Out-of-range positions get an empty title instead of throwing.
            return if (position in 0 until tabs.size) tabs[position].name else ""
        }
    }

    class ScriptsListFragment(val tab: Tab,
                              val script: ScriptViewModel) : Fragment(), Observer<Int?> {
        private lateinit var mList: RecyclerView
        lateinit var mAdapter: ScriptsListAdapter
        lateinit var mEmpty: View

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            Logger.log("SelectScriptDialog.onCreateView():${tab.name}")
            val root = inflater.inflate(R.layout.adapter_fragment_scripts_list, container, false)
            mList = root.findViewById(R.id.script_list)
            mList.layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            mAdapter = ScriptsListAdapter(tab.dramas, tab.action)
            mList.adapter = mAdapter
            mEmpty = root.findViewById(R.id.script_list_empty)
            mEmpty.setOnClickListener { script.scriptsTab() }
            // A tab with no dramas waits for the notifier to announce its id. Otherwise the list
            // is shown at once through the same onChanged path.
            if (tab.dramas.isEmpty()) {
                script.notifier.observe(viewLifecycleOwner, this)
            } else {
                onChanged(tab.id)
            }
            return root
        }

        override fun onDestroy() {
            Logger.log("SelectScriptDialog.onDestroy():${tab.id}")
            // The observer was tied to the view lifecycle, and it is also removed here.
            script.notifier.removeObserver(this)
            super.onDestroy()
        }

        override fun onChanged(t: Int?) {
            Logger.log("SelectScriptDialog.onChanged():$t, ${tab.id}")
            // Only this tab's id matters, and the new list is read from the shared Tab object, not
            // from the notification.
            if (t == tab.id) {
                mAdapter.scripts = tab.dramas
                if (isVisible) {
                    mAdapter.notifyDataSetChanged()
                }
                // Toggles between the list and the empty view, which retries the tab request when
                // tapped.
                if (mAdapter.scripts.isEmpty()) {
                    mEmpty.visibility = View.VISIBLE
                    mList.visibility = View.GONE
                } else {
                    mList.visibility = View.VISIBLE
                    mEmpty.visibility = View.GONE
                }
            }
        }
    }

    class ScriptsListAdapter(var scripts: List<SimpleScript>,
                             val action: ((SimpleScript) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * For example, four scripts give five rows: positions 0 to 3 are items and 4 is the
         * footer. An empty list gives zero rows, not a lone footer.
         */
        override fun getItemCount(): Int {
            // one extra row for the footer
            return if (scripts.isEmpty()) 0 else scripts.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // Type 0 is a script row and type 1 is the footer, matching onCreateViewHolder.
            return if (position < scripts.size) 0 else 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position in 0 until itemCount) {
                // The footer holder fails this check, so scripts[position] is only read for item
                // positions below scripts.size.
                if (holder is ScriptsListItem) {
                    holder.bindScript(scripts[position]) { script ->
                        action?.invoke(script)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType != 0)
                ScriptListFooter(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_select_script_list_footer, parent, false))
            else ScriptsListItem(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_select_script_list_item, parent, false))
        }
    }

    /**
     * Holds only a static layout; onBindViewHolder never binds it.
     */
    class ScriptListFooter(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ScriptsListItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused when the holder is bound again.
         */
        private val cover: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.cover) }
        private val scenario: TextView by lazy { itemView.findViewById<TextView>(R.id.scenario) }
        private val select: TextView by lazy { itemView.findViewById<TextView>(R.id.select) }
        private val ellipsize: TextView by lazy { itemView.findViewById<TextView>(R.id.ellipsize) }

        fun bindScript(script: SimpleScript, callback: ((SimpleScript) -> Unit)?) {
            // The whole row and the select button fire the same callback.
            itemView.setOnClickListener {
                callback?.invoke(script)
            }
            select.setOnClickListener {
                callback?.invoke(script)
            }
            cover.setImageURI(script.background.cover)
            scenario.text = script.caption
            // Posting waits for layout so lineCount is measured. For example, three lines show the
            // ellipsize view and two or fewer hide it.
            scenario.post {
                val lines = scenario.lineCount
                Logger.log("SelectScriptDialog.getLineCount()=$lines")
                if (lines <= 2) {
                    ellipsize.visibility = View.GONE
                } else {
                    ellipsize.visibility = View.VISIBLE
                }
            }
        }
    }
}
