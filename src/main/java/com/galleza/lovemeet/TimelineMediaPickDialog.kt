/*
 * Shows a full-screen bottom dialog where the user picks either up to `limit` images from one
 * image album or a single video, then passes the picks to `callback` with their MediaType. Media
 * is scanned on IO coroutines once permission is granted, album rows are built into a drop-down,
 * and the grid adapter is refilled from the chosen album or from the video list. Selection state
 * lives in photoSelectList and videoSelectList, and each change is published through
 * imageObservable or videoObservable, whose observers in attached rows and in the preview redraw
 * badges and masks. Photo and video modes exclude each other: switching tabs is refused while the
 * other list holds a selection.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.player.VideoPlayerUtils
import app.common.util.AlbumBean
import app.common.util.MediaBean
import app.common.util.listImageAlbums
import app.common.util.listVideos
import com.galleza.lovemeet.util.MediaType
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.enlargeViewTouchArea
import com.galleza.lovemeet.util.sec2min
import com.galleza.lovemeet.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.base.common.core.utils.AppContext
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.common.core.ui.widget.toast.ToastUtil
import sdk.core.common.ui.screen.ScreenUtil
import app.permission.PermissionUtils
import lib.widget.recycler.grid.decoration.GridSpaceItemDecoration

/**
 * limit caps photo picks and defaults to 9. callback receives the selected list and its MediaType,
 * and is cleared on dismiss. limit and supportMediaType can also be changed later through setters
 * that act only while isStart is false.
 */
