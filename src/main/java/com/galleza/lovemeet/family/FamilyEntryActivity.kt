/*
 * Shows a family entry screen: a header that is either the user's family summary or a create card,
 * above a tabbed pager of ranking lists. onCreate sets up the layout and defers onUiReady until
 * the decor view has run a layout pass. onResume asks the view model for the user's family each
 * time the screen returns, and the observed family LiveData redraws the header on every emission.
 * The rank pager is built right away when a real family is already loaded, and otherwise through
 * observeResult. The three companion lists are read by the same index, so they must keep the same
 * length and order.
 */
package com.galleza.lovemeet.family

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity
import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.getStatusBarHeight
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.common.util.attachView
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_familly_entry.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.common.core.utils.AppContext as GlobalContext
import app.base.ui.view.click.util.ClickDebouncer
import lib.common.core.ui.widget.toast.ToastUtil

class FamilyEntryActivity : BaseActivity() {

    /**
     * NewInstanceFactory builds the view model reflectively, so FamilyEntryViewModel needs a
     * public no-argument constructor.
     */
    val viewModel: FamilyEntryViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_familly_entry)
        // Sizes the guideline to the status bar height so content starts below the transparent
        // status bar requested by isStatusBarColorTransparent.
        titleGuideline.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        back.setOnClickListener(BackClickListener(this))
        search.setOnClickListener(SearchClickListener(this))

        // Posting delays observers and pager setup until the decor view has been attached and laid
        // out.
        window.decorView.post {
            onUiReady()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header picks up changes made on other screens, such as
        // after FamilyCreateOrEditActivity closes.
        viewModel.requestMyFamily()
    }

    private fun onUiReady() {
        // SimpleFamily.NONE stands for "no family", which shows the create card instead of a header
        viewModel.family.observe(this, Observer {
            prepareFamilyHeader(it.let { family -> if (family == SimpleFamily.NONE) null else family })
        })

        // Builds the pager at once only for a loaded real family: not null and not NONE.
        if (viewModel.family.value != null && viewModel.family.value != SimpleFamily.NONE) {
            prepareRankPage()
        } else {
            viewModel.family.observeResult { prepareRankPage() }
        }
    }

    private fun prepareRankPage() {
        tabLayout.setCustomTabView(FamilyEntryTabCreator.instance)
        tabLayout.setOnTabClickListener { position -> viewPager.currentItem = position }
        // With three rank types the limit is 2, so every page stays alive once created.
        viewPager.offscreenPageLimit = rankTypes.size - 1
        viewPager.adapter = FamilyEntryRankFragmentAdapter(supportFragmentManager)
        tabLayout.setViewPager(viewPager)
    }

    @SuppressLint("SetTextI18n")
    private fun prepareFamilyHeader(family: SimpleFamily?) {
        // Each family emission calls this again, so old content is removed first; otherwise
        // headers would stack.
        if (familyHeader.childCount > 0) {
            familyHeader.removeAllViews()
        }

        if (family != null) {
            // With a parent given, View.inflate attaches the layout and returns familyHeader
            // itself, so the lookups and the click listener act on that container.
            val header = View.inflate(this, R.layout.item_family_home_header, familyHeader)
            header.findViewById<SafetySimpleDraweeView>(R.id.avatar)
                .setImageURI(family.portrait)
            header.findViewById<TextView>(R.id.name)
                .text = "${family.name.ellipsizeWith()}（${family.members}人）"
            header.findViewById<TextView>(R.id.owner)
                .text = "族长：${family.creator.nick.ellipsizeWith(8)}"
            header.findViewById<TextView>(R.id.value)
                .text = "本日贡献值：${family.dayContribution}"
            header.findViewById<TextView>(R.id.description)
                .text = family.description.ellipsizeWith(25)

            header.setOnClickListener(FamilyHeaderClickListener(this, family))
        } else {
            val cardView = View.inflate(this, R.layout.card_family_helper_2, familyHeader)
            cardView.findViewById<TextView>(R.id.create).setOnClickListener { v ->
                if (ClickDebouncer.isFastClick(v)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // A code of 0 opens the create screen; any other code shows the returned
                    // message as a toast.
                    viewModel.checkRequirement { code, message ->
                        if (code != 0) {
                            ToastUtil.show(message)
                        } else {
                            FamilyCreateOrEditActivity.Builder(this@FamilyEntryActivity).build()
                        }
                    }
                }.attachView(v)
            }
            // cardView is familyHeader itself, so this clears a header click listener left over
            // from an earlier family.
            cardView.setOnClickListener(null)
        }
    }

    override fun isStatusBarColorTransparent() = true

    class Builder(
        val context: Context
    ) {
        fun build() {
            val intent = Intent(context, FamilyEntryActivity::class.java)
            // A non-Activity context has no task to join, so startActivity needs NEW_TASK;
            // CLEAR_TOP is added alongside it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Passes 1 as the FragmentPagerAdapter behavior, which resumes only the current page; the raw
     * literal is why WrongConstant is suppressed.
     */
    @SuppressLint("WrongConstant")
    private inner class FamilyEntryRankFragmentAdapter(
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, 1) {
        private val classLoader = GlobalContext.getAppContext().classLoader
        private val fragmentFactory = fm.fragmentFactory

        override fun getCount(): Int {
            return rankTypes.size
        }

        override fun getItem(position: Int): Fragment {
            // Creating the fragment through the manager's fragmentFactory respects any custom
            // factory set on it.
            val fragment = fragmentFactory.instantiate(classLoader, FamilyEntryRankFragment::class.java.name)
            val bundle = Bundle()
            // Arguments come from the parallel lists by position; position 1 gives type 2 and the
            // label 本周贡献值.
            bundle.putInt("type", rankTypes[position])
            bundle.putString("prefix", contributionLabels[position])
            fragment.arguments = bundle
            return fragment
        }
    }

    companion object {
        /**
         * Parallel by index with rankTitles and contributionLabels; changing one list's size
         * without the others breaks getItem or the tabs.
         */
        val rankTypes = listOf(1, 2, 3)
        val rankTitles = listOf("日榜", "周榜", "总榜")
        val contributionLabels = listOf("本日贡献值", "本周贡献值", "总贡献值")
    }
}
