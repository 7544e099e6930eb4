/*
 * Shows a paged emoji keyboard: a ViewPager of grid pages with an indicator, filled from
 * EmojiList.EMOJI_4 once the view has been set up. Each page holds columns * rows - 1 emojis plus
 * a delete cell in the last slot. Taps on the delete cell go to the backspace listener and other
 * taps go to the emoji listener. The static helpers insertEmoji and deleteBackward edit an
 * EditText and can be called from those listeners. Both listeners are dropped when the view leaves
 * the window.
 */
package com.galleza.lovemeet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.ingkee.common.widget.emoji.EmojiIndicatorView;
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon;

import app.common.base.widget.emoji.data.source.EmojiList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiconView extends CustomBaseViewLinear {
  public OnEmojiconBackspaceClickedListener backspaceListener;
  public OnEmojiconClickedListener emojiClickedListener;
  public int columns = 7;
  public EmojiIndicatorView indicatorView;
  public List<Emojicon> emojicons;
  public InkeViewPager viewPager;
  public int rows = 3;
  public ArrayList<View> pages = new ArrayList<>();

  public EmojiconView(Context context) {
    super(context);
  }

  public EmojiconView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Builds a key event from fixed values and dispatches it to the field, so the field handles it
   * as if the key were typed.
   */
  public static void deleteBackward(EditText editText) {
    KeyEvent event = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
    editText.dispatchKeyEvent(event);
  }

  public static EmojiIndicatorView getIndicatorView(EmojiconView view) {
    return view.indicatorView;
  }

  public static void insertEmoji(EditText editText, Emojicon emojicon) {
    if (editText != null) {
      if (emojicon == null) {
        return;
      }
      int start = editText.getSelectionStart();
      int end = editText.getSelectionEnd();
      // A negative selection start means the field has no cursor, so the emoji is appended at the
      // end.
      if (start < 0) {
        editText.append(emojicon.getEmoji());
        return;
      }
      // min and max make a reversed selection work: start 5 and end 2 replace characters 2 to 5,
      // while equal values just insert at the cursor.
      editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
    }
  }

  public final void showEmojis() {
    this.emojicons = Arrays.asList(EmojiList.EMOJI_4);
    showPages(this.emojicons);
  }

  public final void updateIndicator(List<Emojicon> list) {
    this.indicatorView.setIndicatorCount(countPages(list));
  }

  @Override
  public void initView() {
    this.viewPager = ((InkeViewPager) findViewById(2131296698));
    this.indicatorView = ((EmojiIndicatorView) findViewById(2131296697));
    // Deferred with post so the pages are built on a later pass of the UI thread, after this setup
    // has finished.
    post(
        new Runnable() {
          @Override
          public void run() {
            showEmojis();
          }
        });
  }

  @Override
  public int getLayoutId() {
    return 2131492945;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears both listeners so the detached view holds no reference to its callers.
    this.backspaceListener = null;
    this.emojiClickedListener = null;
  }

  public void setOnEmojiconBackspaceClickedListener(
      OnEmojiconBackspaceClickedListener listener) {
    this.backspaceListener = listener;
  }

  public void setOnEmojiconClickedListener(
      OnEmojiconClickedListener listener) {
    this.emojiClickedListener = listener;
  }

  public final int countPages(List<Emojicon> list) {
    int size = list.size();
    int columns = this.columns;
    int rows = this.rows;
    // One slot per page is the delete cell, so each page takes columns * rows - 1 emojis. With 7
    // by 3 that is 20, and 45 emojis give 2 full pages plus a remainder of 5, so 3 pages; an empty
    // list gives 0.
    int remainder = size % (columns * rows - 1);
    int fullPages = size / (columns * rows - 1);
    int pageCount = fullPages;
    if (remainder != 0) {
      pageCount = fullPages + 1;
    }
    return pageCount;
  }

  @SuppressLint("InflateParams")
  public final View createGridPage(int index, final List<Emojicon> emojicons) {
    GridView gridView = (GridView) ((LayoutInflater) this.context.
            getSystemService("layout_inflater")).inflate(2131492944, null).
            findViewById(2131296534);
    // Each page holds columns * rows - 1 emojis, padded with nulls, plus a trailing delete key.
    ArrayList<Emojicon> pageItems = new ArrayList<>(emojicons.subList((this.columns * this.rows - 1) * index,
        (this.columns * this.rows - 1) * (index + 1) > emojicons.size() ? emojicons.size() : (index + 1) * (this.columns * this.rows - 1)));
    // Example: page 2 of 45 emojis takes the sublist from 40 to 45 and then gets 15 nulls, so the
    // delete cell lands at position 20.
    if (pageItems.size() < this.columns * this.rows - 1) {
      index = pageItems.size();
      while (index < this.columns * this.rows - 1) {
        pageItems.add(null);
        index += 1;
      }
    }
    Emojicon deleteItem = new Emojicon();
    deleteItem.isDelete = true;
    pageItems.add(deleteItem);
    EmojiAdapter adapter = new EmojiAdapter(pageItems, this.context);
    gridView.setAdapter(adapter);
    gridView.setNumColumns(this.columns);
    gridView.setOnItemClickListener((parent, view, position, id) -> {
      // The delete cell is recognised by its position, not by isDelete. Padding cells reach the
      // emoji listener as null items, which insertEmoji ignores.
      if (position == this.columns * this.rows - 1) {
        if (this.backspaceListener != null) {
          this.backspaceListener.onBackspaceClicked();
        }
      } else if (this.emojiClickedListener != null) {
        this.emojiClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
      }
    });
    return gridView;
  }

  public final void showPages(List<Emojicon> emojicons) {
    // The indicator count is set before the pages are rebuilt, and a fresh adapter replaces any
    // earlier one.
    updateIndicator(emojicons);
    this.pages.clear();
    int i = 0;
    while (i < countPages(emojicons)) {
      this.pages.add(createGridPage(i, emojicons));
      i += 1;
    }
    EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(this.pages);
    this.viewPager.setAdapter(pagerAdapter);
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      // Remembers the last selected page so switchIndicator gets both the old and the new
      // position.
      public int previousPage = 0;

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        EmojiconView.getIndicatorView(EmojiconView.this).switchIndicator(this.previousPage, position);
        this.previousPage = position;
      }
    });
  }

  public static abstract interface OnEmojiconBackspaceClickedListener {
    public abstract void onBackspaceClicked();
  }

  public static abstract interface OnEmojiconClickedListener {
    public abstract void onEmojiconClicked(Emojicon emojicon);
  }

  public class EmojiAdapter extends BaseAdapter {
    public Context context;
    public List<Emojicon> emojicons;

    public EmojiAdapter(List<Emojicon> list, Context context) {
      this.emojicons = list;
      this.context = context;
    }

    @Override
    public int getCount() {
      return this.emojicons.size();
    }

    @Override
    public Object getItem(int position) {
      return this.emojicons.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(int i, View parentView, ViewGroup parent) {
      ViewHolder holder;
      // Reuses a recycled cell through its ViewHolder tag; a new cell is inflated and tagged only
      // when none is passed in.
      if (parentView == null) {
        holder = new ViewHolder();
        parentView = LayoutInflater.from(this.context).inflate(2131492946, null);
        holder.emojiText = ((TextView) parentView.findViewById(2131296672));
        holder.emojiIcon = ((ImageView) parentView.findViewById(2131296671));
        parentView.setTag(holder);
      } else {
        holder = (ViewHolder) parentView.getTag();
      }
      Emojicon info = this.emojicons.get(i);
      if (info != null) {
        // The delete cell shows the icon and an emoji cell shows its text; null padding cells skip
        // both branches.
        if (info.isDelete) {
          holder.emojiIcon.setVisibility(View.VISIBLE);
          holder.emojiText.setVisibility(View.GONE);
        } else {
          holder.emojiIcon.setVisibility(View.GONE);
          holder.emojiText.setVisibility(View.VISIBLE);
          holder.emojiText.setText(info.getEmoji());
        }
      }
      return parentView;
    }

    public class ViewHolder {
      public ImageView emojiIcon;
      public TextView emojiText;
    }
  }

  /**
   * All pages are built up front and kept in the list; the pager only adds and removes those same
   * views.
   */
  public class EmojiPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public List<View> pages;

    public EmojiPagerAdapter(List<View> list) {
      this.pages = list;
    }

    @Override
    public int getCount() {
      return this.pages.size();
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
      ((ViewPager) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as its key, so identity is the match test.
      return view == object;
    }

    @Override
    public Object instantiateItem(View view, int position) {
      ((ViewPager) view).addView(this.pages.get(position));
      return this.pages.get(position);
    }
  }
}
