/*
 * Provides a title bar that inflates a fixed layout with a navigation button, an optional close
 * button, a title and two alternative action buttons. It is styled from XML attributes, with
 * IkTitleBarStyle as the fallback style. Click handlers are installed once during initView and
 * forward to the listener fields at click time. Setters therefore only swap a listener and adjust
 * visibility. The text and icon action buttons share actionListener; setTextAction and
 * setIconAction each show one and hide the other.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.common.ui.R;

import lib.common.base.ui.util.UiUtils;

public class IkTitleBar extends RelativeLayout {

    public View.OnClickListener navListener;
    public View.OnClickListener actionListener;
    public View.OnClickListener extraNavListener;

    public ImageButton navButton;
    public ImageButton closeButton;
    public TextView titleView;
    public ImageButton iconActionButton;
    public TextView textActionButton;

    public Drawable navIcon;
    public int titleColor;
    public int actionTextColor;

    public IkTitleBar(Context context) {
        this(context, null);
    }

    public IkTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IkTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.ik_title_bar, this);
        // Attribute values come from the XML attributes first and then from IkTitleBarStyle. The
        // literal colours passed below apply only when neither supplies a value.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IkTitleBar, 0, R.style.IkTitleBarStyle);
        titleColor = array.getColor(R.styleable.IkTitleBar_ikTitleTextColor, 0xff333333);
        actionTextColor = array.getColor(R.styleable.IkTitleBar_ikActionTextColor, 0xff333333);
        navIcon = array.getDrawable(R.styleable.IkTitleBar_ikTitleBarNavIcon);
        int titleBarDividerHeight = array.getDimensionPixelSize(R.styleable.IkTitleBar_ikTitleBarDividerHeight, 0);
        int titleBarDividerColor = array.getColor(R.styleable.IkTitleBar_ikTitleBarDividerColor, 0);
        int titleBarBackgroundColor = array.getColor(R.styleable.IkTitleBar_ikTitleBarBackgroundColor, 0);

        String title = array.getString(R.styleable.IkTitleBar_ikTitle);
        // Every value is read before recycling, because the TypedArray must not be touched
        // afterwards.
        array.recycle();

        setBackground(UiUtils.createDividerBackground(titleBarDividerColor, titleBarBackgroundColor, titleBarDividerHeight, false));

        navButton = findViewById(R.id.ik_title_bar_nav);
        closeButton = findViewById(R.id.ik_title_bar_close);
        titleView = findViewById(R.id.ik_title_bar_title);
        iconActionButton = findViewById(R.id.ik_title_bar_icon_action);
        textActionButton = findViewById(R.id.ik_title_bar_text_action);

        // getString returns null when the attribute is absent, which leaves the title empty.
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        textActionButton.setTextColor(actionTextColor);
        // navIcon is null when no icon attribute resolves, and that clears the button image.
        setNavDrawable(navIcon);

        // The wrapper reads navListener when the click happens, so setNavListener works at any
        // time after construction. While the field is null, clicks do nothing.
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navListener != null) {
                    navListener.onClick(v);
                }
            }
        });
        iconActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        });
        textActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extraNavListener != null) {
                    extraNavListener.onClick(v);
                }
            }
        });
    }

    /**
     * When hidden, the listener is dropped but the close button keeps its last drawable. A later
     * visible call always supplies a new one.
     */
    public void setExtraNavButton(boolean visible, Drawable navDrawable, OnClickListener listener) {
        if (visible) {
            this.extraNavListener = listener;
            closeButton.setImageDrawable(navDrawable);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            this.extraNavListener = null;
        }
    }

    public void setExtraNavButton(boolean visible, int drawableRes, OnClickListener listener) {
        if (visible) {
            this.extraNavListener = listener;
            closeButton.setImageResource(drawableRes);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            this.extraNavListener = null;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button gives up its space in the
     * RelativeLayout.
     */
    public void setNavButtonEnable(boolean enable) {
        if (enable) {
            navButton.setVisibility(View.VISIBLE);
        } else {
            navButton.setVisibility(View.GONE);
        }
    }

    public void setNavDrawable(Drawable drawable) {
        navButton.setImageDrawable(drawable);
    }

    public void setNavDrawable(int drawableId) {
        navButton.setImageResource(drawableId);
    }

    public void setNavListener(OnClickListener navListener) {
        this.navListener = navListener;
    }

    /**
     * Only hides both action buttons. Passing true changes nothing; they become visible again only
     * through setTextAction or setIconAction.
     */
    public void setRightButtonEnable(boolean enable) {
        if (!enable) {
            textActionButton.setVisibility(View.GONE);
            iconActionButton.setVisibility(View.GONE);
        }
    }

    public void setTitle(int stringRes) {
        titleView.setText(stringRes);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Switches to the text variant and replaces the shared action listener, so any listener given
     * earlier to setIconAction stops receiving clicks.
     */
    public void setTextAction(CharSequence text, OnClickListener listener) {
        textActionButton.setVisibility(View.VISIBLE);
        iconActionButton.setVisibility(View.GONE);
        textActionButton.setText(text);
        this.actionListener = listener;
    }

    /**
     * Mirror of setTextAction: shows the icon button, hides the text button and takes over the
     * shared listener.
     */
    public void setIconAction(int resId, OnClickListener listener) {
        textActionButton.setVisibility(View.GONE);
        iconActionButton.setVisibility(View.VISIBLE);
        iconActionButton.setImageResource(resId);
        this.actionListener = listener;
    }

    public void setIconAction(Drawable drawable, OnClickListener listener) {
        textActionButton.setVisibility(View.GONE);
        iconActionButton.setVisibility(View.VISIBLE);
        iconActionButton.setImageDrawable(drawable);
        this.actionListener = listener;
    }
}
