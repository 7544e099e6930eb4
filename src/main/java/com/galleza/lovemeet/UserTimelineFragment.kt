/*
 * Shows a user's timeline of posts in a RecyclerView, either the viewer's own or another user's,
 * depending on viewModel.isWatchOther. Post lists come from the activity-scoped
 * UserInfoViewModel's timeline LiveData and go through an AsyncListDiffer only when the ordered
 * post ids change. Each row turns its entity into a TimelinePostBean and then renders text, a
 * single cover or a padded three-column image grid, a like/comment line and the user's profile
 * header. Row observers of the user info and the relations are registered against a per-holder
 * lifeOwner, which is cleared at the start of every bind. A refresh through viewModel.glue runs on
 * each resume.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.numTransform
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.tease
import com.galleza.lovemeet.view.NoScrollGridView
import com.galleza.lovemeet.view.SoulMatchListEmptyView
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.view.ExpandableTextView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.rx.livedata.getRelations
import app.common.util.BirthdayUtils
import app.image.fresco.WebpPlayer
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.repository.utils.toPostBean
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import lib.ui.common.text.widget.span.IconImageSpan
import com.gyf.immersionbar.ImmersionBar
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener

class UserTimelineFragment : BaseFragment() {

    companion object

    /**
     * Scoped to the host activity, so other fragments of that activity share this instance;
     * NewInstanceFactory builds it through its no-argument constructor.
     */
    val viewModel: UserInfoViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Created once per fragment instance and kept across view recreation; each onViewCreated
     * attaches it to the new RecyclerView.
     */
    private val adapter = UserTimelineAdapter()

    /**
     * Dismissed in onDestroyView if it is set.
     */
    var picker: TimelineMediaPickDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_timeline, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The state-loss variant lets the dismissal run even after the fragment's state has been
        // saved.
        picker?.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Calls user() and then timelines() on every resume, not only on the first display.
        viewModel.glue.run { user(); timelines() }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Dark status-bar icons are requested, because the title bar drawn under the status
            // bar is light.
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // Offsetting the title guideline by the status bar height keeps the bar content below the
        // system status bar.
        requireView().findViewById<Guideline>(R.id.titleGuideline)
                .setGuidelineBegin(ScreenUtil.getStatusBarHeight(context))

        requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView).run {
            // Each new view gets its own layout manager, since one cannot be attached to two lists.
            layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@UserTimelineFragment.adapter
        }
        // Bound to viewLifecycleOwner, so the observer is removed with the view and re-added on
        // recreation; null emissions are ignored.
        viewModel.timeline.observe(viewLifecycleOwner, Observer {
            if (null != it) {
                requireView().findViewById<SoulMatchListEmptyView>(R.id.userInfoEmptyView).apply {
                    // INVISIBLE rather than GONE keeps the empty view's layout space when there
                    // are posts.
                    visibility = if (it.isEmpty()) View.VISIBLE else View.INVISIBLE
                }
                // Only a different set or order of posts resubmits the list. Edits inside an entity
                // reach their rows through the rows' own observers, so those rows are not rebuilt.
                if (!this.adapter.showsSamePosts(it)) {
                    this.adapter.submitList(it)
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.barBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The pick button is shown and wired up only on the user's own timeline.
        if (!viewModel.isWatchOther) {
            requireView().findViewById<ImageView>(R.id.barRightBtn).run {
                isVisible = true
                setOnClickListener(TimelinePickClickListener(this@UserTimelineFragment))
            }
        }
        if (viewModel.isWatchOther) {
            viewModel.userInfo.observe(viewLifecycleOwner, Observer {
                // The title is the nickname, run through removeControlChars and ellipsizeWith(12),
                // followed by a fixed suffix, and it updates on each userInfo emission.
                requireView().findViewById<TextView>(R.id.barTitle).text = "${it.nick.removeControlChars().ellipsizeWith(12)}的动态"
            })
        } else {
            requireView().findViewById<TextView>(R.id.barTitle).text = "我的动态"
        }
    }

    /**
     * An inner class, so its rows can reach the fragment's viewModel and requireContext().
     */
    inner class UserTimelineAdapter : RecyclerView.Adapter<UserTimelineAdapter.ItemHolder>() {

        /**
         * A single fixed view type; every row is a FallsHolder.
         */
        val viewType: Int = 0

        private val diffCallback = UserTimelineDiffCallback()
        /**
         * The differ computes list changes off the main thread and posts the resulting updates to
         * this adapter. Its currentList is the only source for item counts and binding.
         */
        private val differ = AsyncListDiffer(this, diffCallback)

        /** Post ids of the list last given to the differ, which may still be diffing. */
        private var submittedPostIds: List<String> = emptyList()

        /**
         * The ids are recorded before the differ is handed the list, so a second emission that
         * arrives while the diff runs is compared against this submission, not against the
         * differ's older currentList.
         */
        fun submitList(data: List<UserTimelineEntity>) {
            submittedPostIds = data.map { it.postId }
            differ.submitList(data)
        }

        /**
         * Compares ordered id lists: [a, b] against [b, a] is false and causes a resubmit, while
         * [a, b] with edited like counts is true and does not.
         */
        fun showsSamePosts(data: List<UserTimelineEntity>) = submittedPostIds == data.map { it.postId }

        override fun getItemCount(): Int = differ.currentList.size

        override fun getItemViewType(position: Int): Int = viewType

        /**
         * Subclasses must call super.bindData first, because they read bean, and reading a
         * lateinit before the first bind throws.
         */
        abstract inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var bean: TimelinePostBean
            open fun bindData(entity: UserTimelineEntity) {
                bean = entity.toPostBean()
            }
        }

        /**
         * Holders not yet attached return early and are bound later, when RecyclerView calls
         * onViewAttachedToWindow. Holders already on screen are bound right away through the same
         * hook.
         */
        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            // The viewType argument is ignored; every holder inflates the same layout.
            return FallsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_timeline_falls, parent, false))
        }

        override fun onViewAttachedToWindow(holder: ItemHolder) {
            // adapterPosition is -1 while a holder has no position, and it can fall past the end
            // while a new list is being applied, so both cases skip binding.
            if ((holder.adapterPosition >= 0) && (holder.adapterPosition < itemCount)) {
                holder.bindData(differ.currentList[holder.adapterPosition])
            }
        }

        /**
         * Renders one post row, together with the profile header of the viewed user.
         */
        inner class FallsHolder(itemView: View) : ItemHolder(itemView) {

            private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.userPageAvatar)
            private val name: TextView = itemView.findViewById(R.id.userPageName)
            private val content: ExpandableTextView = itemView.findViewById(R.id.userPageContent)
            private val medal: MedalView = itemView.findViewById(R.id.userPageMedal)
            private val genderAndAge: LinearLayout = itemView.findViewById(R.id.userPageGenderAndAge)
            private val gender: ImageView = itemView.findViewById(R.id.userPageGender)
            private val age: TextView = itemView.findViewById(R.id.userPageAge)

            private val info: TextView = itemView.findViewById(R.id.userPageTime)
            private val like: TextView = itemView.findViewById(R.id.userPageLike)
            val anim: SafetySimpleDraweeView = itemView.findViewById(R.id.userPageLikeAnim)

            private val comment: TextView = itemView.findViewById(R.id.userPageComment)

            private val tease: LinearLayout = itemView.findViewById(R.id.userPageTease)
            private val teaseIcon: ImageView = itemView.findViewById(R.id.userPageTeaseIcon)
            private val teaseText: TextView = itemView.findViewById(R.id.userPageTeaseText)

            private val single: SafetySimpleDraweeView = itemView.findViewById(R.id.userPageSingle)
            private val video: ImageView = itemView.findViewById(R.id.userPageVideoTag)
            private val multiple: NoScrollGridView = itemView.findViewById(R.id.userPageMultiple)
            var timeline: LiveData<UserTimelineEntity?>? = null

            /**
             * Captured once, when the holder is built. It is used to filter relation updates and
             * as the tease target.
             */
            var userId: Int = viewModel.userId

            val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

            /**
             * Gives the outer fragment to code that holds only this holder.
             */
            val fragment: UserTimelineFragment get() = this@UserTimelineFragment

            init {
                // Set once per holder, at construction, rather than on every bind.
                itemView.setOnClickListener(FallsHolderClickListener(this))
            }

            /**
             * The player is built on the first like, not per bind, and lives as long as the
             * holder. The animation shows only while it plays.
             */
            val player: WebpPlayer by lazy {
                // Plays the raw airbourne animation from an android.resource URI that is built
                // from this app's package name.
                WebpPlayer(anim, "android.resource://${requireContext().packageName}/${R.raw.airbourne}", false, 1).apply {
                    listener = object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2) {
                            anim.isVisible = true
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2) {
                            anim.isGone = true
                            // Once the animation ends, the like line is redrawn with an opaque
                            // icon from the holder's current bean.
                            updateLikeStatus(bean, transparent = false)
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2) {}

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2) {}

                        override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {}
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun bindData(entity: UserTimelineEntity) {
                super.bindData(entity)

                timeline = null
                // Cleared before this bind registers its own observers and live data under
                // lifeOwner, so the registrations from the holder's previous post come first and
                // are cleared.
                lifeOwner.clear()

                // This local copy shadows the property, so the click lambdas below capture this
                // bind's bean even after the holder is rebound.
                val bean = this.bean
                // Content that is only whitespace hides the text view entirely.
                if (bean.content.text.isBlank()) {
                    content.isGone = true
                } else {
                    content.isVisible = true
                    content.setExpandableText(bean.content.text)
                    content.setOnClickListener {
                        // When the view is neither expanded nor collapsed, a tap does nothing.
                        if (content.isExpanded) {
                            content.collapse()
                        } else if (content.isCollapsed) {
                            content.expand()
                        }
                    }
                }

                // a video or a post with at most one image shows a single cover
                val isSingleCell = bean.isVideo() || bean.getImageList().size <= 1
                if (isSingleCell) {
                    single.setImageURI(bean.getCoverUrl())
                    single.setOnClickListener {
                        // A tap on the single cover opens the post content screen with this bean's
                        // content.
                        TimelinePostContentActivity.Builder(requireContext(), bean.content).start()
                    }
                } else {
                    // The grid path runs only for two or more images of a non-video post. For 4
                    // images the copy is padded to 6 entries, and size stays 4.
                    val list = bean.getImageList().toMutableList()
                    val size: Int = list.size
                    // pad the grid with empty cells to full rows of three
                    while (list.size % 3 != 0) {
                        // Blank strings mark the padding cells; MultipleAdapt paints them with the
                        // placeholder color.
                        list.add("")
                    }
                    val columnSpace: Int = multiple.requestedHorizontalSpacing
                    val rowSpace: Int = multiple.verticalSpacing
                    val columns = 3
                    // Screen width minus two column gaps and a 30dp margin, split into three. For
                    // example, with a width of 1080, a gap of 10 and dpToPx(30) of 90, the result
                    // is (1080 - 20 - 90) / 3 = 323.
                    val cellSize: Int = (ScreenUtil.getScreenWidth(requireContext()) - columnSpace * 2 - dpToPx(30)) / columns
                    Logger.debug("columns=$columns, space=$columnSpace, size=$cellSize".makeLogMsg())
                    multiple.adapter = MultipleAdapt(
                            image = list,
                            cellSize = cellSize,
                            callback = PostPositionListener(this, size, bean)
                    )
                    // Ceiling division; the list is already a multiple of three, so 6 entries give
                    // (6 + 2) / 3 = 2 rows.
                    val rows: Int = (list.size + columns - 1) / columns
                    val height: Int = cellSize * rows + (rowSpace * (rows - 1))
                    Logger.debug("rows=$rows, space=$rowSpace, height=$height".makeLogMsg())
                    // The grid height is set from the cell math instead of from measurement. Two
                    // rows of 323 with a row gap of 10 give 656.
                    multiple.layoutParams.height = height
                }
                single.isVisible = isSingleCell
                // The video tag appears only on a single cover that belongs to a video post.
                video.isVisible = isSingleCell && bean.isVideo()
                multiple.isGone = isSingleCell

                // The info line starts with the timestamp, then adds the visit count only when it
                // is above 0 and the city only when it is not blank, each joined with " · ".
                val tip = StringBuilder("${bean.getTimestamp()}发布")
                val visitCount = bean.visitCount
                if (visitCount > 0) {
                    tip.append(" · 浏览了${visitCount.numTransform()}次")
                }
                val city = bean.city
                if (city.isNotBlank()) {
                    tip.append(" · $city")
                }
                info.text = tip.toString()

                updateLikeStatus(bean)
                // A new listener is set on each bind, carrying this holder and this bind's bean.
                like.setOnClickListener(PostLikeClickListener(this, bean))

                updateCommentStatus(bean)

                // Relation-based greet buttons apply only when viewing another user; on one's own
                // timeline the tease area is hidden below.
                if (viewModel.isWatchOther) {
                    viewModel.me.getRelations(userId, lifeOwner, Observer {
                        if (null != it) {
                            // Updates for any other target id are ignored, so a row reacts only to
                            // its own user's relation.
                            if (it.relation.targetId != userId) return@Observer
                            updateGreet(it.relation.greet)
                        }
                    }).let {
                        lifeOwner.addLiveData("relations", it)
                    }
                }
                tease.isGone = !viewModel.isWatchOther
                // Every row observes the same userInfo, so all rows show the same user's avatar,
                // name, age and gender styling.
                viewModel.userInfo.observe(lifeOwner, Observer {
                    it?.run {
                        this@FallsHolder.avatar.avatar(portrait, gender)
                        medal.setUser(toModel())
                        name.text = "${nick.removeControlChars().ellipsizeWith(12)}"
                        val birthString = birth
                        this@FallsHolder.age.text = when {
                            // A birth string that is blank or shorter than 10 characters, such as
                            // a 9-character value, shows "18" instead of being parsed.
                            birthString.isBlank() || birthString.length < 10 -> "18"
                            else -> "${BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birthString))}"
                        }
                        // Any gender value other than 1, including 0, gets the female background
                        // and icon.
                        if (gender != 1) {
                            genderAndAge.setBackgroundResource(R.drawable.female_age_bg)
                            this@FallsHolder.gender.setImageResource(R.drawable.female_heart)
                        } else {
                            genderAndAge.setBackgroundResource(R.drawable.male_age_bg)
                            this@FallsHolder.gender.setImageResource(R.drawable.male_heart)
                        }
                    }
                })
                viewModel.userInfo.run {
                    // Registered under the key "user", alongside "relations" when the user is
                    // another person.
                    lifeOwner.addLiveData("user", this)
                }
            }

            /**
             * A greet value of 1 sets up a chat entry that opens the message screen for
             * viewModel.userId. Any other value sets up a tease action on the holder's userId, and
             * that action switches the row to the chat state once it calls back.
             */
            private fun updateGreet(greet: Int) {
                if (greet == 1) {
                    teaseIcon.setImageResource(R.mipmap.ic_v2_chat)
                    teaseText.text = "私聊"
                    tease.setBackgroundResource(R.drawable.tease_my_background)
                    tease.setOnClickListener {
                        IMMessageListActivity.Launcher(requireContext(), viewModel.userId).launch()
                    }
                } else {
                    teaseIcon.setImageResource(R.mipmap.ic_v2_group)
                    teaseText.text = "搭讪"
                    tease.setBackgroundResource(R.drawable.tease_me_background)
                    tease.tease(userId, action = { _, _ ->
                        updateGreet(1)
                    })
                }
            }

            /**
             * The icon sits in an image span on a single space, followed by the count or a label.
             * For example, likeStatus 1 with likeCount 3 gives the liked icon and " 3", while a
             * count of 0 shows the label instead.
             */
            fun updateLikeStatus(bean: TimelinePostBean, transparent: Boolean = false) {
                val link = SpannableStringBuilder()
                val icon = if (bean.likeStatus == 1) R.mipmap.post_liked else R.mipmap.post_unlike
                IconImageSpan(requireContext(), icon).run {
                    // An alpha of 0 hides the icon but keeps its width, so the text does not shift
                    // while the like animation covers it.
                    drawable.alpha = if (transparent) 0 else 255
                    link.append(" ", this, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                val text = " ${if (bean.likeCount > 0) bean.likeCount.toString() else "点赞"}"
                link.append(text)
                like.text = link
            }

            /**
             * Built the same way as the like line: a comment icon span, then commentCount when it
             * is above 0, otherwise a label.
             */
            fun updateCommentStatus(bean: TimelinePostBean) {
                val link = SpannableStringBuilder()
                IconImageSpan(requireContext(), R.mipmap.post_comment).run {
                    link.append(" ", this, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                val text = " ${if (bean.commentCount > 0) bean.commentCount.toString() else "评论"}"
                link.append(text)
                comment.text = link
            }
        }

        /**
         * Backs the grid with the padded image list; each cell is a cellSize square.
         */
        inner class MultipleAdapt(
                val image: List<String>,
                val cellSize: Int,
                val callback: (Int) -> Unit
        ) : BaseAdapter() {

            override fun getCount(): Int = image.size

            override fun getItem(position: Int): String = image[position]

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // The size is applied only to newly inflated cells; a reused convertView keeps the
                // size set when it was inflated.
                val view: View = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.cell_multiple_image, parent, false).apply {
                    layoutParams.run {
                        height = cellSize
                        width = cellSize
                    }
                }
                val cover: SafetySimpleDraweeView = view.findViewById(R.id.cover)
                val image = getItem(position)
                if (image.isBlank()) {
                    cover.setImageResource(R.color.post_placeholder)
                } else {
                    cover.setImageURI(image)
                }
                // Every cell, padding included, reports its position in the padded list, so with 4
                // images the positions run from 0 to 5.
                cover.setOnClickListener { callback(position) }
                return view
            }
        }
    }
}
