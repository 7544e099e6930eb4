/*
 * Supplies share-menu cells to a list view. items holds the entries, and each ShareItemHolder
 * binds one ShareItem to a title, an icon, an optional remote thumbnail and a selected badge.
 * Thumbnails come from findIcon, which matches the item's title against the platform names of the
 * template manager's marks. A click runs the bound item's performAction and hides the badge.
 */
package share.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.ingkee.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.ingkee.mechanism.newshare.entity.MarksModel;
import com.quavatro.ingkee.mechanism.newshare.template.TemplateManager;
import com.quavatro.meelivevideo.R;

import track.core.util.CollectionUtils;
import app.share2.SharePlatformNames;
import app.core.kit.module.thumb.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends ArrayListAdapter<ShareItem> {

    /**
     * Backing list read by getCount and getItem and refilled by setData.
     */
    public ArrayList<ShareItem> items = new ArrayList<>();

    public ShareItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder<ShareItem> createViewHolder(int position, LayoutInflater inflater) {
        return new ShareItemHolder(inflater);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        // Out-of-range positions get a fresh placeholder with an empty title, icon 0 and a no-op
        // action instead of null or an exception.
        if (position < items.size() && position >= 0) {
            return items.get(position);
        }
        return new ShareItem("", 0) {
            @Override
            public void performAction() {

            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        return super.getView(position, convertView, root);
    }

    @Override
    public void setData(List<ShareItem> newItems) {
        // A null or empty list is ignored and the previous items stay, so setData cannot be used
        // to clear the adapter.
        if (!CollectionUtils.isEmpty(newItems)) {
            items.clear();
            items.addAll(newItems);
        }
    }

    public class ShareItemHolder extends BaseViewHolder<ShareItem> implements View.OnClickListener {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public ImageView iconView;
        public ImageView selectedIcon;
        public SimpleDraweeView thumbView;

        public ShareItem item;


        public ShareItemHolder(LayoutInflater inflater) {
            super(inflater);
            bindViews();
        }

        @Override
        public int getLayoutId() {
            return 2131493284;
        }

        public final void bindViews() {
            itemLayout = (RelativeLayout) findView(R.id.item_layout);
            titleView = (TextView) findView(R.id.title);
            iconView = (ImageView) findView(R.id.icon);
            thumbView = (SimpleDraweeView) findView(R.id.thumb);
            selectedIcon = (ImageView) findView(R.id.selected_icon);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // item is null until the first bindData, so clicks before that do nothing.
            if (item != null) {
                item.performAction();
                // The badge is hidden at once, whether or not performAction changes the item's
                // selected flag.
                selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(ShareItem shareItem, int position) {
            if (shareItem == null) {
                return;
            }
            this.item = shareItem;
            titleView.setText(shareItem.getTitle());
            iconView.setImageResource(shareItem.getIconRes());


            // findIcon runs twice per bind, once for this test and once for the URL to load; an
            // empty string means no mark matched.
            if (!TextUtils.isEmpty(findIcon(shareItem.getTitle()))) {
                int p = position + 1;
                // p is the 1-based position, so the margin applies to every fourth cell: position
                // 3 gives p 4 and position 7 gives p 8.
                if (p > 3 && p % 4 == 0) {
                    Resources resource = thumbView.getContext().getResources();

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
                    params.rightMargin = (int) resource.getDimension(R.dimen.dimens_dip_3);
                    thumbView.setLayoutParams(params);
                }

                thumbView.setVisibility(View.VISIBLE);
                ThumbnailLoader.load(findIcon(shareItem.getTitle()), thumbView);
            } else {
                thumbView.setVisibility(View.GONE);
            }

            // Badge visibility is set from isSelected on every bind, so a reused holder does not
            // carry over an earlier item's badge.
            if (shareItem.isSelected()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the icon of the first mark whose platform name equals title. It returns an empty
         * string when the marks list is null or empty or nothing matches. title must not be null.
         */
        public final String findIcon(String title) {
            String url = "";
            ArrayList<MarksModel> list = TemplateManager.getInstance().getMarks();
            if (list != null && !list.isEmpty()) {
                for (MarksModel model : list) {
                    if (title.equals(SharePlatformNames.getPlatformName(model.platform))) {
                        url = model.icon;
                        break;
                    }
                }
            }

            return url;
        }
    }
}
