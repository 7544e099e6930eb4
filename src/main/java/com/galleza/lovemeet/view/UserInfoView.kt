/*
 * Shows a user's profile as one vertical RecyclerView list. Its rows are the voice cards, the
 * received gifts and the rows in items, which are only added when they have content. On first
 * attach it subscribes to the screen view model's user info, user cards and gift info, then asks
 * for cards and gifts. Each card or gift update stores the data in a field and calls refresh,
 * which rebuilds the whole row list and hands it to a ListAdapter to diff by id and content.
 * Clicks either navigate with the NavController found from this view or start card activities
 * through debounced main-thread coroutines.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.UserInfoFragmentDirections
import app.common.util.attachView
import app.compare.isSameModel
import app.repository.entity.BaseModelEntity
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.lifecycleScope
import com.galleza.lovemeet.CardActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.VoiceCardBean
import app.user.model.toModel
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.impl.UserInfoViewModelProvider
import com.galleza.lovemeet.repository.entity.UserCardEntity
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import share.model.ShareModel

/**
 * The rows of the profile page: the voice cards, whether the own profile is filled in, the
 * introduction, the profile fields, the real-person verification and the id. It shows the
 * profile of the screen's view model ([UserInfoViewModelProvider]) once it is on screen.
 */
class UserInfoView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /** How a row shows its content. */
    enum class Type { Text, Auth, Flow }

    /** One row: the profile field it shows, its title, and what it shows now (none leaves it out). */
    internal class Item(val key: String, val title: String) {
        var content: UserInfoItem? = null
    }

    /** The rows under the voice cards, top to bottom. */
    internal val items = listOf(
        Item("complete", ""),
        Item("description", "个人介绍"),
        Item("flow", "个人资料"),
        Item("authentication", "真人认证"),
        Item("id", "ID")
    )

    /** The profile fields the "flow" row lists, under the profile editor's keys. */
    internal val fieldItems = listOf("marital", "height", "weight", "job", "income", "appointment", "living",
        "premarital_cohabitation", "house").map { Item(it, "") }

    /**
     * This is a getter, so every read calls getUserInfoViewModel again. The cast is applied to the
     * view's own context, so that context object itself must implement the provider or the read
     * throws.
     */
    val viewModel: UserInfoViewModel
        get() = (context as? UserInfoViewModelProvider)?.getUserInfoViewModel()
            ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")

    private val adapter = UserInfoAdapter()
    /**
     * Holds the last card list the observer delivered, sorted by position, and stays empty until
     * the first delivery.
     */
    private var cards: List<UserCardEntity> = emptyList()
    /**
     * Stays null until giftInfo emits. Null leaves the gift row out entirely, while an empty list
     * still shows the row, with its empty placeholder.
     */
    private var gifts: List<GiftBean>? = null
    /**
     * onAttachedToWindow runs on every re-attach. This flag makes the observers and load requests
     * happen only once per view, and no shown code resets it.
     */
    private var bound = false

    init {
        // The list is laid out full width and wraps its height, so this layout grows with the
        // rows.
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (bound) return
        bound = true
        // Prefers the view tree's owner and otherwise casts the context. If the context is not a
        // LifecycleOwner either, this throws ClassCastException.
        val owner = findViewTreeLifecycleOwner() ?: context as LifecycleOwner
        val model = viewModel
        model.userInfo.observe(owner, UserInfoViewObserver(this))
        model.glue.observerUserCards(owner, Observer { wrapper ->
            cards = wrapper?.cards?.sortedBy { it.position } ?: return@Observer
            refresh()
        })
        // The card request is made only after the card observer is registered.
        model.glue.cards()
        model.giftInfo.observe(owner) {
            gifts = it
            refresh()
        }
        // Like the card request above, this runs after its observer is registered. Each gift
        // update replaces the gifts field and rebuilds the rows.
        model.reqGiftInfo()
        lifecycleScope.launch { checkUserInfoComplete(this@UserInfoView) }
    }

    /** A raw profile value as text: numbers (read from JSON as doubles) as whole numbers. */
    fun formatValue(value: Any): String = if (value is Double) value.toInt().toString() else value.toString()

    /** Shows the cards and each row's content as they are now. */
    fun refresh() {
        // Row order is fixed: cards, then gifts, then the rows in items in list order. For
        // example, when viewing another user with no cards, three gifts, and only description and
        // id filled, the rows are gifts, description, id.
        val rows = ArrayList<UserInfoItem>()
        // On the own profile the cards row stays even with no cards, because bindCards then shows
        // just the empty add-card slot. When viewing someone else with no cards, the row is
        // dropped.
        if (cards.isNotEmpty() || !viewModel.isWatchOther) {
            rows.add(UserInfoItem.ListItem(CARDS_ID, cards))
        }
        gifts?.let { rows.add(UserInfoItem.ModelItem(GIFTS_ID, it)) }
        // Items whose content is null are skipped. The others keep their order in items.
        items.mapNotNullTo(rows) { it.content }
        // ListAdapter diffs the new list against the current one with the callback below and
        // rebinds only rows whose id or content changed.
        adapter.submitList(rows)
    }

    /** The own profile's "fill it in" row: [completeAction] opens the editor. */
    class CompleteVH(view: View, val completeAction: () -> Unit) : RecyclerView.ViewHolder(view)

    /** A row with a user's family; [FamilyClickListener] opens the family from it. */
    class FamilyVH(view: View) : RecyclerView.ViewHolder(view)

    private fun bindCards(row: View, entities: List<UserCardEntity>) {
        val model = viewModel
        /**
         * Falls back to an empty UserModel when user info has not arrived, so the card screen can
         * still open.
         */
        val user = model.userInfo.value?.toModel() ?: UserModel()
        val cards = entities.map { it.toModel() }
        val allCard = cards.map { CardBean(it) }.toTypedArray()
        /**
         * With no cards the listener is cleared, so the title does nothing on tap. Otherwise a tap
         * opens the card screen at index 0 with every card.
         */
        row.findViewById<View>(R.id.userInfoCardsTitle).setOnClickListener(
            if (allCard.isEmpty()) null else BindUserClickListener(model.userId, allCard, user)
        )
        /**
         * Only the own profile appends the empty voice card, after the real cards. So n cards show
         * as n + 1 slots.
         */
        row.findViewById<UserInfoVoiceCardView>(R.id.userInfoCards)
            .setCards(if (model.isWatchOther) cards else cards + VoiceCardBean.empty())
    }

    /** The gifts the user has received; with none, a tap opens the chat with its gift wall. */
    class GiftListVH(view: View, viewModel: UserInfoViewModel) : RecyclerView.ViewHolder(view) {
        private val list = view.findViewById<RecyclerView>(R.id.userInfoGifts)
        private val empty = view.findViewById<View>(R.id.userInfoGiftsEmpty)

        init {
            // Gifts scroll sideways inside the vertical profile list.
            list.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            empty.setOnClickListener(View.OnClickListener(GiftEmptyClickListener(viewModel, this)))
        }

        fun bind(gifts: List<GiftBean>) {
            // Only the placeholder is toggled. With no gifts the list stays visible but has zero
            // items.
            empty.visibility = if (gifts.isEmpty()) View.VISIBLE else View.GONE
            // Each bind installs a fresh adapter over this exact list, so the whole strip is
            // rebuilt rather than diffed.
            list.adapter = object : RecyclerView.Adapter<GiftViewHolder>() {
                override fun getItemCount() = gifts.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    GiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_info_gift, parent, false))

                override fun onBindViewHolder(holder: GiftViewHolder, position: Int) = holder.bind(gifts[position])
            }
        }

        /** One gift and how many of it; a tap offers to send it too. */
        class GiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(bean: GiftBean) {
                GiftPicLookup(this)().setImageURI(bean.image)
                GiftNameLookup(this)().text = bean.name
                // The count text comes from the profile_gift_count string formatted with bean.num.
                GiftCountLookup(this)().text = itemView.context.getString(R.string.profile_gift_count, bean.num)
                itemView.setOnClickListener(GiftItemClickListener(this, bean))
            }
        }
    }

    private fun bindRow(holder: UserInfoViewHolder, item: UserInfoItem?) {
        val title = holder.itemView.findViewById<TextView>(R.id.userInfoRowTitle)
        val value = holder.itemView.findViewById<TextView>(R.id.userInfoRowValue)
        // Holders are recycled, so an earlier row's click must be cleared first. Without this, an
        // Auth row could inherit an editor click from a Text row.
        holder.itemView.setOnClickListener(null)
        when (item) {
            is UserInfoItem.Text -> {
                title.text = item.title
                value.text = item.value
                // Text rows navigate only when marked clickable and only on the own profile. Auth
                // rows never get a click.
                if (item.clickable && !viewModel.isWatchOther) holder.itemView.setOnClickListener { holder.onNavigate() }
            }
            is UserInfoItem.Auth -> {
                title.text = item.title
                value.setText(when (item.value) {
                    1 -> R.string.profile_auth_passed
                    2 -> R.string.profile_auth_reviewing
                    else -> R.string.profile_auth_none
                })
            }
            is UserInfoItem.Flow -> {
                title.text = item.title
                // All field lines go into one TextView, one per line. An empty list gives an empty
                // value.
                value.text = item.values.joinToString("\n")
                if (!viewModel.isWatchOther) holder.itemView.setOnClickListener(FlowClickListener())
            }
            else -> {}
        }
    }

    internal inner class UserInfoAdapter : ListAdapter<UserInfoItem, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<UserInfoItem>() {
            /**
             * Text, Auth and Flow take their id from the title's hash, so two rows with the same
             * title count as the same item. The cards, incomplete and gift rows use fixed negative
             * ids, and the divider and space items both use 0.
             */
            override fun areItemsTheSame(oldItem: UserInfoItem, newItem: UserInfoItem): Boolean {
                return oldItem.id == newItem.id
            }

            /**
             * Text, Auth and Flow compare only their value, so a change in title or clickable
             * alone does not trigger a rebind.
             */
            override fun areContentsTheSame(oldItem: UserInfoItem, newItem: UserInfoItem): Boolean {
                // Items of different kinds never share content
                if (oldItem.javaClass != newItem.javaClass) {
                    return false
                }
                // This when is used as a value over a sealed class, so it must stay exhaustive. A
                // new UserInfoItem subclass will not compile until it gets a branch here.
                return when (oldItem) {
                    is UserInfoItem.ValueItem<*> -> oldItem.payload == (newItem as UserInfoItem.ValueItem<*>).payload
                    is UserInfoItem.CountItem -> oldItem.value == (newItem as UserInfoItem.CountItem).value
                    is UserInfoItem.EntityItem<*> -> BaseModelEntity.areContentsSame(oldItem.value, (newItem as UserInfoItem.EntityItem<*>).value)
                    is UserInfoItem.ShareItem -> isSameModel(oldItem.value, (newItem as UserInfoItem.ShareItem).value)
                    is UserInfoItem.EntityListItem<*> -> BaseModelEntity.areContentsSame(oldItem.value, (newItem as UserInfoItem.EntityListItem<*>).value)
                    is UserInfoItem.TextItem -> oldItem.value == (newItem as UserInfoItem.TextItem).value
                    is UserInfoItem.GridItem<*> -> BaseModelEntity.areContentsSame(oldItem.value, (newItem as UserInfoItem.GridItem<*>).value)
                    is UserInfoItem.ModelItem<*> -> oldItem.value == (newItem as UserInfoItem.ModelItem<*>).value
                    is UserInfoItem.ListItem<*> -> BaseModelEntity.areContentsSame(oldItem.value, (newItem as UserInfoItem.ListItem<*>).value)
                    is UserInfoItem.ProfileItem -> BaseModelEntity.areContentsSame(oldItem.value, (newItem as UserInfoItem.ProfileItem).value)
                    is UserInfoItem.Text -> oldItem.value == (newItem as UserInfoItem.Text).value
                    is UserInfoItem.Auth -> oldItem.value == (newItem as UserInfoItem.Auth).value
                    is UserInfoItem.Flow -> oldItem.values == (newItem as UserInfoItem.Flow).values
                    is UserInfoItem.DividerItem, is UserInfoItem.SpaceItem, is UserInfoItem.Incomplete -> true
                }
            }
        }
    ) {

        // Layout ids double as view types, so onCreateViewHolder can inflate viewType directly.
        // Text, Auth, Flow and any other item fall back to the plain row layout.
        override fun getItemViewType(position: Int): Int = when (getItem(position)) {
            is UserInfoItem.Incomplete -> R.layout.item_user_info_complete
            is UserInfoItem.ListItem<*> -> R.layout.item_user_info_cards
            is UserInfoItem.ModelItem<*> -> R.layout.item_user_info_gifts
            else -> R.layout.item_user_info_row
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = getItem(position)) {
                is UserInfoItem.ListItem<*> -> bindCards(holder.itemView, item.value.orEmpty().filterIsInstance<UserCardEntity>())
                is UserInfoItem.ModelItem<*> -> (holder as GiftListVH).bind((item.value as? List<*>).orEmpty().filterIsInstance<GiftBean>())
                // its click, set with the holder, opens the editor
                is UserInfoItem.Incomplete -> {}
                else -> bindRow(holder as UserInfoViewHolder, item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Its callback looks up the NavController from this UserInfoView, not from the
            // holder's view, and throws IllegalStateException if no NavController can be found
            // from it.
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            // The gift row is the only type that gets a GiftListVH. The card and complete layouts
            // get UserInfoViewHolder, because only their itemView is used at bind time.
            if (viewType == R.layout.item_user_info_gifts) return GiftListVH(view, viewModel)
            if (viewType == R.layout.item_user_info_complete) {
                val complete = CompleteVH(view) {
                    Navigation.findNavController(this@UserInfoView).navigate(UserInfoFragmentDirections.navigationAction())
                }
                // The click listener stays on the inflated view. Control then continues below, so
                // this type also returns a UserInfoViewHolder.
                view.setOnClickListener(CompleteClickListener(complete))
            }
            // The same navigation action as the complete row. It is run only from Text rows
            // through onNavigate.
            return UserInfoViewHolder(view) {
                val directions = UserInfoFragmentDirections.navigationAction()
                Navigation.findNavController(this@UserInfoView).navigate(directions)
            }
        }

    }

    /**
     * onNavigate is a callback that the adapter supplies when it creates the holder.
     */
    class UserInfoViewHolder(view: View, val onNavigate: () -> Unit) : RecyclerView.ViewHolder(view)

    internal sealed class UserInfoItem
    /**
     * The private constructor means only the nested subclasses can exist. That is what lets the
     * adapter's when list every case.
     */
    private constructor(val id: Long) {

        // Shares id 0 with SpaceItem, so DiffUtil would treat the two as the same item.
        object DividerItem : UserInfoItem(0)

        object SpaceItem : UserInfoItem(0)

        class TextItem(
            id: Long,
            val value: String,
            val icon: Drawable?,
            val onClick: View.OnClickListener
        ) : UserInfoItem(id)
        class CountItem(id: Long, val value: Int): UserInfoItem(id)
        // Compared by payload equality in the diff callback, unlike the entity-based items.
        class ValueItem<Value>(id: Long, val payload: Value?): UserInfoItem(id)
        class EntityItem<Entity: BaseModelEntity>(id: Long, val value: Entity?): UserInfoItem(id)
        class EntityListItem<Entity: BaseModelEntity>(id: Long, val value: List<Entity>?): UserInfoItem(id)
        // The gift row uses this type. Its content is compared with ==, so for a gift list each
        // GiftBean's equals decides whether the row rebinds.
        class ModelItem<Model: Any>(id: Long, val value: Model?): UserInfoItem(id)
        class GridItem<GridEntity: BaseModelEntity>(id: Long, val value: List<GridEntity>?): UserInfoItem(id)
        class ListItem<ListEntity: BaseModelEntity>(id: Long, val value: List<ListEntity>?): UserInfoItem(id)
        class ShareItem(id: Long, val value: ShareModel?): UserInfoItem(id)
        class ProfileItem( id: Long, val value: UserModel?): UserInfoItem(id)
        /** A titled line of text; only a [clickable] one opens the editor on the own profile. */
        class Text(val title: String, val type: Type, val value: String, val clickable: Boolean = true) : UserInfoItem(title.hashCode().toLong())
        /** The real-person verification state: 1 passed, 2 under review, else none. */
        class Auth(val title: String, val type: Type, val value: Int) : UserInfoItem(title.hashCode().toLong())
        /** The lines of the profile fields. */
        class Flow(val title: String, val type: Type, val values: List<String>) : UserInfoItem(title.hashCode().toLong())
        /** The own profile is not filled in yet. */
        object Incomplete : UserInfoItem(INCOMPLETE_ID)

    }

    class VoiceCardClickListener(
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Fast repeated taps on the same view are ignored before anything is launched.
            if (ClickDebouncer.isFastClick(v)) return
            // Runs in GlobalScope on the main dispatcher, so the activity starts on the UI thread.
            // The job is passed to attachView with the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                v.context.also { context ->
                    VoiceCardCreateActivity.Builder(context)
                        .start()
                }
            }.attachView(v)
        }
    }

    /**
     * Opens the card screen positioned at the first card, index 0.
     */
    class BindUserClickListener(
        private val userId: Int,
        private val allCard: Array<CardBean>,
        private val newUserBo: UserModel
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                v.context.also { context ->
                    CardActivity.Builder(context, userId, allCard, newUserBo, 0)
                        .start()
                }
            }.attachView(v)
        }
    }

    /**
     * Like BindUserClickListener, but the card screen opens at targetIndex within allCard.
     */
    class BindVoiceCardClickListener(
        description: String,
        private val userId: Int,
        private val allCard: Array<CardBean>,
        private val newUserBo: UserModel,
        private val targetIndex: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                v.context.also { context ->
                    CardActivity.Builder(context, userId, allCard, newUserBo, targetIndex)
                        .start()
                }
            }.attachView(v)
        }
    }

    companion object {
        /**
         * These three fixed ids give the cards, incomplete and gift rows a stable identity across
         * refreshes, so DiffUtil updates them in place.
         */
        private const val CARDS_ID = -1L
        private const val INCOMPLETE_ID = -2L
        private const val GIFTS_ID = -3L
    }
}
