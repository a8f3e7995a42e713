package com.elritix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows its text between a left part (e.g. the currency) and a right part
 * (e.g. "from"), each set on its own.
 */
public class PriceView extends TextView {

    // No initialisers: TextView's constructor already sets price (from android:text) through setText.
    private CharSequence left;
    private CharSequence price;
    private CharSequence right;

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        price = text == null ? "" : text;
        super.setText(TextUtils.concat(left == null ? "" : left, price, right == null ? "" : right), type);
    }

    public void setTxtLeft(String left) {
        this.left = left == null ? "" : left;
        setText(price);
    }

    public void setTxtRight(String right) {
        this.right = right == null ? "" : right;
        setText(price);
    }
}
