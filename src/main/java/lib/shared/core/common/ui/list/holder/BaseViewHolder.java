package lib.shared.core.common.ui.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row that binds one item of type T. */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public void onBind(T item, int position) {
    }
}
