/*
 * Binds gallery items to grid cells and owns the ordered list of selected items. Each cell's view
 * type comes from item.type: 1 is a selectable photo, 2 a video, and anything else a plain image
 * cell that only reports clicks. Selectable cells toggle isSelected, keep selectedItems in tap
 * order and show each cell's place in it. They mask unselected cells once maxSelectCount is
 * reached and report the new count to the listener. Video cells are masked whenever any photo is
 * selected, preselectedCount is not zero, or the item has durationLimit set.
 */
package com.quavatro.ingkee.common.widget.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.meelivevideo.VideoManager;
import com.galleza.lovemeet.R;

import app.base.ui.view.click.util.ClickDebouncer;
import base.lib.common.photo.image.PhotoImageLoader;
import lib.base.common.core.utils.AppContext;
import lib.common.core.ui.widget.toast.ToastUtil;
import lib.shared.core.common.ui.list.holder.BaseViewHolder;
import sdk.core.common.ui.screen.ScreenUtil;
import track.core.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GalleryAdapter extends BaseRecyclerAdapter<GalleryMediaItem> {

    /**
     * onItemClick fires for a tap on a whole cell with its current adapter position.
     * onSelectedCountChanged fires after every selection toggle.
     */
    public interface OnItemClickListener {
        void onItemClick(int picPos, GalleryMediaItem media);
        void onSelectedCountChanged(int totalCount);
    }

    public VideoManager videoManager;


    /**
     * Base cell: onBind only installs the whole-cell click listener; loading the picture is left
     * to the subclasses.
     */
    public class ImageHolder extends BaseViewHolder<GalleryMediaItem> {

        public SimpleDraweeView        imageView;
        public View               maskView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) findView(R.id.image);
            maskView  = findView(2131296600);
        }

        @Override
        public void onBind(final GalleryMediaItem item, int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickDebouncer.isFastDoubleClick(v)) return;

                    if (onItemClickListener != null) {
                        // The position is read at tap time, not at bind time, so it reflects
                        // inserts made since the cell was bound.
                        onItemClickListener.onItemClick(ImageHolder.this.getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    public class VideoHolder extends ImageHolder {

        public VideoHolder(View itemView) {
            super(itemView);
            TextView videoView = (TextView) findView(2131297833);
        }

        @Override
        public void onBind(GalleryMediaItem item, int position) {
            super.onBind(item, position);

            if (item == null) return;

            PhotoImageLoader.load(imageView, "file://" + item.picUrl, imageSize, imageSize, ImageRequest.CacheChoice.SMALL);

            // Holders and items are reused, so disable and the mask are reset on every bind and
            // then derived again.
            item.disable = false;

            maskView.setVisibility(View.GONE);

            // Any selected photo makes every video cell disabled. This is why a selection count
            // reaching 1 or returning to 0 rebinds the whole grid.
            if (! CollectionUtils.isEmpty(selectedItems) || preselectedCount != 0 || item.durationLimit) {
                item.disable = true;
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class SelectableHolder extends ImageHolder {

        public FrameLayout containerLayout;
        public TextView              indexText;

        public SelectableHolder(View itemView) {
            super(itemView);
            containerLayout = (FrameLayout) findView(2131297531);
            indexText       = (TextView) findView(2131297828);
        }

        @Override
        public void onBind(final GalleryMediaItem item, final int position) {
            super.onBind(item, position);

            if (item == null) return;


            PhotoImageLoader.load(imageView, "file://" + item.picUrl, imageSize, imageSize, ImageRequest.CacheChoice.SMALL);

            // With 3 preselected, maxSelectCount is 6, so the limit is reached at 6 picks, and
            // every unselected cell is then masked.
            boolean seclectLimitReached = selectedItems.size() == maxSelectCount;

            item.disable = false;

            maskView.setVisibility(View.GONE);

            if (! item.isSelected) {
                indexText.setSelected(false);
                indexText.setText("");

                if (seclectLimitReached) {
                    item.disable = true;
                    maskView.setVisibility(View.VISIBLE);
                }

            } else {
                indexText.setSelected(true);
                // The number shown is tap order: the third item picked shows "3". indexOf follows
                // GalleryMediaItem.equals.
                int index = selectedItems.indexOf(item);
                indexText.setText(String.valueOf(index + 1));
            }

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ClickDebouncer.isFastDoubleClick(v)) return;

                    // A disabled tap only shows the limit toast when the list is actually full;
                    // otherwise it is ignored silently.
                    if (item.disable) {
                        if (maxSelectCount == selectedItems.size()) {
                            ToastUtil.show(AppContext.getString(2131820906, maxSelectCount));
                        }
                        return;
                    }

                    boolean isSelected = item.isSelected;
                    item.isSelected = ! isSelected;

                    if (! isSelected)  {
                        selectedItems.add(item);
                        int count = selectedItems.size();

                        // Reaching the cap must mask every other cell, and a first pick must
                        // disable the videos, so both need a full rebind; any other pick only
                        // changes this cell.
                        if (count == maxSelectCount || count == 1) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemChanged(SelectableHolder.this.getAdapterPosition());
                        }

                    } else {
                        int count = selectedItems.size();

                        // Removing the last-numbered item changes only this cell, unless the count
                        // was at the cap (other cells unmask) or was 1 (videos re-enable).
                        // Removing from the middle renumbers later picks: with A, B, C picked,
                        // dropping B turns C's "3" into "2", so the whole grid rebinds.
                        if (selectedItems.indexOf(item) == count - 1) {
                            if (count != maxSelectCount && count != 1) {

                                selectedItems.remove(item);
                                notifyItemChanged(SelectableHolder.this.getAdapterPosition());

                            } else {
                                selectedItems.remove(item);
                                notifyDataSetChanged();
                            }

                        } else {
                            selectedItems.remove(item);
                            notifyDataSetChanged();
                        }
                    }

                    if (onItemClickListener != null) {
                        onItemClickListener.onSelectedCountChanged(selectedItems.size());
                    }
                }
            });
        }
    }



    public OnItemClickListener onItemClickListener;

    public GalleryAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Decode size for thumbnails, half a column's width: a 1080px-wide screen gives 1080 / 3 / 2 =
     * 180px.
     */
    public int imageSize = ScreenUtil.getScreenWidth(AppContext.getContext()) / 3 / 2;
    public List<GalleryMediaItem> selectedItems = new ArrayList<>();

    public int preselectedCount = 0;
    /**
     * Overall cap on picks; setPreselectedCount lowers it by the number already chosen elsewhere.
     */
    public int maxSelectCount = 9;

    public CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public int getItemViewType(int position) {
        List<GalleryMediaItem> items = getData();
        // Out-of-range positions and null items fall back to type 0.
        if (CollectionUtils.isEmpty(items) || position >= items.size()) return 0;
        GalleryMediaItem mediaItem = items.get(position);
        return mediaItem == null ? 0 : mediaItem.type;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // Type 0 and any unknown type use the plain ImageHolder, with the same layout as
        // selectable cells.
        switch (viewType) {
            case 1:
                return new SelectableHolder(inflater.inflate(2131493063, parent, false));

            case 2:
                return new VideoHolder(inflater.inflate(2131493064, parent, false));
        }

        return new ImageHolder(inflater.inflate(2131493063, parent, false));

    }

    @Override
    public int getItemCount() {
        List<GalleryMediaItem> items = getData();
        return items == null ? 0 : items.size();
    }

    public void setPreselectedCount(int preselectedCount) {
        this.preselectedCount = preselectedCount;
        this.maxSelectCount = 9 - this.preselectedCount;
    }

    /**
     * Returns the live list, not a copy, so the activity's result shares the adapter's selection.
     */
    public List<GalleryMediaItem> getSelectedItems() {
        return selectedItems;
    }

    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        if (videoManager != null) {
            videoManager = null;
        }
    }

    /**
     * Keeps the given list itself, so later toggles change the caller's list too.
     */
    public void setSelectedItems(List<GalleryMediaItem> selectedItems) {
        this.selectedItems = selectedItems;
    }


    public GalleryMediaItem getMediaItem(int pos) {

        List<GalleryMediaItem> mediaItems = getData();
        // Returns null for a position past the data; each holder's onBind returns after
        // super.onBind when the item is null.
        if (CollectionUtils.isEmpty(mediaItems) || pos >= mediaItems.size()) return null;

        return mediaItems.get(pos);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(getMediaItem(position), position);
    }


}
