/*
 * The constructor inflates the layout and hooks the pager's page changes to onPageSelected; the
 * first setData makes the adapter and routes its taps to onItemClick. Autoplay is one runnable on
 * the main looper that turns the page and posts itself again.
 */
package com.quavatro.ingkee.base.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.galleza.lovemeet.R;

import java.util.List;

/**
 * A banner: the pages of its adapter in a pager (id bannerViewPager in its layout), turning to the
 * next page every few seconds while playing; a tap on a page is an item click.
 */
public abstract class BaseBannerView<T> extends FrameLayout {

    private static final long INTERVAL = 3000;

    protected ViewPager mViewPager;
    protected BannerBasePagerAdapter<T> mAdapter;
    protected Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no page or only one, the pager is left alone, but the loop keeps posting.
            if (mAdapter != null && mAdapter.getCount() > 1) {
                // Wraps to the first page: with 3 pages, page 2 goes to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs inside the constructor, before a subclass's own fields are set, so its getLayoutId
        // must not depend on them.
        initView();
    }

    public abstract int getLayoutId();

    public abstract int getReallyHeight();

    public abstract BannerBasePagerAdapter<T> onCreateAdapter();

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mViewPager = findViewById(R.id.bannerViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseBannerView.this.onPageSelected(position);
            }
        });
    }

    /** The adapter is made with the first data, once the view's sizes are set. */
    public void setData(List<T> list) {
        if (mAdapter == null) {
            mAdapter = onCreateAdapter();
            mAdapter.itemClick = this::onItemClick;
            mViewPager.setAdapter(mAdapter);
        }
        mAdapter.setData(list);
        if (!mAdapter.getData().isEmpty()) {
            // Reports the current page directly, since a pager that stays on the same index fires
            // no page change.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    public void onPageSelected(int position) {
    }

    public void onItemClick(View view, int position) {
    }

    public void startLoop() {
        // Removing first keeps at most one pending turn, however often startLoop is called.
        stopLoop();
        handler.postDelayed(next, INTERVAL);
    }

    public void stopLoop() {
        handler.removeCallbacks(next);
    }

    public void startAutoPlay() {
        startLoop();
    }

    public void stopAutoPlay() {
        stopLoop();
    }

}
