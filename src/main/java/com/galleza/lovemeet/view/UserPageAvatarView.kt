/*
 * Shows a full-screen pager of zoomable images built from ShareItem entries, acting as the
 * ShareListView for an IPresent. setPresent must run before any dismiss path, because dismiss
 * reaches the present through a lateinit field. Each page loads its item's title as the image URI.
 * A single tap or the back button closes the view, and a long press offers to save the current
 * image into the cache folder and refresh the gallery.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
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
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.logger.Logger
import lib.base.core.media.image.GalleryUtils
import lib.common.core.ui.widget.toast.ToastUtil
import java.io.FileOutputStream

/**
 * 用户头像查看页面;
 */
class UserPageAvatarView @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ShareListView {
    // The adapter is notified before currentItem is set, so the pager already knows the new page
    // count when it jumps to showWhich.
    override fun setData(imgList: List<ShareItem>, showWhich: Int) {
        adapter.imageList = imgList
        adapter.notifyDataSetChanged()
        viewPager.currentItem = showWhich

        findViewById<ImageView>(R.id.avatar_view_back).onClick {
            dismiss()
        }

        val lineStatusBar: Guideline = findViewById(R.id.title_guideline)
        lineStatusBar.setGuidelineBegin(getStatusBarHeight())
    }

    override fun setPresent(present: IPresent) {
        this.mPresent = present
    }

    private lateinit var mPresent: IPresent
    private val viewPager: ViewPager
    // This is declared before the init block, so it is already built when init attaches it to the
    // pager.
    private val adapter = PhotoViewAdapter()

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the system has no such dimension, and the check below then
        // gives a height of 0 pixels.
        val statusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (statusBarHeight > 0) {
            resources.getDimensionPixelOffset(statusBarHeight)
        } else 0
    }

    init {
        inflate(getContext(), R.layout.layout_user_page_avatar, this)
        viewPager = findViewById(R.id.avatar_view_pager)
        viewPager.adapter = adapter;
    }

    // The back button and a confirmed single tap both end here. The present is closed first, and
    // then the optional callback runs.
    private fun dismiss() {
        mPresent.dismiss()
        dismissCallback?.let {
            it()
        }
    }

    var dismissCallback: (() -> Unit)? = null


    private fun saveImage() {
        val items = arrayListOf("保存图片")
        IkBottomSheetDialog.MenuBuilder(context)
                .setItems(items, object : IkBottomSheetDialog.OnMenuItemClickListener {
                    override fun onMenuItemClick(dialog: DialogInterface, position: Int) {
                        // The item comes from the page showing when the menu entry is tapped. The
                        // cache file name is built from its content: content abc gives
                        // image_abc.png.
                        val index = viewPager.currentItem
                        val url = adapter.imageList!![index].content
                        val targetFile = StorageUtils.getCacheFile(context, "image_$url" + ".png", false)
                        Logger.log("MessageActionDialog.saveImageLocal():${targetFile.absolutePath}")
                        // A non-empty cached file counts as already saved, so the download is
                        // skipped and only the gallery is refreshed.
                        if (targetFile.exists() && targetFile.length() > 0) {
                            dialog.dismiss()
                            GalleryUtils.notifyGallery(context, targetFile.absolutePath)          // 刷新相册
                            ToastUtil.show("保存图片成功")
                            return
                        }
                        // 下载图片 并保存至相册
                        GalleryUtils.downloadBitmap(context, adapter.imageList!![index].title) { bitmap ->
                            if (bitmap == null || bitmap.isRecycled) {
                                ToastUtil.show("保存图片失败")
                                return@downloadBitmap
                            }
                            try {
                                FileOutputStream(targetFile).use { fos ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                }
                                // Success is judged by the file existing and being non-empty after
                                // the PNG write, not by the return value of compress.
                                if (targetFile.exists() && targetFile.length() > 0) {
                                    GalleryUtils.notifyGallery(context, targetFile.absolutePath)          // 刷新相册
                                    ToastUtil.show("保存图片成功")
                                } else {
                                    ToastUtil.show("保存图片失败")
                                }
                            } catch (e: Exception) {
                                Logger.log("MessageActionDialog.saveImageLocal() failed: ${e.message}")
                                ToastUtil.show("保存图片失败")
                            }
                        }
                        // The menu closes right after the download starts, without waiting for its
                        // callback.
                        dialog.dismiss()
                    }
                })
                .setNegativeButton("取消", null)
                .create().show()
    }

    inner class PhotoViewAdapter : PagerAdapter() {
        var imageList: List<ShareItem>? = null

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return if (imageList == null) 0 else imageList!!.size;
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val mImageView = ZoomableDraweeView(container.context)
            // 设置长按为使能
            mImageView.setIsLongpressEnabled(true)
            // Each page gets its own listener bound to its own view. Single taps and long presses
            // still reach this view's dismiss and save.
            mImageView.setTapListener(TapLis(mImageView))
            mImageView.controller = Fresco.newDraweeControllerBuilder().setUri(imageList!![position].title).build()
            container.addView(mImageView)
            return mImageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`:
        Any) {
            container.removeView(`object` as View)
        }
    }

    inner class TapLis(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {

        /**
         * A confirmed single tap fires only once a double tap has been ruled out, so a double-tap
         * zoom does not also close the view.
         */
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            dismiss()
            return true
        }

        override fun onLongPress(event: MotionEvent) {
            // 保存图片
            this@UserPageAvatarView.saveImage()
        }
    }
}
