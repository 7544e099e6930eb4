/*
 * Forwards touches that start in an enlarged area around a delegate view to that view, so a small
 * control can react to presses beside it. On ACTION_DOWN it records whether the press fell inside
 * the view's layout box grown by the margins in mBounds. Later events of the gesture go to the
 * delegate only if that press did. Each forwarded event is moved to the view's center, or off the
 * view once the finger leaves the box plus the touch slop.
 */
package app.common.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 本类允许扩大Touch Area.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

    public View        mDelegateView;
    public Rect        mBounds;
    public Rect        mExpandedBounds;
    public boolean     mTouchInside;
    public int         mTouchSlop;

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);

        mBounds = bounds;
        // A non-null delegate view is required here to read the scaled touch slop from its
        // context.
        mTouchSlop = ViewConfiguration.get(delegateView.getContext())
                .getScaledTouchSlop();
        mExpandedBounds = new Rect(mBounds);
        mExpandedBounds.inset(-mTouchSlop, -mTouchSlop);
        mDelegateView = delegateView;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean sendToDelegate = false;
        boolean hit = true;

        int x = (int)event.getX();
        int y = (int)event.getY();

        // mBounds holds the extra margin on each side of the delegate view
        Rect tempCopy = new Rect(
                mDelegateView.getLeft() - mBounds.left,
                mDelegateView.getTop() - mBounds.top,
                mDelegateView.getRight() + mBounds.right,
                mDelegateView.getBottom() + mBounds.bottom);

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                mTouchInside = tempCopy.contains(x, y);
                sendToDelegate = mTouchInside;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                sendToDelegate = mTouchInside;
                if (sendToDelegate) {
                    // Example: a view at left 100, top 50, right 200, bottom 150 with 10 on every
                    // side of mBounds gives 90,40,210,160. With a slop of 8, a MOVE must stay
                    // inside 82,32,218,168 to count as a hit.
                    tempCopy = new Rect(tempCopy);
                    tempCopy.inset(-mTouchSlop, -mTouchSlop);
                    hit = tempCopy.contains(x, y);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = mTouchInside;
                // CANCEL is still forwarded when the gesture began inside, and the flag is cleared
                // so the next gesture starts fresh.
                mTouchInside = false;
                break;
        }//end of switch

        if (sendToDelegate) {
            View delegate = mDelegateView;

            if (hit) {
                // Centering the point makes the delegate treat any hit as a touch on itself,
                // whatever the real coordinates.
                event.setLocation(delegate.getWidth() / 2,
                        delegate.getHeight() / 2);
            } else {
                // Minus twice the slop places the point outside the delegate, so it sees the
                // finger as having left its bounds.
                int offset = -(mTouchSlop * 2);
                event.setLocation(offset, offset);
            }
            return delegate.dispatchTouchEvent(event);
        }//end of if (sendToDelegate)
        return false;
    }//end of onTouchEvent
}//end of class