@SuppressLint("SetTextI18n")
class TimelineMediaPickDialog(
    activity: FragmentActivity,
    private var limit: Int = 9,
    private var callback: ((List<MediaBean>, MediaType) -> Unit)? = null
) : BottomBaseDialog(activity) {


    /**
     * Grid adapter over one flat list that the dialog replaces wholesale (albumChange,
     * change2Video) before calling notifyDataSetChanged.
     */
    inner class MediaPickAdapter : RecyclerView.Adapter<MediaPickHolder>() {
        val items = arrayListOf<MediaBean>()

        /**
         * Used by click handlers because adapterPosition can be -1 while a layout is pending;
         * returns null for -1 or any index past the end.
         */
        fun getItemAt(position: Int): MediaBean? {
            return if (position in 0 until itemCount) {
                items[position]
            } else {
                null
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }


        override fun getItemViewType(position: Int): Int {
            // The view type is the MediaType ordinal; onCreateViewHolder maps IMAGE's ordinal to
            // ImageHolder and every other value to VideoHolder.
            return items[position].type.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPickHolder {
            return if (viewType == MediaType.IMAGE.ordinal) {
                val imageHolder = ImageHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.timeline_media_pick_item, parent, false)
                )
                imageHolder
            } else {
                val videoHolder = VideoHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.timeline_media_pick_video, parent, false)
                )
                videoHolder
            }
        }

        override fun onBindViewHolder(holder: MediaPickHolder, position: Int) {
            val item = items[position]
            holder.bindData(item)
        }
    }

    /**
     * Row for one video. It observes videoObservable only while its view is attached, so
     * off-screen recycled rows stop observing and re-sync through bindData on reuse.
     */
    inner class VideoHolder(itemView: View) : MediaPickHolder(itemView),
        View.OnAttachStateChangeListener, Observer<ArrayList<MediaBean>> {

        private val duration = itemView.findViewById<TextView>(R.id.mediaPickDuration)

        init {
            // A selected video is removed; an unselected one is added only if its duration passes
            // the check, and selectedVideoItem still refuses it when another video is already
            // chosen.
            itemView.findViewById<View>(R.id.mediaPickSelect).setOnClickListener {
                if (videoSelectList.contains(bean)) {
                    unselectedVideoItem(bean)
                } else if (videoDurationCheck(bean)) {
                    selectedVideoItem(bean)
                }
            }
            // Tapping elsewhere on the row opens the preview; toPreview ignores a negative
            // position.
            itemView.setOnClickListener { toPreview(adapterPosition) }
            itemView.addOnAttachStateChangeListener(this)
        }

        /**
         * Greys out a video when a different video is already selected or when its own duration is
         * out of range. Example: with one video picked, every other row is masked; with none
         * picked, only rows with duration 3 or 40 are masked.
         */
        private fun needMask(bean: MediaBean): Boolean {
            return (!videoSelectList.contains(bean) && videoSelectList.isNotEmpty()) || !videoDurationCheck(
                bean
            )
        }

        // 视频时长需在 5~30 之间
        private fun videoDurationCheck(bean: MediaBean): Boolean {
            val durationVal = bean.duration
            // The range is inclusive, so 5 and 30 pass while 4 and 31 fail.
            return durationVal in 5..30
        }

        override fun onViewAttachedToWindow(v: View) {
            // observeForever has no lifecycle owner, so the removeObserver on detach is what stops
            // off-screen rows from being updated. Registering delivers the current value at once,
            // which refreshes the badge.
            videoObservable.observeForever(this)
            // Deferred with post so the badge's touch area is enlarged after the current layout
            // pass.
            selectView.post {
                enlargeViewTouchArea(selectView, dpToPx(19), dpToPx(7), dpToPx(8), dpToPx(20))
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            videoObservable.removeObserver(this)
        }

        @SuppressLint("SetTextI18n")
        override fun onChanged(list: ArrayList<MediaBean>?) {
            list?.let {
                val isSelected = videoSelectList.contains(bean)
                selectView.isSelected = isSelected
                maskView.visibility = if (needMask(bean)) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }

        /**
         * The selection and mask are computed here as well because onChanged fires only when the
         * list is republished, not when a row is rebound.
         */
        override fun bindData(bean: MediaBean) {
            super.bindData(bean)
            coverView.setImageURI("file://${bean.cover}")
            duration.text = bean.duration.sec2min()
            this.bean = bean
            val isSelected = videoSelectList.contains(bean)
            selectView.isSelected = isSelected
            maskView.visibility = if (needMask(bean)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    /**
     * Row for one image. Its badge shows the 1-based position of its bean in photoSelectList,
     * driven by imageObservable.
     */
    inner class ImageHolder(itemView: View) : MediaPickHolder(itemView),
        View.OnAttachStateChangeListener, Observer<ArrayList<MediaBean>> {

        init {
            itemView.findViewById<View>(R.id.mediaPickSelect).setOnClickListener {
                // The badge's selected state decides the action; both paths pass adapterPosition,
                // which getItemAt turns into an item or ignores.
                if (selectView.isSelected) {
                    unselectedPhotoItem(adapterPosition)
                } else {
                    selectedPhotoItem(adapterPosition)
                }
            }
            itemView.setOnClickListener { toPreview(adapterPosition) }
            itemView.addOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View) {
            // The immediate dispatch on observe is what numbers this badge, since bindData only
            // sets the cover.
            imageObservable.observeForever(this)
            selectView.post {
                enlargeViewTouchArea(selectView, dpToPx(19), dpToPx(7), dpToPx(8), dpToPx(20))
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            imageObservable.removeObserver(this)
        }

        @SuppressLint("SetTextI18n")
        override fun onChanged(list: ArrayList<MediaBean>?) {
            list?.let {
                // Example: with [A, B, C] selected and this row holding B, the index is 1 and the
                // badge reads 2. An unselected row is masked only once the list reaches limit,
                // e.g. when 9 of 9 are picked.
                val indexOf = list.indexOf(bean)
                if (indexOf >= 0) {
                    selectView.text = (indexOf + 1).toString()
                    selectView.isSelected = true
                    maskView.visibility = View.GONE
                } else {
                    selectView.text = ""
                    selectView.isSelected = false
                    if (list.size >= limit) {
                        maskView.visibility = View.VISIBLE
                    } else {
                        maskView.visibility = View.GONE
                    }
                }
            }
        }

        override fun bindData(bean: MediaBean) {
            super.bindData(bean)
            coverView.setImageURI("file://${bean.path}")
        }
    }

    /**
     * Looks up the cover, badge and mask by ids that both item layouts share. bean is lateinit and
     * must be set by bindData before any click or observer reads it.
     */
    abstract inner class MediaPickHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var bean: MediaBean
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.mediaPickCover)
        val selectView: TextView = itemView.findViewById(R.id.mediaPickSelect)
        val maskView: View = itemView.findViewById(R.id.mediaPickMask)

        open fun bindData(bean: MediaBean) {
            this.bean = bean
        }
    }

    /**
     * Index into albumList of the album shown in photo mode; set from the album drop-down.
     */
    private var selectAlbum = 0
    private val adapter = MediaPickAdapter()
    private val albumList = ArrayList<AlbumBean>()
    /**
     * All scanned videos. scannerMedia fills it only while it is empty.
     */
    private val videoList = ArrayList<MediaBean>()
    /**
     * Holds at most one video, enforced by selectedVideoItem.
     */
    private val videoSelectList = ArrayList<MediaBean>()
    /**
     * Insertion order is the pick order shown on badges and passed to the callback.
     */
    private val photoSelectList = ArrayList<MediaBean>()

    /**
     * Created lazily, around photoSelectList itself. Setters assign the same list instance again,
     * which still dispatches to observers. The built-in observer keeps the preview badge in step
     * by looking up previewPosition in the list.
     */
    private val imageObservable by lazy {
        MutableLiveData<ArrayList<MediaBean>>(photoSelectList).apply {
            observeForever(object : Observer<ArrayList<MediaBean>> {
                override fun onChanged(list: ArrayList<MediaBean>?) {
                    list?.run {
                        val indexOf = indexOf(previewPosition)
                        if (indexOf >= 0) {
                            previewSelect.text = (indexOf + 1).toString()
                            previewSelect.isSelected = true
                        } else {
                            previewSelect.text = ""
                            previewSelect.isSelected = false
                        }
                    }

                }
            })
        }
    }
    private val videoPlayer by lazy { VideoPlayerUtils() }
    /**
     * Same pattern for videos, created eagerly around videoSelectList.
     */
    private val videoObservable = MutableLiveData<ArrayList<MediaBean>>(videoSelectList)
    /**
     * BOTH shows both tabs and scans both media kinds.
     */
    private var supportMediaType = SupportMediaType.BOTH

    /**
     * These views resolve on first access from rootView, so first use must come after the content
     * layout exists.
     */
    private val recyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.mediaPickRecyclerView) }
    private val back by lazy { rootView.findViewById<View>(R.id.mediaPickBack) }
    private val photo by lazy { rootView.findViewById<TextView>(R.id.mediaPickPhoto) }
    private val photoArrow by lazy { rootView.findViewById<ImageView>(R.id.mediaPickArrow) }
    private val photoIndicator by lazy { rootView.findViewById<ImageView>(R.id.mediaPickPhotoIndicator) }
    private val video by lazy { rootView.findViewById<TextView>(R.id.mediaPickVideo) }
    private val videoIndicator by lazy { rootView.findViewById<ImageView>(R.id.mediaPickVideoIndicator) }
    private val albumSelectLayout by lazy { rootView.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout) }
    private val albumSelect by lazy { rootView.findViewById<LinearLayout>(R.id.mediaPickAlbumSelect) }
    private val next by lazy { rootView.findViewById<TextView>(R.id.mediaPickNext) }
    private val videoPreviewView by lazy { rootView.findViewById<TextureRenderView>(R.id.mediaPickPreviewVideo) }
    private val previewSelect by lazy { rootView.findViewById<TextView>(R.id.mediaPickPreviewSelect) }
    private val imagePreviewView by lazy { rootView.findViewById<SafetySimpleDraweeView>(R.id.mediaPickPreviewImg) }
    private val previewVideoStatus by lazy { rootView.findViewById<ImageView>(R.id.mediaPickPreviewVideoStatus) }
    private val preViewLayout by lazy { rootView.findViewById<ConstraintLayout>(R.id.mediaPickPreviewLayout) }
    /**
     * While true, both the back view and the system back key close the preview instead of
     * dismissing.
     */
    private var previewing = false

    /**
     * Rebuilds the album drop-down from albumList, skipping albums with no images. Returns early
     * if the host activity is finishing or destroyed, or there is no view.
     */
    private fun setAlbumView() {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed || view == null) {
            return
        }
        albumSelect.removeAllViews()
        // withIndex runs before filter so each row keeps its index in the full albumList, which
        // selectAlbum and albumChange use. Example: albums [X with 0 images, Y, Z] give rows for Y
        // and Z with indices 1 and 2.
        albumList.withIndex().filter { it.value.images.isNotEmpty() }.forEach { (index, albumBean) ->
            val view = View.inflate(context, R.layout.timeline_media_album_item, null)
            // The album's first image is its thumbnail; the filter guarantees it exists.
            view.findViewById<SafetySimpleDraweeView>(R.id.mediaPickCover)
                .setImageURI("file:///${albumBean.images[0].path}")
            view.findViewById<TextView>(R.id.mediaPickAlbumName).text = albumBean.name
            view.findViewById<TextView>(R.id.mediaPickAlbumNum).text = albumBean.count.toString()

            view.setOnClickListener {
                selectAlbum = index
                albumChange()
                albumSelectLayout.visibility = View.GONE
            }
            albumSelect.addView(
                view,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(75))
            )
        }
    }

    /**
     * Active tab. It decides preview behaviour, which MediaType the callback gets and whether scan
     * results refresh the grid.
     */
    private var isShowingPhoto = true

    /**
     * Item previewed in photo mode, matched against photoSelectList by the imageObservable
     * observer.
     */
    private var previewPosition: MediaBean? = null

    @SuppressLint("SetTextI18n")
    private fun toPreview(position: Int) {
        if (position < 0) {
            return
        }
        previewing = true
        preViewLayout.visibility = View.VISIBLE
        imagePreviewView.visibility = View.VISIBLE
        if (isShowingPhoto) {
            previewPosition = adapter.getItemAt(position)
            // Reads the selection once so the badge is right at once; later changes arrive through
            // the imageObservable observer.
            imageObservable.value?.run {
                val indexOf = indexOf(previewPosition)
                if (indexOf >= 0) {
                    previewSelect.text = (indexOf + 1).toString()
                    previewSelect.isSelected = true
                } else {
                    previewSelect.text = ""
                    previewSelect.isSelected = false
                }
            }
            previewSelect.visibility = View.VISIBLE
            imagePreviewView.setImageURI("file:///${previewPosition?.path ?: ""}")
            // The listener captures position, so toggling here acts on the same grid item as the
            // row's badge.
            previewSelect.setOnClickListener {
                if (previewSelect.isSelected) {
                    unselectedPhotoItem(position)
                } else {
                    selectedPhotoItem(position)
                }
            }
        } else {
            // Indexes videoList directly. In video mode the adapter holds videoList's items in the
            // same order, so positions line up.
            val bean = videoList[position]
            previewSelect.visibility = View.INVISIBLE
            imagePreviewView.setImageURI("file:///${bean.cover}")
            videoPreviewView.visibility = View.VISIBLE
            videoPreviewView.setWidthBase(false)
            previewVideoStatus.visibility = View.INVISIBLE
            videoPlayer.play(bean.path, videoPreviewView, true)
        }
    }

    /**
     * Hides the overlay and clears the image. In video mode it also resets the texture's rotation
     * and size and pauses playback so the video does not keep running behind the grid.
     */
    private fun outPreview() {
        preViewLayout.visibility = View.INVISIBLE
        imagePreviewView.setImageURI("")
        if (!isShowingPhoto) {
            videoPreviewView.setVideoRotation(0)
            videoPreviewView.setVideoSize(0, 0)
            videoPreviewView.visibility = View.INVISIBLE
            videoPlayer.pause()
        }
        previewing = false
    }

    /**
     * Refused with a toast while a video is selected; otherwise it marks the photo tab and reloads
     * the grid from the current album.
     */
    private fun change2Photo() {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        if (videoSelectList.isNotEmpty()) {
            ToastUtil.show("不能同时选择图片和视频")
            return
        }
        isShowingPhoto = true
        photo.isSelected = true
        photoArrow.isSelected = true
        photoIndicator.visibility = View.VISIBLE
        video.isSelected = false
        videoIndicator.visibility = View.INVISIBLE
        albumChange()
    }

    /**
     * Refused with a toast while photos are selected. The grid gets videoList's entries, which may
     * still be empty during scanning; scannerMedia calls this again when results arrive.
     */
    private fun change2Video() {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        if (photoSelectList.isNotEmpty()) {
            ToastUtil.show("不能同时选择图片和视频")
            return
        }
        isShowingPhoto = false
        photo.isSelected = false
        photoArrow.isSelected = false
        photoIndicator.visibility = View.INVISIBLE
        video.isSelected = true
        videoIndicator.visibility = View.VISIBLE
        adapter.items.clear()
        if (videoList.isNotEmpty()) {
            adapter.items.addAll(videoList)
        }
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    private fun updateNext() {
        // Counts whichever list is non-empty, photos first; both can't be non-empty at once
        // because the tab switches are blocked.
        val selectCount = (if (photoSelectList.size > 0) {
            photoSelectList
        } else {
            videoSelectList
        }).size
        // Example: 3 picks enable the button and append "(3)" to the confirm label; 0 disables it
        // and drops the count.
        val enable = selectCount > 0
        next.isEnabled = enable
        next.text = "${AppContext.getString(R.string.common_sure)}${
            if (enable) {
                "($selectCount)"
            } else {
                ""
            }
        }"
    }

    private fun initRecyclerView() {
        recyclerView.run {
            // Three columns. The adapter is qualified with the dialog because inside run a bare
            // `adapter` names the RecyclerView's own property.
            layoutManager = GridLayoutManager(hostActivity, 3)
            addItemDecoration(GridSpaceItemDecoration(3, 1, 1))
            adapter = this@TimelineMediaPickDialog.adapter
        }
    }

    private fun initWidget() {
        photo.setOnClickListener { change2Photo() }
        photoArrow.setOnClickListener {
            albumSelectLayout.visibility = if (albumSelectLayout.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        albumSelectLayout.setOnClickListener { albumSelectLayout.visibility = View.GONE }
        video.setOnClickListener { change2Video() }
        next.setOnClickListener { onMediaSelect() }
        back.setOnClickListener {
            if (previewing) {
                outPreview()
            } else {
                dismissAllowingStateLoss()
            }
        }
        // A restricted type hides the other tab and switches to the allowed one at once; BOTH
        // keeps the photo tab, since isShowingPhoto starts true.
        when (supportMediaType) {
            SupportMediaType.VIDEO -> {
                photo.visibility = View.GONE
                photoIndicator.visibility = View.GONE
                change2Video()
            }
            SupportMediaType.IMAGE -> {
                video.visibility = View.GONE
                videoIndicator.visibility = View.GONE
                change2Photo()
            }
            else -> {
            }
        }

        // Sets the initial disabled confirm label.
        updateNext()
    }

    override fun getShowAnimation(): Animation? {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.pick_pop_in)
    }

    override fun getDismissAnimation(): Animation? {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.pick_pop_out)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clears the callback first, so a confirm tap during the dismiss animation delivers nothing.
     */
    override fun dismissAllowingStateLoss() {
        callback = null
        super.dismissAllowingStateLoss()
    }

    /**
     * Delegates to the back view so system back follows the same close-preview-or-dismiss rule.
     */
    override fun onBackPressed() {
        back.performClick()
    }

    override fun onStartReal() {
        super.onStartReal()
        // Runs on every start; scannerMedia returns early once albums are loaded.
        scannerMedia()
    }

    /**
     * Without permission it shows a toast, asks the host activity for permissions with request
     * code 100 and returns, so a later start tries again. Images and videos are scanned in
     * separate IO coroutines, and results are applied on the main thread so the lists only change
     * there.
     */
    private fun scannerMedia() {
        // Only albumList is checked. In video-only mode it stays empty, so each start rescans
        // videos, and the isEmpty check below stops the results from doubling.
        if (albumList.isNotEmpty()) {
            return
        }
        if (!PermissionUtils.hasRequiredPermissions()) {
            ToastUtil.show("请您授予陌亲APP读取系统相册权限～")
            ActivityCompat.requestPermissions(hostActivity, PermissionUtils.requiredPermissions, 100)
            return
        }
        if (supportMediaType != SupportMediaType.VIDEO) {
            // 扫描图片
            lifecycleScope.launch(Dispatchers.IO) {
                val albums = listImageAlbums(hostActivity)
                withContext(Dispatchers.Main) {
                    albumList.addAll(albums)
                    setAlbumView()
                    // Refreshes the grid only if the photo tab still shows, so late image results
                    // don't overwrite a video grid.
                    if (isShowingPhoto) {
                        albumChange()
                    }
                }
            }
        }
        if (supportMediaType != SupportMediaType.IMAGE) {
            // 扫描视频
            lifecycleScope.launch(Dispatchers.IO) {
                val videos = listVideos(hostActivity)
                withContext(Dispatchers.Main) {
                    if (videoList.isEmpty()) {
                        videoList.addAll(videos)
                    }
                    // Pushes the freshly loaded videos into the grid when the video tab is active.
                    if (!isShowingPhoto) {
                        change2Video()
                    }
                }
            }
        }
    }

    /**
     * Takes effect only while isStart is false. initWidget and scannerMedia read the value.
     */
    fun setSupportMediaType(supportMediaType: SupportMediaType) {
        if (!isStart) {
            this.supportMediaType = supportMediaType
        }
    }

    /**
     * Same guard. selectedPhotoItem and ImageHolder's mask read limit.
     */
    fun setMediaSelectLimit(limit: Int) {
        if (!isStart) {
            this.limit = limit
        }
    }

    /**
     * Inflates the content into parent and sizes a Space and two guidelines to the status bar
     * height, so the layout, album drop-down and preview start below it. Then it wires the grid
     * and the controls.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        val view: View = View.inflate(context, R.layout.timeline_media_pick_dialog, parent)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(hostActivity)
        view.findViewById<Space>(R.id.statusBarSpace).layoutParams =
            LinearLayout.LayoutParams(0, statusBarHeight)
        view.findViewById<Guideline>(R.id.albumTopGuideline).setGuidelineBegin(statusBarHeight)
        view.findViewById<Guideline>(R.id.previewTopGuideline).setGuidelineBegin(statusBarHeight)
        initRecyclerView()
        initWidget()
    }

    override fun isClickParentDismiss(): Boolean {
        return false
    }

    /**
     * Removes padding and dimming, anchors the window to the top, and sizes it to portrait
     * dimensions from the screen. Example: screen height 2400 and width 1080 give width 1080 and
     * height 2400, and a landscape 1080 by 2400 gives the same.
     */
    override fun configParam(dialog: Dialog?) {
        dialog?.run {
            window?.run {
                decorView.setPadding(0, 0, 0, 0)
                setDimAmount(0f)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes.apply {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    height = WindowManager.LayoutParams.MATCH_PARENT


                    val screenH = ScreenUtil.getScreenHeight(context)
                    val screenW = ScreenUtil.getScreenWidth(context)
                    width = if (screenH < screenW) {
                        screenH
                    } else {
                        screenW
                    }
                    height = if (screenH < screenW) {
                        screenW
                    } else {
                        screenH
                    }
                }.run {
                    // Assigning attributes back is what makes the window apply the changed params.
                    attributes = this
                }
            }
        }
    }

    /**
     * Replaces the grid with the selected album's images; an empty albumList or out-of-range
     * selectAlbum leaves an empty grid.
     */
    private fun albumChange() {
        adapter.items.clear()
        if (albumList.isNotEmpty() && selectAlbum < albumList.size) {
            adapter.items.addAll(albumList[selectAlbum].images)
        }
        adapter.notifyDataSetChanged()
    }

    companion object

    /**
     * Refuses with a toast once limit is reached, e.g. a 10th pick with limit 9. A duplicate is
     * ignored; otherwise the item is appended and the same list is republished, so every attached
     * row and the preview renumber.
     */
    private fun selectedPhotoItem(pos: Int) {
        if (photoSelectList.size >= limit) {
            ToastUtil.show("最多选择${limit}张图片")
            return
        }
        adapter.getItemAt(pos)?.run {
            if (!photoSelectList.contains(this)) {
                photoSelectList.add(this)
                imageObservable.value = photoSelectList
                updateNext()
            }
        }
    }

    /**
     * A second video is refused with a toast.
     */
    private fun selectedVideoItem(bean: MediaBean) {
        if (videoSelectList.isNotEmpty()) {
            ToastUtil.show("最多只能选择一个视频")
            return
        }
        videoSelectList.add(bean)
        videoObservable.value = videoSelectList
        updateNext()
    }

    /**
     * Republishing lets the other rows drop their masks and updates the confirm label.
     */
    private fun unselectedVideoItem(bean: MediaBean) {
        if (videoSelectList.isEmpty()) {
            return
        }
        videoSelectList.remove(bean)
        videoObservable.value = videoSelectList
        updateNext()
    }

    /**
     * Removing an item shifts the numbers of later picks. Example: removing B from [A, B, C] makes
     * C show 2. The list is republished even when the item was not found.
     */
    private fun unselectedPhotoItem(pos: Int) {
        adapter.getItemAt(pos)?.run {
            val indexOf = photoSelectList.indexOf(this)
            if (indexOf > -1) {
                photoSelectList.removeAt(indexOf)
            }
            imageObservable.value = photoSelectList
            updateNext()
        }
    }

    /**
     * Photo mode sends nothing while no image is picked. Video mode invokes the callback even with
     * an empty list, and updateNext keeps the button disabled while both lists are empty. The
     * backing list itself is passed, and the dialog stays open.
     */
    private fun onMediaSelect() {
        if (isShowingPhoto && photoSelectList.isNotEmpty()) {
            callback?.invoke(photoSelectList, MediaType.IMAGE)
        } else if (!isShowingPhoto) {
            callback?.invoke(videoSelectList, MediaType.VIDEO)
        }
    }
}
