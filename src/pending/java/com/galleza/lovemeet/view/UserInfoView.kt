package com.galleza.lovemeet.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.report.UserInfoFragmentDirections
import app.common.util.attachView
import app.compare.isSameModel
import app.repository.entity.BaseModelEntity
import base.ui.click.ClickDebouncer
import com.galleza.lovemeet.CardActivity
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import share.model.ShareModel

class UserInfoView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    internal inner class UserInfoAdapter : ListAdapter<UserInfoItem, UserInfoViewHolder>(
        object : DiffUtil.ItemCallback<UserInfoItem>() {
            override fun areItemsTheSame(oldItem: UserInfoItem, newItem: UserInfoItem): Boolean {
                // Identity is the id alone, so DividerItem and SpaceItem, both built with id 0,
                // match each other and every other id-0 item as the same row.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: UserInfoItem, newItem: UserInfoItem): Boolean {
                // Items of different kinds never share content
                if (oldItem.javaClass != newItem.javaClass) {
                    // The casts in the branches below depend on this class check, since newItem is
                    // only known to be a UserInfoItem.
                    return false
                }
                // The `when` is exhaustive over the sealed subclasses, so a new subclass will not
                // compile until it gets a branch here.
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
                    is UserInfoItem.DividerItem, is UserInfoItem.SpaceItem -> true
                }
            }
        }
    ) {

        override fun onBindViewHolder(holder: UserInfoViewHolder, position: Int) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserInfoViewHolder {
            // Every holder gets a blank View. Its callback looks up the NavController from this
            // UserInfoView, not from the holder's view, and throws IllegalStateException if no
            // NavController can be found from it.
            return UserInfoViewHolder(View(parent.context)) {
                val directions = UserInfoFragmentDirections.navigationAction()
                Navigation.findNavController(this@UserInfoView).navigate(directions)
            }
        }

    }

    class UserInfoViewHolder(view: View, val onNavigate: () -> Unit) : RecyclerView.ViewHolder(view)

    internal sealed class UserInfoItem
    /**
     * The private constructor keeps the set of item kinds to the subclasses nested here.
     */
    private constructor(val id: Long) {

        object DividerItem : UserInfoItem(0)

        object SpaceItem : UserInfoItem(0)

        class TextItem(
            id: Long,
            val value: String,
            val icon: Drawable?,
            val onClick: View.OnClickListener
        ) : UserInfoItem(id)
        class CountItem(id: Long, val value: Int): UserInfoItem(id)
        // The payload is compared with ==, so the Value type's equals decides whether a row
        // rebinds.
        class ValueItem<Value>(id: Long, val payload: Value?): UserInfoItem(id)
        class EntityItem<Entity: BaseModelEntity<*>>(id: Long, val value: Entity?): UserInfoItem(id)
        class EntityListItem<Entity: BaseModelEntity<*>>(id: Long, val value: List<Entity>?): UserInfoItem(id)
        class ModelItem<Model: Any>(id: Long, val value: Model?): UserInfoItem(id)
        class GridItem<GridEntity: BaseModelEntity<*>>(id: Long, val value: List<GridEntity>?): UserInfoItem(id)
        class ListItem<ListEntity: BaseModelEntity<*>>(id: Long, val value: List<ListEntity>?): UserInfoItem(id)
        class ShareItem(id: Long, val value: ShareModel?): UserInfoItem(id)
        class ProfileItem( id: Long, val value: UserModel?): UserInfoItem(id)

    }

    class VoiceCardClickListener(
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps that the debouncer counts as too fast are dropped, so one tap opens
            // one screen.
            if (ClickDebouncer.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                v.context.also { context ->
                    VoiceCardCreateActivity.Builder(context)
                        .start()
                }
            }.attachView(v)
        }
    }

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

}
