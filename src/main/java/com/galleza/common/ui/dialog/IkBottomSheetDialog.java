/*
 * Shows a menu pinned to the bottom of the screen, with slide-and-fade animations when it appears
 * and when it closes. MenuBuilder fills it with MenuItem entries in a ListView, through
 * MenuFactory and MenuItemAdapter. MenuTitleBuilder instead hands message and item lists to
 * MessageMenuFactory, which lays each one out as its own view in a LinearLayout. Both builders
 * route item clicks to an OnMenuItemClickListener with the dialog and the item index, and route
 * the negative button to its listener followed by dismiss. The dialog remembers its content view
 * so the animations can run on it, and dismiss closes the window only after the exit animation
 * ends.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galleza.common.ui.R;

import java.util.ArrayList;
import java.util.List;

import sdk.core.common.ui.screen.ScreenUtil;

public class IkBottomSheetDialog extends BaseDialog {

    /**
     * Takes a context but stores nothing and offers no setters.
     */
    public static class Builder {
        public Builder(Context context) {
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(DialogInterface dialog, int which);
    }

    public static class MenuItem {
        public String text;
        /**
         * 0 means no color was given, and MenuItemAdapter then uses its fixed default text color.
         */
        public int color;

        public MenuItem() {
        }

        public MenuItem(String text) {
            this.text = text;
        }

        public MenuItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /** The menu item under the name some callers build it by. */
    public static class ItemBean extends MenuItem {
        public ItemBean(String text, int color) {
            super(text, color);
        }
    }

    /**
     * <p>消息列表</p>
     * <p>选项列表</p>
     * <p>取消按钮</p>
     */
    public static class MessageMenuFactory implements MenuContent {
        /**
         * Inflated with the passed ViewGroup as parent for layout params only, not attached to it.
         * The caller has to place it, as MenuTitleBuilder.create does through setContentView.
         */
        public View rootView;
        public LinearLayout listLayout;

        /**
         * Messages are shown above items and cannot be clicked; only items report a selection.
         */
        public List<CharSequence> messages/*消息文案表*/, items/*选项表*/;
        public Button negativeButton;
        /**
         * Rebuilt on each rebuildItems call. It holds the message views, then the item views, in
         * display order, without the divider views.
         */
        public List<View> itemViews;
        public OnItemSelectListener itemSelectListener;

        public MessageMenuFactory(Context context, ViewGroup rootView) {
            this.rootView = LayoutInflater.from(context)
                    .inflate(R.layout.ik_bottom_message_menu_dialog, rootView, false);

            listLayout = (LinearLayout) this.rootView.findViewById(R.id.list_layout);
            negativeButton = (Button) this.rootView.findViewById(R.id.negative_button);
        }


        @FunctionalInterface
        public interface OnItemSelectListener {
            /**
             * sectionIndex counts within items only, so messages shown ahead of the items do not
             * shift it.
             */
            void onItemSelected(int sectionIndex);
        }

        public void setOnItemSelectListener(OnItemSelectListener listener) {
            this.itemSelectListener = listener;
        }

        public void setNegativeButton(CharSequence text, int color, View.OnClickListener listener) {
            negativeButton.setText(text);
            // A color of 0 keeps the button's own text color from its layout.
            if (color != 0) {
                negativeButton.setTextColor(color);
            }
            negativeButton.setOnClickListener(listener);
        }

        public View getView() {
            return rootView;
        }

        public void setData(SparseArray<List<CharSequence>> array) {
            // Key 1 holds the messages and key 2 the items. A missing key leaves that list null,
            // which rebuildItems treats as empty.
            messages = array.get(/*消息表标识符*/1);
            items = array.get(/*选项表标识符*/2);
            rebuildItems();
        }

        /**
         * Clears the layout, then builds one view per message and one per item. A lone view gets
         * the single background. Otherwise the first view gets top, the last gets bottom and the
         * rest get middle, with a divider after every view except the last. For example, three
         * views produce top, divider, middle, divider, bottom.
         */
        public final void rebuildItems() {
            //clear
            if (listLayout.getChildCount() > 0) {
                listLayout.removeAllViews();
            }
            // Reset even when there is nothing to show, so it never keeps views from an earlier
            // build.
            itemViews = new ArrayList<>();
            if (getItemCount() == 0) {
                return;
            }
            /*itemViews add*/
            if (messages != null && !messages.isEmpty()) {
                for (CharSequence text : messages) {
                    TextView mv = (TextView) LayoutInflater.from(listLayout.getContext())
                            .inflate(R.layout.ik_bottom_menu_list_message_item, listLayout, false);
                    mv.setText(text);
                    itemViews.add(mv);
                }
            }
            if (items != null && !items.isEmpty()) {
                final int count = items.size();
                for (int i = 0; i < count; ++i) {
                    CharSequence item = items.get(i);
                    //add item
                    TextView iv = (TextView) LayoutInflater.from(listLayout.getContext())
                            .inflate(R.layout.ik_bottom_menu_list_item, listLayout, false);
                    iv.setText(item);
                    // Copied into a final local so each click listener reports its own position
                    // within items.
                    final int index = i;
                    iv.setOnClickListener(v -> {
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemSelected(index);
                        }
                    });
                    itemViews.add(iv);
                }
            }
            /*item style*/
            if (itemViews.size() == 1) {
                View item = itemViews.get(0);
                item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_single);
                listLayout.addView(item);
            } else {
                final int count = itemViews.size();
                for (int i = 0; i < count; ++i) {
                    View item = itemViews.get(i);
                    // A divider follows the first view here. With exactly two views the second one
                    // takes the bottom branch, so no divider trails it.
                    if (i == 0) {
                        item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_top);
                        listLayout.addView(item);
                        //divide view
                        View divide = LayoutInflater.from(listLayout.getContext())
                                .inflate(R.layout.ik_bottom_menu_list_divide, listLayout, false);
                        listLayout.addView(divide);
                    } else if (i == count - 1) {
                        item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_bottom);
                        listLayout.addView(item);
                    } else {
                        item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_middle);
                        listLayout.addView(item);
                        //divide view
                        View divide = LayoutInflater.from(listLayout.getContext())
                                .inflate(R.layout.ik_bottom_menu_list_divide, listLayout, false);
                        listLayout.addView(divide);
                    }
                }
            }
        }


        /*返回总的条目数量*/
        public final int getItemCount() {
            // Sums both lists, counting a null list as 0. When this is 0, rebuildItems stops after
            // clearing.
            int count = 0;
            if (messages != null) {
                count += messages.size();
            }
            if (items != null) {
                count += items.size();
            }
            return count;
        }
    }

    /**
     * <p>选项列表</p>
     * <p>取消按钮</p>
     */
    public static class MenuTitleBuilder {
        /**
         * Only items has a setter here. create reads messages as it stands, so it may be null.
         */
        public List<CharSequence> messages/*消息文案表*/, items/*选项表*/;

        public OnMenuItemClickListener itemClickListener;

        public DialogInterface.OnClickListener negativeListener;
        public Context context;
        public CharSequence negativeText;
        /**
         * 0 leaves the negative button's own text color.
         */
        public int negativeColor;


        public MenuTitleBuilder(Context context) {
            this.context = context;
        }

        public MenuTitleBuilder setItems(List<CharSequence> items, OnMenuItemClickListener onMenuItemClickListener) {
            // Copies the list, so later changes to the caller's list do not reach the menu.
            this.items = new ArrayList<>(items);
            this.itemClickListener = onMenuItemClickListener;
            return this;
        }

        public MenuTitleBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, /*系统默认*/0, listener);
        }

        public MenuTitleBuilder setNegativeButton(CharSequence text, int color, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            this.negativeColor = color;
            return this;
        }

        public IkBottomSheetDialog create() {
            final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);
            // Forwards the selected item index to the OnMenuItemClickListener together with the
            // dialog. An item click does not dismiss the dialog.
            MessageMenuFactory.OnItemSelectListener itemSelectListener = index -> {
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(dialog, index);
                }
            };
            //create
            MessageMenuFactory mf = new MessageMenuFactory(context, (ViewGroup) dialog.getContentView());
            SparseArray<List<CharSequence>> array = new SparseArray<>();
            // These keys must match the ones MessageMenuFactory.setData reads.
            array.put(1, messages);
            array.put(2, items);
            mf.setData(array);
            mf.setOnItemSelectListener(itemSelectListener);
            // The negative listener runs before dismiss, and dismiss runs even when no listener is
            // set.
            mf.setNegativeButton(negativeText, negativeColor, v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });

            // The menu fills the window's width and wraps its own height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //add menu fragment to root view
            dialog.setContentView(mf.getView(), lp);
            return dialog;
        }
    }

    /**
     * <p>没有标题文案</p>
     * <p>选项列表</p>
     * <p>取消按钮</p>
     */
    public static class MenuBuilder {
        /**
         * Each string passed to setItems becomes a MenuItem with color 0.
         */
        public List<MenuItem> items;

        public OnMenuItemClickListener itemClickListener;

        public DialogInterface.OnClickListener negativeListener;
        public Context context;
        public CharSequence negativeText;
        public int negativeColor;


        public MenuBuilder(Context context) {
            this.context = context;
        }

        public MenuBuilder setItems(List<String> items, OnMenuItemClickListener onMenuItemClickListener) {

            List<MenuItem> list = new ArrayList<>();
            for (String s : items) {
                list.add(new MenuItem(s));
            }

            this.items = list;
            this.itemClickListener = onMenuItemClickListener;
            return this;
        }

        public MenuBuilder setMenuItems(List<MenuItem> items, OnMenuItemClickListener onMenuItemClickListener) {
            // Copied, so the caller can change its list afterwards without affecting this builder.
            this.items = new ArrayList<>(items);
            this.itemClickListener = onMenuItemClickListener;
            return this;
        }

        /** {@link #setMenuItems} under the name the family member menu calls. */
        public MenuBuilder setItems2(List<MenuItem> items, OnMenuItemClickListener onMenuItemClickListener) {
            return setMenuItems(items, onMenuItemClickListener);
        }

        public MenuBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, /*系统默认*/0, listener);
        }

        public MenuBuilder setNegativeButton(CharSequence text, int color, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            this.negativeColor = color;
            return this;
        }

        public IkBottomSheetDialog create() {
            final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position comes straight from the ListView and matches the index in items. An
                    // item click does not dismiss the dialog.
                    itemClickListener.onMenuItemClick(dialog, position);
                }
            };
            //create
            MenuFactory mf = new MenuFactory(context);
            mf.setItems(items);
            mf.setOnItemClickListener(listener);
            mf.setNegativeButton(negativeText, negativeColor, v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //add menu fragment to root view
            dialog.setContentView(mf.getView(), lp);
            return dialog;
        }

        public IkBottomSheetDialog show() {
            final IkBottomSheetDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /** {@link #show} under the name the family member menu calls. */
        public IkBottomSheetDialog show2() {
            return show();
        }

    }

    public static class MenuFactory implements MenuContent {

        public ListView listView;
        public View view;
        public Button negativeButton;


        public MenuFactory(Context context) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.ik_bottom_menu_dialog, null);
            listView = (ListView) view.findViewById(R.id.listview);
            negativeButton = (Button) view.findViewById(R.id.negative_button);
        }

        public void setItems(List<MenuItem> items) {
            // A new adapter is made on each call, and it copies the list it is given.
            MenuItemAdapter adapter = new MenuItemAdapter(items);
            listView.setAdapter(adapter);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            listView.setOnItemClickListener(listener);
        }

        public void setNegativeButton(CharSequence text, int color, View.OnClickListener listener) {
            negativeButton.setText(text);
            if (color != 0) {
                negativeButton.setTextColor(color);
            }
            negativeButton.setOnClickListener(listener);
        }

        public View getView() {
            return view;
        }

    }

    public static class MenuItemAdapter extends BaseAdapter {
        public List<MenuItem> items;

        public MenuItemAdapter(List<MenuItem> items) {
            // Copies the list, so later changes to the caller's list do not reach the ListView.
            this.items = new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps a position to a background shape: 3 when there is only one item, 0 for the first, 2
         * for the last and 1 otherwise. With four items the types are 0, 1, 1, 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (getCount() == 1) {
                return 3;
            }
            if (position == 0) {
                return 0;
            }
            if (position == getCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ik_bottom_menu_list_item, parent, false);
            } else {
                textView = (TextView) convertView;
            }
            // The background is set again on every bind, because a recycled view may come from a
            // different position.
            applyItemBackground(textView, getItemViewType(position));
            String text = items.get(position).text;
            // A null text is shown as an empty string.
            text = text == null ? "" : text;
            textView.setText(text);
            // A color of 0 counts as unset and gets the fixed default. Any other value is applied
            // as given, so a color whose int value is exactly 0 cannot be chosen.
            int color = items.get(position).color;
            if (color != 0) {
                textView.setTextColor(color);
            } else {
                // The default is set explicitly every time, so a recycled view never keeps another
                // item's color.
                textView.setTextColor(Color.parseColor("#0076FF"));
            }
            return textView;
        }

        /**
         * Values outside 0 to 3 leave the background untouched.
         */
        public final void applyItemBackground(View view, int itemType) {
            switch (itemType) {
                case 0:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_top);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_middle);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_bottom);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_single);
                    break;
                default:
                    break;

            }
        }
    }

    public interface BottomSheetShowListener {
        void onShow();
    }

    /**
     * Called from show right after the enter animation starts, not when it ends.
     */
    public BottomSheetShowListener showListener;

    public void setOnBottomSheetShowListener(BottomSheetShowListener listener) {
        this.showListener = listener;
    }

    public IkBottomSheetDialog(Context context) {
        super(context, R.style.IkBottomSheetDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor view's padding is zeroed so the content reaches the edges of the window.
        int verticalMargin = 0;
        int horizontalMargin = 0;
        getWindow().getDecorView().setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // The width becomes the smaller screen dimension, so in landscape the sheet is as wide as
        // the screen is tall. For example, a 1920 by 1080 screen gives a width of 1080, centered
        // at the bottom by the gravity.
        int width = ScreenUtil.getScreenWidth(getContext());
        int height = ScreenUtil.getScreenHeight(getContext());
        // use the smaller of the two dimensions
        if (width >= height) {
            width = height;
        }
        layoutParams.width = width;

        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(View view) {
        // Every setContentView overload records its view in contentView, for the animations and
        // for getContentView.
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated here rather than passing the ID to the base class, so the resulting view is
        // known and can be animated.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public View contentView;
    /**
     * Set true from onAnimationStart of the exit animation, not at the moment dismiss is called,
     * and set back to false at its end.
     */
    public boolean animating = false;

    @Override
    public void show() {
        // super.show runs first, so the window and its content exist before the enter animation
        // starts.
        super.show();
        playEnterAnimation();
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // A dismiss call during the exit animation is ignored. The real close comes from the
        // animation's end.
        if (animating) {
            return;
        }
        playExitAnimation();
    }

    public final void playExitAnimation() {
        if (contentView == null) {
            return;
        }
        Runnable finishRun = new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls the base class dismiss directly, which skips this class's animated
                    // dismiss. Any exception it throws is caught and not rethrown.
                    IkBottomSheetDialog.super.dismiss();
                } catch (Exception e) {
                    String message = "dismiss error\n" + Log.getStackTraceString(e);
                }
            }
        };
        // A height of 0 means the view has no laid-out size, so there is nothing to animate and
        // the dialog closes at once.
        if (contentView.getHeight() == 0) {
            finishRun.run();
            return;
        }

        // Moves the view down by its own full height while fading it out, over 200 ms.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(alphaAnim);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(200);
        // fillAfter keeps the view at its end state, off-screen and transparent, until the posted
        // close runs.
        animSet.setFillAfter(true);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // The close is posted rather than run inside the callback, so it happens after the
                // animation pass has finished.
                contentView.post(finishRun);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animSet);
    }

    public final void playEnterAnimation() {
        if (contentView == null) {
            return;
        }
        // Slides up from one full own height below its place while fading in, the reverse of the
        // exit animation.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(alphaAnim);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(200);
        animSet.setFillAfter(true);
        contentView.startAnimation(animSet);
    }

    /**
     * A marker with no methods, implemented by both content factories.
     */
    public static interface MenuContent {

    }
}
