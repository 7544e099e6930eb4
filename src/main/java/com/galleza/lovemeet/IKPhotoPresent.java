/*
 * Shows a ShareListView in its own full-screen window through WindowManager and removes it on
 * back, on an outside touch or on a request from the view. bind links the view back to this
 * presenter, wraps it in an MDecorView and fetches the window manager. addToWindow then attaches
 * that decor view with layout params built from the option fields, and dismiss removes it unless
 * the listener claims the dismissal. bind must come before setData, addToWindow or dismiss, since
 * each depends on the view, decor view or window manager it sets. The option fields must be set
 * before addToWindow, because the flags are computed when the window is added.
 */
package com.galleza.lovemeet;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.report.IPresent;
import app.report.ShareItem;
import app.report.ShareListView;

import java.util.List;

public class IKPhotoPresent implements IPresent {
    /**
     * Window options read by buildWindowFlags each time addToWindow runs; fitsSystemWindows is
     * also applied to the decor view during bind.
     */
    public  boolean touchable = true;
    public  boolean dimEnabled = false;
    public  boolean layoutLimited = true;
    public  boolean layoutInScreen = true;
    public  boolean fitsSystemWindows = false;
    public  boolean hardwareAccelerated = true;
    public  boolean focusable = true;
    public WindowManager windowManager;
    /**
     * Optional hooks: onShow runs after a successful add, and onDismiss returning true keeps the
     * window open.
     */
    public IPresent.IListener dismissListener;
    public boolean forceNoLimits;
    public boolean notTouchModal;

    public Context context;
    public ShareListView view;
    public FrameLayout decorView;


    public IKPhotoPresent bind(Context context, ShareListView v){
        this.context = context;
        this.view = v;
        view.setPresent(this);
        try {
            // A view that is not an Android View fails the cast; decorView then stays null, so
            // addToWindow and removeFromWindow return early.
            wrapInDecorView((View)view);
        } catch (ClassCastException e){

        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return this;
    }

    public void removeFromWindow(){
        if(decorView == null){
            return;
        }
        try {
            // Removes synchronously; the IllegalArgumentException thrown when the decor view is
            // not attached is swallowed, so a second dismiss does nothing further.
            windowManager.removeViewImmediate(decorView);
        } catch (IllegalArgumentException e){
        }
    }

    public void addToWindow(){
        if(decorView == null){
            return;
        }

        try {
            // If adding fails for any reason the method returns before onShow, so the listener
            // hears only about windows that were actually added.
            windowManager.addView(decorView, createLayoutParams());
        } catch (Exception ignored){
            return;
        }
        if(dismissListener != null){
            dismissListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // With no listener, or a listener returning false, the removal goes ahead.
        if(dismissListener == null || !dismissListener.onDismiss()){
            removeFromWindow();
        }
    }

    public final void wrapInDecorView(View view){
        // fitsSystemWindows is read at wrap time, so changing it after bind affects only the
        // window flags; the two -1 values make the view fill the decor view.
        decorView = new MDecorView(context);
        decorView.setFitsSystemWindows(fitsSystemWindows);
        decorView.addView(view, -1, -1);
    }


    public class MDecorView extends FrameLayout {

        public MDecorView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is handled as a tracked pair: the first down starts tracking and is consumed,
            // and only a matching, uncancelled up dismisses; other back events and all other keys
            // get the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Without a dispatcher state there is no tracking, so back falls through to the
                // default handling.
                if (getKeyDispatcherState() == null) {
                    return super.dispatchKeyEvent(event);
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null && state.isTracking(event) && !event.isCanceled()) {
                        dismiss();
                        return true;
                    }
                }

                return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // A down outside the view's bounds dismisses, for example at x = -5 or at y equal to
            // the height; an ACTION_OUTSIDE event dismisses too.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
                dismiss();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
    }

    public IKPhotoPresent setData(List<ShareItem> data){
        setData(data, 0);
        return this;
    }

    public IKPhotoPresent setData(List<ShareItem> data, int position) {
        if(view == null){
            return this;
        }
        view.setData(data, position);
        return this;
    }

    public IKPhotoPresent setFitsSystemWindows(boolean fitsSystemWindows){
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }


    public final WindowManager.LayoutParams createLayoutParams() {
        // 1000: window type of an application panel
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        // -1 is MATCH_PARENT for both dimensions, giving a full-screen window.
        params.width = -1;
        params.height = -1;
        params.flags = buildWindowFlags(params.flags);
        return params;
    }

    public final int buildWindowFlags(int baseFlags) {
        // Bits in the mask are cleared before the options are added. With the defaults and a zero
        // base the result is 0x100 | 0x01000000 = 0x01000100.
        int newFlags = baseFlags & ~FLAGS_MIGHT_SETTED_BY_WINDOW_MANAGER;

        // The mask includes 0x8, 0x10 and 0x200, so a base that already has NOT_FOCUSABLE,
        // NOT_TOUCHABLE or LAYOUT_NO_LIMITS loses them and gets them back only from the options
        // below; for example, a base of 0x18 with the defaults keeps neither bit.
        if (!focusable) {
            newFlags |= FLAG_NOT_FOCUSABLE;    // 窗口将不会接收输入事件。焦点将传到下一个可获得焦点的顶级窗口
        }
        if (!touchable) {
            newFlags |= FLAG_NOT_TOUCHABLE;    // 窗口将不会接收触摸事件
        }
        if (dimEnabled) {
            newFlags |= 0x00000002;
        }
        // No-limits is added when layoutLimited is off or forceNoLimits is on, so forceNoLimits
        // overrides layoutLimited.
        if (!layoutLimited || forceNoLimits) {
            newFlags |= FLAG_LAYOUT_NO_LIMITS;  // 使窗口作为一个整体延伸到屏幕之外，覆盖装饰
        }

        if (layoutInScreen) {
            newFlags |= FLAG_LAYOUT_IN_SCREEN;  // 把宽度和高度放在屏幕的内边缘与屏幕边界同一水平
        }

        if (fitsSystemWindows) {
            newFlags |= FLAG_LAYOUT_INSET_DECOR;
        }

        if (notTouchModal) {
            newFlags |= FLAG_NOT_TOUCH_MODAL;
        }

        if (hardwareAccelerated) {
            newFlags |= 0x01000000;
        }
        return newFlags;
    }


    /**
     * Bits cleared from the base flags before the options are applied.
     */
    private static final int FLAGS_MIGHT_SETTED_BY_WINDOW_MANAGER = 0x860218;

    private static final int FLAG_NOT_FOCUSABLE = 0x00000008;   // 窗口将不会收到键盘输入事件
    private static final int FLAG_NOT_TOUCH_MODAL = 0x00000020; // 如果设置，窗口外的任何触摸都将传递到窗口后面的任何窗口。
    private static final int FLAG_NOT_TOUCHABLE = 0x00000010;   // 这个窗口永远不会接收触摸事件。
    private static final int FLAG_LAYOUT_IN_SCREEN = 0x00000100;// 把以像素为单位的 width 和 height 放在屏幕的内边缘。
    private static final int FLAG_LAYOUT_INSET_DECOR = 0x00010000;
    private static final int FLAG_LAYOUT_NO_LIMITS = 0x00000200;
}
