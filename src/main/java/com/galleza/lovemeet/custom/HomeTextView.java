/*
 * AppCompatTextView subclass that adds no behaviour; its three constructors pass the context,
 * attributes and default style straight to the parent.
 */
package com.galleza.lovemeet.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HomeTextView extends AppCompatTextView {

    public HomeTextView(Context context) {
        super(context);
    }

    public HomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
