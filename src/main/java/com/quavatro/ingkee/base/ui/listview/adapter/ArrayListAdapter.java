/*
 * Subclasses give the count and items through BaseAdapter and the row holders through
 * createViewHolder. getView makes a holder only for a new row and stores it in the row's tag, so
 * recycled rows reuse their holder.
 */
package com.quavatro.ingkee.base.ui.listview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter whose rows are view holders that bind one item each. */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected final Activity activity;

    public ArrayListAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract ViewHolder<T> createViewHolder(int position, LayoutInflater inflater);

    public abstract void setData(List<T> items);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder<T> holder;
        if (convertView == null) {
            holder = createViewHolder(position, LayoutInflater.from(activity));
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            // The tag was set by this adapter when the row was made.
            holder = (ViewHolder<T>) convertView.getTag();
        }
        // Runs for new and reused rows alike, so a holder must set every view it changes.
        holder.bindData((T) getItem(position), position);
        return convertView;
    }

    public interface ViewHolder<T> {
        View getView();

        void bindData(T item, int position);
    }

    /** A holder inflated from its layout. */
    public abstract static class BaseViewHolder<T> implements ViewHolder<T> {
        private final View view;

        public BaseViewHolder(LayoutInflater inflater) {
            // getLayoutId runs inside this constructor, before a subclass's fields are set; with
            // no parent, the root's layout_ attributes are not applied.
            view = inflater.inflate(getLayoutId(), null);
        }

        public abstract int getLayoutId();

        public View findView(int id) {
            return view.findViewById(id);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
