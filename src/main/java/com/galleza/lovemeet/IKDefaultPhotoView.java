/*
 * Displays a swipeable set of zoomable photos for a presenter and lets the user save the current
 * one to the gallery. setData builds a ViewPager backed by PhotoPagerAdapter. Each page loads the
 * ShareItem title as an image URI through Fresco, and the item's content value names the saved
 * file. Every page gets a PhotoTapListener: a single tap asks the presenter set through setPresent
 * to dismiss, and a long press opens a bottom sheet whose single menu item writes the current
 * page's image to a PNG cache file and reports the outcome by toast. The presenter must be set
 * before the first single tap.
 */
package com.galleza.lovemeet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.util.StorageUtils;
import lib.base.core.media.image.GalleryUtils;
import app.report.IPresent;
import app.report.ShareItem;
import app.report.ShareListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.zoom.zoomable.DoubleTapGestureListener;
import com.facebook.zoom.zoomable.ZoomableDraweeView;
import com.galleza.common.ui.dialog.IkBottomSheetDialog;

import com.quavatro.ingkee.logger.Logger;
import lib.common.core.ui.widget.toast.ToastUtil;

import kotlin.Unit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class IKDefaultPhotoView extends FrameLayout implements ShareListView{
    public ViewPager viewPager;
    public PhotoPagerAdapter adapter;

    /**
     * Set by setPresent; single taps call its dismiss.
     */
    public IPresent presenter;

    public IKDefaultPhotoView(Context context) {
        this(context, null);
    }

    public IKDefaultPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IKDefaultPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresent(IPresent present) {
        this.presenter = present;
    }

    @Override
    public void setData(List<ShareItem> data, int position) {
        // A new pager is created and added on each call, filling this layout, and it is moved to
        // the requested page only after the adapter has its items.
        viewPager = new ViewPager(getContext());
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new PhotoPagerAdapter();
        adapter.setItems(data);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    public class PhotoPagerAdapter extends PagerAdapter{
        public List<ShareItem> items;
        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager stays empty until setItems is called.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh zoomable view that is added to the container and returned as
            // the page key, which is why isViewFromObject compares by identity and destroyItem
            // removes the object as a view.
            ZoomableDraweeView photoView = new ZoomableDraweeView(container.getContext());
            photoView.setIsLongpressEnabled(false);
            photoView.setTapListener(new PhotoTapListener(photoView));
            photoView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(items.get(position).getTitle())
                    .build());
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public List<ShareItem> getItems() {
            return items;
        }

        public void setItems(List<ShareItem> items) {
            this.items = items;
        }
    }

    /**
     * Bound to one page's zoomable view; it routes long presses to the save menu and confirmed
     * single taps to dismissal.
     */
    public class PhotoTapListener extends DoubleTapGestureListener{

        public PhotoTapListener(ZoomableDraweeView zoomableDraweeView) {
            super(zoomableDraweeView);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            showSaveDialog();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            handleSingleTap();
            // Returning true marks the tap as consumed.
            return true;
        }
    }

    public final void handleSingleTap() {
        presenter.dismiss();
    }

    public final void showSaveDialog() {
        final List<String> items = new ArrayList<>();
        items.add("保存图片");
        new IkBottomSheetDialog.MenuBuilder(getContext())
                .setItems(items, (dialog, which) -> {
                    // The item is looked up from the pager's current page when the menu item is
                    // chosen, not when the menu was opened.
                    final int position = viewPager.getCurrentItem();
                    final String name = adapter.getItems().get(position).getContent();
                    // The cache file name is built from the item's content, so content "42" gives
                    // image_42.png.
                    final File path = StorageUtils.INSTANCE.getCacheFile(getContext(), "image_"+name + ".png", false);
                    Logger.log("MessageActionDialog.saveImageLocal():" + path.getAbsolutePath());
                    // An existing non-empty file is reused without downloading; a missing or empty
                    // one triggers a download of the item's title URI.
                    if(!path.exists() || path.length() <= 0){
                        GalleryUtils.INSTANCE.downloadBitmap(getContext(), adapter.getItems().get(position).getTitle(),(bmp) -> {
                            // A missing or recycled bitmap cannot be compressed, so the save ends
                            // with a failure toast.
                            if(bmp == null || bmp.isRecycled()){
                                ToastUtil.show("保存图片失败");
                                return Unit.INSTANCE;
                            }
                            try {
                                // The inner try-with-resources closes the stream before the size
                                // check below, so the check sees the fully written file.
                                try (FileOutputStream out = new FileOutputStream(path)) {
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                                // A file that still has zero length after writing is reported as a
                                // failure, and the gallery is not notified.
                                if(path.exists() && path.length() > 0L){
                                    GalleryUtils.INSTANCE.notifyGallery(getContext(), path.getAbsolutePath());
                                    ToastUtil.show("保存图片成功");
                                } else {
                                    ToastUtil.show("保存图片失败");
                                }
                            } catch (Exception e) {
                                // Any exception while writing is logged and shown as a failure
                                // toast instead of leaving the callback.
                                Logger.log("MessageActionDialog.saveImageLocal() error:" + e);
                                ToastUtil.show("保存图片失败");
                            }
                            return Unit.INSTANCE;
                        });
                        // The menu closes right after the download call, and the result is
                        // reported only through the callback's toasts.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // For a reused file the gallery is notified of the existing path and
                        // success is shown without rewriting the file.
                        GalleryUtils.INSTANCE.notifyGallery(getContext(), path.getAbsolutePath());
                        ToastUtil.show("保存图片成功");
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
