/*
 * Builds a two-text row in code: a title from the layout's android:text takes all free width, and
 * a right-aligned value text with an optional leading drawable sits at the end.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

/**
 * A settings row: the title (the layout's android:text) on the left, a value on the right.
 */
public class ElritixInfoBar extends LinearLayout {

    private final TextView value;

    public ElritixInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        // The default 16 dp side padding applies only when the layout set neither left nor right
        // padding.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * density), getPaddingTop(), (int) (16 * density), getPaddingBottom());
        }
        TextView title = new TextView(context);
        // Reads android:text from the XML attributes; the TypedArray is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        title.setTextColor(getResources().getColor(R.color.widget_text));
        value = new TextView(context);
        value.setTextColor(getResources().getColor(R.color.widget_text_light));
        value.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Zero width with weight 1 lets the title fill whatever the value leaves, pushing the
        // value to the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts drawable before the value text, padding away from it, sized width x height (0 = its own
     * size). A null drawable removes it.
     */
    public void setValueTextDrawable(Drawable drawable, int padding, int width, int height) {
        if (drawable != null) {
            // setCompoundDrawables needs bounds; a width or height of 0 or less falls back to the
            // intrinsic size, so (0, 24) gives the intrinsic width by 24 px.
            drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(),
                    height > 0 ? height : drawable.getIntrinsicHeight());
        }
        value.setCompoundDrawables(drawable, null, null, null);
        value.setCompoundDrawablePadding(padding);
    }

    public void setValueText(String text) {
        value.setText(text);
    }
}
