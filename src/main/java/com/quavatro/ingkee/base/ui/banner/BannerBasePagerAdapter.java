package com.quavatro.ingkee.base.ui.banner;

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

    public abstract ViewHolder<T> onCreateViewHolder();

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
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

        public abstract int getLayoutId();

        public abstract void bindViews(View pagerView);

        public abstract void bindData(T data, int position);

        View createView(ViewGroup container) {
            itemView = inflater.inflate(getLayoutId(), container, false);
            bindViews(itemView);
            return itemView;
        }
    }
}
