/*
 * The adapter keeps the list it is given, not a copy, so appendItem and insertItem change the
 * caller's list and tell the RecyclerView which row was added.
 */
package com.quavatro.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import lib.shared.core.common.ui.list.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of T whose rows the subclass makes. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    private List<T> data = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract BaseViewHolder createItemHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // Must not be null, as getItemCount reads its size; a list that cannot grow makes the add
        // methods throw.
        this.data = data;
        notifyDataSetChanged();
    }

    public void appendItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void insertItem(T item, int position) {
        // position can be 0 to the current size; 0 puts the item first.
        data.add(position, item);
        notifyItemInserted(position);
    }
}
