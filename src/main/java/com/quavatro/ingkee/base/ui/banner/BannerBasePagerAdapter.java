package com.quavatro.ingkee.base.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner, one per item; each page's view comes from a {@link ViewHolder} sized to the
 * banner.
 */
public abstract class BannerBasePagerAdapter<T> extends PagerAdapter {

    protected final int width;
    protected final int height;
    private final List<T> data = new ArrayList<>();
    /** Told of a tap on a page, with the item's index. */
    ItemClick itemClick;

    interface ItemClick {
        void onItemClick(View view, int position);
    }

    public BannerBasePagerAdapter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The holder of a new page; an adapter gives it here or in {@link #createViewHolder()}. */
    public ViewHolder<T> onCreateViewHolder() {
        return createViewHolder();
    }

    public ViewHolder<T> createViewHolder() {
        return null;
    }

    /** The most items the banner shows; the rest of a longer list is left out. */
    public int getPageSize() {
        return Integer.MAX_VALUE;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list.subList(0, Math.min(list.size(), getPageSize())));
        }
        notifyDataSetChanged();
    }

    /** The item index of a pager position. */
    public int getRealPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(getRealPosition(position));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder<T> holder = onCreateViewHolder();
        View view = holder.createView(container);
        int realPosition = getRealPosition(position);
        if (itemClick != null) {
            view.setOnClickListener(v -> itemClick.onItemClick(v, realPosition));
        }
        holder.bindData(getItem(position), realPosition);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Makes and fills the view of one page. */
    public abstract static class ViewHolder<T> {
        protected final LayoutInflater inflater;
        protected final int width;
        protected final int height;
        protected View itemView;

        public ViewHolder(LayoutInflater inflater, int width, int height) {
            this.inflater = inflater;
            this.width = width;
            this.height = height;
        }

        public ViewHolder(Context context, int width, int height) {
            this(LayoutInflater.from(context), width, height);
        }

        /** The page's layout; a holder gives it here or in {@link #getLayoutId2()}. */
        public int getLayoutId() {
            return getLayoutId2();
        }

        public int getLayoutId2() {
            return 0;
        }

        public void bindViews(View pagerView) {
        }

        /** Fills the page; a holder does it here or in {@link #bind}. */
        public void bindData(T data, int position) {
            bind(data, position);
        }

        public void bind(T data, int position) {
        }

        /** The page's view, once made. */
        public View getContentView() {
            return itemView;
        }

        View createView(ViewGroup container) {
            itemView = inflater.inflate(getLayoutId(), container, false);
            bindViews(itemView);
            return itemView;
        }
    }
}
