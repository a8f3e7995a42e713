/*
 * Drawing and hit-testing use the same division of the height into equal slots, so the letter
 * highlighted is the letter reported. touched holds the slot under the finger. onTouchEvent sets
 * it on down and move, calls the listener only when it changes, and resets it to -1 on up or
 * cancel. onDraw paints that slot in the accent colour.
 */
package com.elritix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elritix.taiwanlodge.R;

/**
 * Vertical letter index: draws the letters top to bottom in equal slots and reports the letter
 * under the finger whenever it changes.
 */
public class AlphabetGuider extends View {

    public interface AlphabetSelectListener {
        void onLetterChanged(String letter, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] alphabets = new String[0];
    private AlphabetSelectListener listener;
    /**
     * -1 matches no index, so nothing is highlighted.
     */
    private int touched = -1;

    public AlphabetGuider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setAlphabets(String[] alphabets) {
        // Null becomes an empty array, so the length checks in onDraw and onTouchEvent suffice.
        this.alphabets = alphabets == null ? new String[0] : alphabets;
        invalidate();
    }

    public void setAlphabetSelectListener(AlphabetSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (alphabets.length == 0) return;
        float slot = getHeight() / (float) alphabets.length;
        // Centres each glyph in its slot. Ascent is negative, so with ascent -11 and descent 3 the
        // baseline sits 4 px below the slot middle.
        float baseline = slot / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < alphabets.length; i++) {
            paint.setColor(getResources().getColor(i == touched ? R.color.widget_accent : R.color.widget_text_light));
            canvas.drawText(alphabets[i], getWidth() / 2f, slot * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabets.length == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: 26 letters, height 520 and y 130 give 6.5, truncated to slot 6. The
                // next line clamps touches above or below the view.
                int index = (int) (event.getY() / getHeight() * alphabets.length);
                index = Math.max(0, Math.min(alphabets.length - 1, index));
                if (index != touched) {
                    touched = index;
                    invalidate();
                    if (listener != null) listener.onLetterChanged(alphabets[index], index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
