/*
 * Shows and hides a clear icon in the right compound-drawable slot as focus and text change, and
 * clears the text when a touch is released over that icon.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText that shows a clear icon at its end while focused and not empty; tapping it clears the text. */
public class EditTextWithDel extends EditText {

    private final Drawable del;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        del = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set once here to a
        // 20 dp square.
        del.setBounds(0, 0, size, size);
        updateDel();
    }

    private void updateDel() {
        Drawable[] d = getCompoundDrawables();
        Drawable end = isFocused() && length() > 0 ? del : null;
        // Index 2 is the right slot; replacing the drawables only when they differ avoids
        // resetting them on every keystroke.
        if (d[2] != end) setCompoundDrawables(d[0], d[1], end, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (del != null) updateDel(); // also called from EditText's constructor, before del is set
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == del
                && event.getX() >= getWidth() - getPaddingRight() - del.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
