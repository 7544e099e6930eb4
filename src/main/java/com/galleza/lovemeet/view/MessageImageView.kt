/*
 * Shows a list of images as swipeable, zoomable pages and offers saving the current one to the
 * gallery. setData fills the inner adapter and jumps to a page; setPresent must be called before
 * any single tap, since tapping dismisses through that presenter. A long press or the more button
 * opens a menu whose save action first reuses a non-empty cached file, otherwise downloads the
 * bitmap, writes it as PNG into that same file and notifies the gallery.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import app.report.IPresent
import app.report.ShareItem
import app.report.ShareListView
import com.galleza.lovemeet.R
import app.common.util.StorageUtils

import kotlinx.android.synthetic.main.view_feed_video_detail_menu_msg_image_layout.view.*

import com.quavatro.ingkee.logger.Logger
import lib.base.core.media.image.GalleryUtils
import lib.common.core.ui.widget.toast.ToastUtil

import java.io.FileOutputStream

class MessageImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ShareListView {

    private val viewPager: ViewPager

    private val adapter = PhotoViewAdapter()

    /**
     * Stays unset until setPresent runs; a tap or dismiss before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var present: IPresent

    init {
        View.inflate(context, R.layout.view_feed_video_detail_menu_msg_image_layout, this)
        message_image_more.setOnClickListener {
            saveImage()
        }
        viewPager = message_image_viewpager
        viewPager.adapter = adapter
    }

    override fun setData(imgList: List<ShareItem>, showWhich: Int) {
        adapter.images = imgList
        // The adapter is notified before currentItem is set so the pager already knows the new
        // count; ViewPager clamps an out-of-range showWhich to the nearest valid page.
        adapter.notifyDataSetChanged()
        viewPager.currentItem = showWhich
    }

    override fun setPresent(present: IPresent) {
        this.present = present
    }

    private fun dismiss() {
        present.dismiss()
    }

    private fun saveImage() {
        IkBottomSheetDialog.MenuBuilder(context)
                .setItems(arrayListOf("保存图片")
                ) { dialog, _ ->
                    val index = viewPager.currentItem
                    // Guards an empty list (count 0) or stale index; the menu then stays open and
                    // nothing is saved.
                    if (index < 0 || index >= (viewPager.adapter?.count ?: 0)) return@setItems
                    // The cache lookup is keyed on the item's content, while the fallback download
                    // below fetches by title, the same field the pages display.
                    val url = adapter.images[index].content
                    // 本地已缓存时, 直接获取本地文件 存相册
                    val imgFile = StorageUtils.getCacheFile(context, "image_${url}.png", false)
                    Logger.log("MessageActionDialog.saveImageLocal():${imgFile.absolutePath}")
                    // A zero-length file is not treated as cached, so an interrupted earlier write
                    // falls through to a fresh download.
                    if (imgFile.exists() && imgFile.length() > 0) {
                        dialog.dismiss()
                        GalleryUtils.notifyGallery(context, imgFile.absolutePath)
                        ToastUtil.show("保存图片成功")
                        return@setItems
                    }
                    // 缓存中没有, 重新请求
                    GalleryUtils.downloadBitmap(context, adapter.images[index].title) { bitmap ->
                        if (bitmap == null || bitmap.isRecycled) {
                            ToastUtil.show("保存图片失败")
                        } else {
                            try {
                                // Writes into the same cache file the lookup checks, so a later
                                // save of this image takes the fast path.
                                FileOutputStream(imgFile).use {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                                }
                                if (imgFile.exists() && imgFile.length() > 0) {
                                    GalleryUtils.notifyGallery(context, imgFile.absolutePath)
                                    ToastUtil.show("保存图片成功")
                                } else {
                                    ToastUtil.show("保存图片失败")
                                }
                            } catch (ignore: Exception) {
                                ToastUtil.show("保存图片失败")
                            }
                        }
                    }
                    // Closes the menu right after starting the download; the outcome is reported
                    // only by toast from the callback.
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .create().show()
    }

    /**
     * Builds a new zoomable view per page and removes it on destroy; pages are matched to their
     * objects by identity.
     */
    inner class PhotoViewAdapter : PagerAdapter() {

        var images: List<ShareItem> = emptyList()

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ZoomableDraweeView(container.context)
            view.setIsLongpressEnabled(true)
            view.setTapListener(TapLis(view))
            val feedString = images[position].title.let {
                if (!it.startsWith("http")) "file://$it" else it
            }
            view.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(feedString)
                    .build()
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * Long press reopens the save menu and a confirmed single tap closes the viewer; other
     * gestures go to the base listener.
     */
    inner class TapLis(zoomableDraweeView: ZoomableDraweeView) : DoubleTapGestureListener(zoomableDraweeView) {
        override fun onLongPress(event: MotionEvent) {
            saveImage()
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            dismiss()
            // Returning true marks the tap as consumed.
            return true
        }
    }

}
