package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.v1.UserPhotoService
import app.photo.ImagePicker
import app.rx.livedata.getAlbum
import app.ui.spine.list.ItemViewHolder
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.http.ApiUserAddPhotoList
import com.galleza.lovemeet.http.ApiUserUpdatePhotoPosList
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.repository.entity.UserPhotoEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.drag_photo.DragableViewHolder
import com.galleza.lovemeet.view.drag_photo.ParentView
import com.galleza.lovemeet.view.drag_photo.helper.SimpleItemTouchHelperCallback
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import lib.common.core.ui.widget.toast.ToastUtil

/**
 * The signed-in user's album in the user info screen: up to nine photos in their order; a photo
 * opens the album viewer (where it can be deleted), the slot after the last adds photos from the
 * gallery; a long press picks a photo up to drag it to another place (`api/user/update_photo_pos`).
 */
class UserAlbumFragment : BaseFragment(), SimpleItemTouchHelperCallback.ItemTouchListener {

    private val glue = UserModelRepositoryGlue.forCurrentUser()

    /** The album as last stored, in its order. */
    val photoList = ArrayList<UserPhotoEntity>()

    /** The album in the order being dragged into, taken from [photoList] when a drag starts. */
    val pages = ArrayList<UserPhotoEntity>()

    private val adapter = UserPhotoAdapter(this)

    private var parentView: ParentView? = null

    /** Off while the view is new, whose album [getAlbum] already fetches. */
    private var fetchOnResume = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.albumBack).setOnClickListener(UserAlbumClickListener(this))
        val parent = view.findViewById<ParentView>(R.id.albumParentView)
        parentView = parent
        val recyclerView = view.findViewById<RecyclerView>(R.id.albumRecyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@UserAlbumFragment.adapter
        }
        val touchHelper = ItemTouchHelper(SimpleItemTouchHelperCallback(this, parent))
        touchHelper.attachToRecyclerView(recyclerView)
        adapter.callback = UserPhotoAdapter.ItemLongClickCallback { holder ->
            parent.onStartDrag(holder as DragableViewHolder)
            touchHelper.startDrag(holder)
        }
        fetchOnResume = false
        glue.getAlbum(viewLifecycleOwner, Observer { wrapper ->
            wrapper ?: return@Observer
            photoList.clear()
            photoList.addAll(wrapper.album.sortedBy { it.pos })
            adapter.items = photoList.toList()
            adapter.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()
        // the album may have changed in the viewer
        if (fetchOnResume) glue.album()
        fetchOnResume = true
    }

    /** Uploads the photos picked from the gallery and adds them to the end of the album. */
    fun addPhotos() {
        ImagePicker.pickPhotos(requireActivity(), false, 1f, MAX_PHOTOS - photoList.size, object : ImagePicker.PhotoPickListener {
            override fun onPicked(lists: List<PhotoInfo>) {
                val paths = lists.mapNotNull { it.path }.filter { it.isNotBlank() }
                if (paths.isEmpty()) return
                UploadType.IMAGE.uploadMultiFile({ results ->
                    val urls = results.filter { it.isSuccess }.mapNotNull { it.url }
                    if (urls.size < paths.size) {
                        ToastUtil.show(results.firstOrNull { !it.isSuccess }?.errorMessage ?: getString(R.string.album_upload_fail))
                    }
                    if (urls.isNotEmpty()) {
                        reqLifecycleOwner(UserPhotoService::class.java, { AddPhotoRequest(ApiUserAddPhotoList(urls)).invoke(it) }, {
                            glue.album()
                        }, {
                            ToastUtil.show(it.message ?: getString(R.string.album_upload_fail))
                        })
                    }
                }, null, *paths.toTypedArray())
            }
        })
    }

    override fun canDrag(from: Int): Boolean = from in pages.indices

    override fun onItemMove(from: Int, to: Int): Boolean {
        if (from !in pages.indices || to !in pages.indices) return false
        pages.add(to, pages.removeAt(from))
        adapter.items = pages.toList()
        adapter.notifyItemMoved(from, to)
        return true
    }

    /** Stores the dragged order; the album is fetched again either way. */
    override fun onItemDrop() {
        parentView?.clear()
        if (pages.map { it.key } == photoList.map { it.key }) return
        val keys = pages.map { it.key }
        reqLifecycleOwner(UserPhotoService::class.java, { it.updatePhotoPos(ApiUserUpdatePhotoPosList(keys)) }, {
            glue.album()
        }, {
            ToastUtil.show(it.message ?: getString(R.string.album_reorder_fail))
            glue.album()
        })
    }

    class UserPhotoAdapter(val fragment: UserAlbumFragment) : RecyclerView.Adapter<ItemViewHolder>() {

        var items: List<UserPhotoEntity>? = null

        /** Told of a long press on an item, which starts its drag. */
        fun interface ItemLongClickCallback {
            fun onItemLongClick(holder: ItemViewHolder)
        }

        lateinit var callback: ItemLongClickCallback

        private val size: Int
            get() = items?.size ?: 0

        // the slot after the last photo adds photos while the album has room
        override fun getItemCount(): Int = if (size < MAX_PHOTOS) size + 1 else size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_photo, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.itemView.setOnLongClickListener(UserPhotoLongClickListener(this, holder))
            val image = holder.itemView.findViewById<SafetySimpleDraweeView>(R.id.userPhotoImage)
            val label = holder.itemView.findViewById<TextView>(R.id.userPhotoLabel)
            val photos = items
            if (photos != null && position < photos.size) {
                image.setImageURI(photos[position].url)
                label.visibility = if (photos[position].status == 0) View.VISIBLE else View.GONE
                label.setText(R.string.album_in_review)
                holder.itemView.onClick {
                    UserPhotoContentActivity.Builder(it.context, ArrayList(photos), position, false).start()
                }
            } else {
                image.setImageURI(null as String?)
                label.visibility = View.VISIBLE
                label.setText(R.string.album_add)
                holder.itemView.onClick { fragment.addPhotos() }
            }
        }

        inner class PhotoViewHolder(view: View) : DragableViewHolder(view)
    }

    companion object {
        private const val MAX_PHOTOS = 9
    }
}
