/*
 * Extends ViewPager so swiping can be disabled entirely or limited to one direction, and so a
 * LoopablePagerAdapter can appear endless. setAdapter wraps such an adapter in LoopPagerAdapter,
 * which reports the item count multiplied by infiniteRatio and folds each page position back into
 * range with modulo. Both touch entry points first ask isTouchAllowed, which tracks the down x and
 * checks a move's direction against the scrollDirection bit mask. The wrapper reads loopEnabled
 * and infiniteRatio on every call, so setEnableLoop notifies the adapter to make the pager re-read
 * the count.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import lib.common.base.ui.pager.LoopablePagerAdapter;

public class IkUIViewPager extends ViewPager {
    public boolean swipeable = true;
    public boolean loopEnabled = false;
    /**
     * Multiplier for the reported page count while looping. For example, 5 items with a ratio of
     * 100 give 500 pages.
     */
    public int infiniteRatio = 100;
    /**
     * Only updated when scrollDirection restricts a direction, since isTouchAllowed returns before
     * recording it otherwise.
     */
    public float downX;
    /**
     * Bit mask of B_FORWARD (1) and B_BACKWARD (2). The default of 3 allows both directions and
     * skips direction tracking.
     */
    public int scrollDirection = B_FORWARD + B_BACKWARD;

    public IkUIViewPager(Context context) {
        this(context, null);
    }

    public IkUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Asks for window insets to be dispatched again so a page added after the first layout
        // also receives them.
        ViewCompat.requestApplyInsets(this);
    }

    public int getInfiniteRatio() {
        return infiniteRatio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // isTouchAllowed runs first, so downX is recorded even while swipeable is false. When
        // swipeable is false, the base pager never sees the gesture.
        return isTouchAllowed(ev) && (swipeable && super.onInterceptTouchEvent(ev));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isTouchAllowed(ev) && (swipeable && super.onTouchEvent(ev));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only LoopablePagerAdapter instances are wrapped, so getAdapter then returns the wrapper
        // rather than the object passed in.
        if (adapter instanceof LoopablePagerAdapter) {
            super.setAdapter(new LoopPagerAdapter((LoopablePagerAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise the adapter is notified so the pager
     * picks up the new count.
     */
    public void setEnableLoop(boolean enableLoop) {
        if (loopEnabled != enableLoop) {
            loopEnabled = enableLoop;
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Not followed by a notification, so a new ratio reaches the pager only at its next data-set
     * change.
     */
    public void setInfiniteRatio(int infiniteRatio) {
        this.infiniteRatio = infiniteRatio;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public class LoopPagerAdapter extends PagerAdapter {

        public LoopablePagerAdapter wrapped;

        public LoopPagerAdapter(LoopablePagerAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Folds even when looping is off. In that case positions are already below the count
            // and the modulo leaves them unchanged.
            position = position % wrapped.getCount();
            return wrapped.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            if (loopEnabled && wrapped.getCount() != 0) {
                // With 3 items, page 7 maps to item 1 (7 % 3).
                position = position % wrapped.getCount();
            }
            return wrapped.getPageWidth(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return wrapped.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (loopEnabled && wrapped.getCount() != 0) {
                position = position % wrapped.getCount();
            }
            return wrapped.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            int count = wrapped.getCount();
            // Looping needs at least two items; a single item is reported as count 1 and never
            // repeats.
            return loopEnabled && count >= 2 ? count * infiniteRatio : count;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Passes the raw, unfolded position on to the wrapped adapter.
            wrapped.setPrimaryItem(container, position, object);
        }

        @Override
        public Parcelable saveState() {
            return wrapped.saveState();
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            // Observers registered through this wrapper are stored on the wrapped adapter, while
            // the base notification reaches only what this wrapper holds itself. Both calls are
            // therefore needed.
            super.notifyDataSetChanged();
            wrapped.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (loopEnabled && wrapped.getCount() != 0) {
                position = position % wrapped.getCount();
            }
            wrapped.destroyItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrapped.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrapped.isViewFromObject(view, object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            wrapped.restoreState(state, loader);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrapped.startUpdate(container);
        }
    }

    public final boolean canScrollForward() {
        // True when the forward bit is set in the mask.
        return (scrollDirection & B_FORWARD) == B_FORWARD;
    }

    public final boolean canScrollBackward() {
        return (scrollDirection & B_BACKWARD) == B_BACKWARD;
    }

    public final boolean isTouchAllowed(MotionEvent event) {
        // With both bits set there is nothing to check, so every event passes.
        if (scrollDirection == (B_FORWARD + B_BACKWARD)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float moveDx = event.getX() - downX;
                // A positive dx means the finger moved right, which goes back to the previous
                // page. For example, down at 100 and move at 140 gives dx 40, which is allowed
                // only if B_BACKWARD is set.
                if (moveDx > 0) {
                    return canScrollBackward();
                } else if (moveDx < 0) {
                    return canScrollForward();
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Up, cancel and any other action always pass, so a gesture can still end normally.
        return true;
    }

    private static final int B_FORWARD = 1 << 0;
    private static final int B_BACKWARD = 1 << 1;
}
