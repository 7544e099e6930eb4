/*
 * Shows device media in a three-column grid and hands back the user's selection. onCreate reads
 * the intent extras, builds the RecyclerView with a GalleryAdapter and a spacing decoration, makes
 * this activity the MediaLoader callback and then starts loading on the io scheduler. Items
 * reported through onMediaItemAdded are added to the adapter on the main thread. Confirming
 * delivers the adapter's selected list either as an EventBus SelectEvent carrying the token, or as
 * result code 101 with a GalleryResultParam under "select_data". Rx work is collected in one
 * CompositeSubscription, which finish and onDestroy cancel.
 */
package com.quavatro.ingkee.common.widget.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.lovemeet.R;
import com.galleza.lovemeet.base.BaseActivity;
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.ui.view.click.util.ClickDebouncer;
import de.greenrobot.event.EventBus;
import lib.base.common.core.utils.AppContext;
import sdk.core.common.ui.screen.ScreenUtil;
import track.core.util.CollectionUtils;
import lib.shared.core.data.media.gallery.GalleryDataCache;
import lib.shared.core.data.media.gallery.MediaLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, GalleryAdapter.OnItemClickListener, MediaLoader.Callback {
    /**
     * Posted on the default EventBus instead of setting an activity result whenever useEvent is
     * true.
     */
    public static class SelectEvent {
        public SelectEvent(List<GalleryMediaItem> selectedItems, int token) {}
    }

    /**
     * Handed to the adapter in onCreate; onActivityResult refills it from GalleryDataCache or
     * marks its items' isSelected flags in place.
     */
    public List<GalleryMediaItem> mediaItems = new ArrayList<>();
    public TextView cancelButton;
    public TextView confirmButton;
    public RecyclerView recyclerView;
    public SafeGridLayoutManager layoutManager;

    public GalleryAdapter adapter;
    public MediaLoader mediaLoader;
    /**
     * Count selected before this screen opened, read from "select_image_num"; the adapter
     * subtracts it from its cap of 9.
     */
    public int selectImageNum = 0;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public boolean showVideo = true;
    public boolean useEvent = false;
    /**
     * Passed back unchanged in every SelectEvent so a listener can match the event to the screen
     * that opened this one.
     */
    public int token = 0;


    /**
     * Releases the loader, the shared cache, the adapter and the subscriptions before
     * super.finish(), so no pending Rx step or loader callback touches views after the screen
     * closes. The exit animation comes after super.finish() so that it applies to this close.
     */
    @Override
    public void finish() {
        if (mediaLoader != null) {
            mediaLoader.release();
        }
        
        // Clearing the shared cache means items stored by onItemClick do not outlive this screen.
        GalleryDataCache.getInstance().clear();

        if (adapter != null) {
            adapter.release();
        }

        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.finish();
        initWindowExitAnim();
    }

    /**
     * Has to run after setContentView, because it looks the views up in the inflated layout.
     */
    public final void initView() {
        cancelButton = (TextView) findViewById(2131297807);
        confirmButton = (TextView) findViewById(2131297809);

        recyclerView = (RecyclerView) findViewById(2131297381);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initWindowExitAnim() {
        this.overridePendingTransition(R.anim.gallery_stay, R.anim.gallery_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 has two outcomes: 100 syncs the returned selection into this grid and keeps
        // the screen open; 101 means the user confirmed there, so the result is forwarded and this
        // screen closes.
        if (requestCode == 200) {
            if (resultCode == 100) {
                if (data == null) return;
                GalleryResultParam result = data.getParcelableExtra("select_data");
                if (result == null) return;
                final List<GalleryMediaItem> selectedItems = result.selectedItems;
                if (selectedItems == null) return;

                // GalleryDataCache holds the adapter's item list that onItemClick stored before
                // the other screen opened.
                List<GalleryMediaItem> cachedItems = GalleryDataCache.getInstance().getMediaItems(false);

                // When the cache has items, the cached list becomes the grid's data and the
                // returned list replaces the adapter's selection outright. This path returns
                // before super.onActivityResult.
                if (! CollectionUtils.isEmpty(cachedItems)) {
                    mediaItems.clear();
                    mediaItems.addAll(cachedItems);
                    adapter.setSelectedItems(selectedItems);
                    adapter.setData(mediaItems);
                    onSelectedCountChanged(selectedItems.size());

                    adapter.notifyDataSetChanged();
                    return;

                } else {
                    // With no cached items, each current item's isSelected is recomputed on the
                    // computation scheduler using List.contains, so matching follows
                    // GalleryMediaItem.equals. The adapter is then updated on the main thread. An
                    // empty list maps to null, and doOnNext skips it.
                    Subscription s = Observable.just(mediaItems).subscribeOn(Schedulers.computation()).map(new Func1<List<GalleryMediaItem>, List<GalleryMediaItem>>() {
                        @Override
                        public List<GalleryMediaItem> call(List<GalleryMediaItem> mediaItems) {

                            if (CollectionUtils.isEmpty(mediaItems)) return null;

                            for (GalleryMediaItem item : mediaItems) {
                                if (item == null) continue;
                                item.isSelected = selectedItems.contains(item);
                            }
                            return mediaItems;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<GalleryMediaItem>>() {
                        @Override
                        public void call(List<GalleryMediaItem> mediaItems) {
                            if (CollectionUtils.isEmpty(mediaItems)) return;

                            adapter.setSelectedItems(selectedItems);
                            onSelectedCountChanged(selectedItems.size());

                            GalleryActivity.this.mediaItems = mediaItems;
                            adapter.notifyDataSetChanged();

                        }
                    }).subscribe(new DefaultSubscriber<List<GalleryMediaItem>>("GalleryActivity-->onActivityResult"));

                    // Kept in subscriptions so finish or onDestroy cancels it if the screen closes
                    // first.
                    subscriptions.add(s);
                }
            } else if (resultCode == 101) {
                // In event mode the child's selection is unpacked and posted with this screen's
                // token. Otherwise the child's intent is passed through unchanged as this screen's
                // result 101. Both branches then finish.
                if (useEvent) {
                    GalleryResultParam result = data.getParcelableExtra("select_data");
                    if (result == null) return;
                    if (result.selectedItems == null) return;
                    EventBus.getDefault().post(new SelectEvent(result.selectedItems, token));
                } else {
                    this.setResult(101, data);
                }
                this.finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped so that confirm cannot deliver twice.
        if (ClickDebouncer.isFastDoubleClick(v)) {
            return;
        }

        switch (v.getId()) {
            // The id bound to cancelButton in initView; closing here sets no result.
            case 2131297807:
                finish();
                return;

            // The id bound to confirmButton. The non-event branch builds the same shape a child
            // returns with 101: result 101 with a GalleryResultParam under "select_data". A caller
            // can therefore read both in one way.
            case 2131297809:
                if (useEvent) {
                    EventBus.getDefault().post(new SelectEvent(adapter.getSelectedItems(), token));
                } else {
                    Intent intent = new Intent();
                    GalleryResultParam result = new GalleryResultParam();
                    result.selectedItems = adapter.getSelectedItems();
                    intent.putExtra("select_data", result);
                    setResult(101, intent);
                }
                this.finish();
                return;

            default:
                return;
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492913);
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            selectImageNum      = intent.getIntExtra("select_image_num", 0);
            showVideo           = intent.getBooleanExtra("extra.show.video", true);
            useEvent            = intent.getBooleanExtra("extra.use.event", false);
            token               = intent.getIntExtra("extra.token", 0);
        }

        // Three spans, matching column_count in GridSpacingDecoration and the adapter's
        // screen-width-over-3 sizing.
        layoutManager = new SafeGridLayoutManager(this, 3);
        layoutManager.setRecycleChildrenOnDetach(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0L);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new GalleryAdapter(this);
        // Must run before any binding, because it sets the adapter's maxSelectCount to 9 minus
        // selectImageNum; with 4 preselected, 5 more can be picked.
        adapter.setPreselectedCount(selectImageNum);
        adapter.setData(mediaItems);
        // Removing the item animator makes notifyItemChanged and notifyDataSetChanged rebind cells
        // without change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter, this));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        mediaLoader = new MediaLoader();
        mediaLoader.setCallback(this);


        // Enter animation paired with gallery_stay; initWindowExitAnim plays the reverse pair on
        // close.
        overridePendingTransition(R.anim.gallery_enter, R.anim.gallery_stay);
        // Runs last, so the adapter and the loader callback exist before any item can arrive.
        subscribeMedia();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Repeats the adapter release and unsubscribe for destruction that skips finish();
     * CompositeSubscription.unsubscribe is safe to call twice.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }


    @Override
    public void onMediaItemAdded(GalleryMediaItem mediaItem) {
        // -1 selects the append branch of addItem.
        addItem(mediaItem, -1);
    }

    /**
     * Adds a media item, at the given position unless pos is -1.
     *
     * @param data the item to add
     * @param pos  the position, or -1 for none
     */
    public final void addItem(final GalleryMediaItem data, final int pos) {
        // Null items are ignored. Adapter changes happen on the main thread through observeOn,
        // whatever thread the loader reports from.
        if (data == null) return;

        Subscription s = Observable.just(data).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<GalleryMediaItem>() {
            @Override
            public void call(GalleryMediaItem data) {
                // The cache is only extended when it already holds items, i.e. after onItemClick
                // has filled it, so it stays aligned with the adapter's list.
                if (pos == -1) {
                    adapter.appendItem(data);

                    // 同步关联数据
                    if (! CollectionUtils.isEmpty(GalleryDataCache.getInstance().getMediaItems(false))) {
                        GalleryDataCache.getInstance().getMediaItems(false).add(data);
                    }

                } else {
                    adapter.insertItem(data, pos);

                    // 同步关联数据
                    List<GalleryMediaItem> cachedItems = GalleryDataCache.getInstance().getMediaItems(false);
                    // Inserting needs the cache to be longer than pos. With 5 cached items, pos 3
                    // inserts at index 3, while pos 5 is skipped.
                    if (! CollectionUtils.isEmpty(cachedItems) && cachedItems.size() > pos) {
                        cachedItems.add(pos, data);
                    }

                }
            }
        }).subscribe(new DefaultSubscriber<GalleryMediaItem>("GalleryActivity-->addData"));

        subscriptions.add(s);
    }


    /**
     * Called when the selected count changed
     *
     * @param totalCount total selected count
     */
    @Override
    public void onSelectedCountChanged(int totalCount) {
        // Zero or fewer selected disables confirm and shows the plain label. Otherwise the label
        // is formatted with the count, e.g. 3.
        if (totalCount <= 0) {
            confirmButton.setText(AppContext.getString(2131820897));
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setText(AppContext.getString(2131820905, totalCount));
            confirmButton.setEnabled(true);
        }
    }

    public final Observable<List<GalleryMediaItem>> loadVideos() {
        // Completes at once without emitting, so subscribing to it when showVideo is true adds
        // nothing to the grid.
        return Observable.empty();
    }

    public final Observable<List<GalleryMediaItem>> loadMedia() {
        // MediaLoader.loadMedia runs on the io scheduler, and its list is emitted once.
        // subscribeMedia subscribes with no onNext handler, so that list is discarded; during
        // loading, the grid grows only through onMediaItemAdded.
        return Observable.just(mediaLoader)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MediaLoader, Observable<List<GalleryMediaItem>>>() {
                    @Override
                    public Observable<List<GalleryMediaItem>> call(MediaLoader mediaLoader) {
                        return Observable.just(mediaLoader.loadMedia());
                    }
                });
    }

    public final void subscribeMedia() {
        subscriptions.add(loadMedia().subscribe());
        if (showVideo) {
            subscriptions.add(loadVideos().subscribe());
        }
    }


    @Override
    public void onItemClick(int index, GalleryMediaItem media) {
        if (media == null) return;
        if (adapter == null) return;

        GalleryResultParam result = new GalleryResultParam();
        result.source = "from_choice";
        result.position = index;
        result.maxCount = selectImageNum;

        // Stores the adapter's full list in the shared cache, where onActivityResult looks for it
        // on result 100. maxCount is set to the preselected count, not the remaining cap.
        GalleryDataCache.getInstance().setMediaItems(adapter.getData());
        result.selectedItems = adapter.getSelectedItems();
    }

    /**
     * Spacing is 0.5dp in pixels, and the three columns get insets of (0, 2s), (s, s) and (2s, 0).
     * Every cell loses 2s of width, so all widths stay equal, and each gap between neighbours is
     * 3s. With s = 1px, both gaps are 3px.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public GalleryAdapter adapter;
        public int spacing;

        public GridSpacingDecoration(GalleryAdapter adapter, Context cxt) {
            spacing = ScreenUtil.dpToPx(cxt, 0.5f);
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) return;

            int item_count  = adapter.getItemCount();
            int position    = parent.getChildAdapterPosition(view);

            // A view being removed reports NO_POSITION (-1); such views, and any index past the
            // data, keep their current offsets.
            if (position < 0 || position >= item_count) return;

            // Must match the span count given to SafeGridLayoutManager in onCreate.
            int column_count = 3;

            switch (position % column_count) {
                case 0: {
                    outRect.left    = 0;
                    outRect.right   = 2 * spacing;
                } break;
                case 1: {
                    outRect.left    = spacing;
                    outRect.right   = spacing;
                } break;
                case 2: {
                    outRect.left  = 2 * spacing;
                    outRect.right = 0;
                } break;
            }

            // The first row gets no top margin
            if (position < column_count) {
                outRect.top = 0;
            } else {
                outRect.top = 2 * spacing;
            }

            // Number of cells in the last row. With 7 items, 7 % 3 = 1, so only position 6 gets a
            // bottom inset. With 9 items the remainder 0 becomes 3, so positions 6 to 8 get it.
            int lastLineIndex = item_count % column_count;
            if (lastLineIndex == 0) {
                lastLineIndex = column_count;
            }
            // The last row gets a bottom margin
            if (position >= item_count - lastLineIndex) {
                outRect.bottom = 2 * spacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
